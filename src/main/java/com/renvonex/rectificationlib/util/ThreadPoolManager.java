/*
 * Eager singleton around one ThreadPoolExecutor; callers submit work with execute and can withdraw
 * still-queued tasks with remove.
 */
package com.renvonex.rectificationlib.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 使用线程池管理线程
 * 1、为啦防止cpu先场景的切换
 * 2、为啦防止循环创建线程：用啦销毁
 * 线程池原理：1、事先创建很多线程，需要使用的时候就用
 * -2、用完以后还回来，就可以重复用啦
 */
public class ThreadPoolManager {

    //创建单例对象
    private static ThreadPoolManager singleInstance = new ThreadPoolManager();
    public static ThreadPoolManager getSingleInstance(){
        return singleInstance;
    }
    private ThreadPoolExecutor threadPoolExecutor;

    private ThreadPoolManager() {
        //创建线程池
        threadPoolExecutor = new ThreadPoolExecutor(4,20,15,TimeUnit.SECONDS,new ArrayBlockingQueue<Runnable>(10));
    }


    //提交任务执行
    public void execute(Runnable r){
        threadPoolExecutor.execute(r);
    }
    //提供一个移除任务的方法
    public void remove(Runnable r){
        // Only affects tasks still waiting in the queue.
        threadPoolExecutor.remove(r);
    }

}

/*
 * Keeps one process-wide stack of Activity objects so that code can find, finish or count screens
 * without holding its own references. The single instance is built through a nested holder object
 * and reached through the companion's instance. Callers push screens with addActivity and drop
 * them with removeActivity, so the stack holds only screens that were registered. The kill methods
 * both finish activities and take them off the stack, and appExit finishes everything before
 * ending the process.
 */
package com.bravotra.baselib.util

import android.app.Activity
import android.os.Process
import java.util.Stack

class ActivityManager private constructor() {

    // 静态类实现单例
    private object ActivityManagerHolder {
        /**
         * The holder object is initialized only on first access, so the manager is not built until
         * instance is first read.
         */
        val holder = ActivityManager()
    }

    companion object {
        val instance = ActivityManagerHolder.holder
    }

    /**
     * Kept in insertion order; the last element is treated as the top.
     */
    private val stack = Stack<Activity>()

    /**
     * 获取顶层Activity
     */
    fun getTopActivity(): Activity {
        // Throws NoSuchElementException when the stack is empty; killTopActivity inherits this.
        return stack.lastElement()
    }

    /**
     * 添加Activity
     */
    fun addActivity(activity: Activity) {
        stack.add(activity)
    }

    /**
     * 删除Activity
     */
    fun removeActivity(activity: Activity) {
        stack.remove(activity)
    }

    /**
     * 从堆中获取指定类的对象
     */
    fun getActivityByClass(aClass: Class<*>): Activity? {
        for (activity in stack) {
            // Matches the exact runtime class only, so subclasses of aClass are not found; the
            // match nearest the bottom of the stack is returned.
            if (activity::class.java == aClass) {
                return activity
            }
        }
        return null
    }

    /**
     * 结束栈顶Activity
     */
    fun killTopActivity() {
        killActivity(stack.lastElement())
    }

    /**
     * 结束指定Activity
     */
    fun killActivity(activity: Activity?) {
        val iterator = stack.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            // Identity comparison, so a null argument matches nothing and the call has no effect.
            if (element === activity) {
                iterator.remove()
                if (activity != null && !activity.isFinishing) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * 结束指定类Activity(不考虑有多个同名类实例情况)
     */
    fun killActivity(aClass: Class<*>) {
        val iterator = stack.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            // Every instance of the exact class is removed and finished, not only the first one.
            if (activity::class.java == aClass) {
                iterator.remove()
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    fun killAllActivity() {
        val listIterator = stack.listIterator()
        while (listIterator.hasNext()) {
            val activity = listIterator.next()
            if (null != activity && !activity.isFinishing) {
                activity.finish()
            }
        }
        // Entries are removed in one step after the loop instead of one at a time through the
        // iterator.
        stack.removeAllElements()
    }

    /**
     * 结束其他Activity(只留下指定类)
     */
    fun killAllActivityExceptOne(aClass: Class<*>) {
        val listIterator = stack.listIterator()
        while (listIterator.hasNext()) {
            val activity = listIterator.next()
            // Entries of aClass are skipped and stay on the stack; every other entry is removed,
            // even one that was already finishing.
            if (activity::class.java == aClass) {
                continue
            }
            if (!activity.isFinishing) {
                activity.finish()
            }
            listIterator.remove()
        }
    }

    /**
     * 退出应用程序
     */
    fun appExit() {
        // finish only asks each screen to close; killProcess then ends the process right away.
        killAllActivity()
        // 从操作系统中结束掉当前程序的进程
        Process.killProcess(Process.myPid())
    }

    /**
     * 获取栈内成员数量
     */
    fun getStackActivitySize(): Int {
        return stack.size
    }
}

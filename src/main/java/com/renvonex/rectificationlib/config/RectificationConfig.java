/*
 * Fluent entry point for opening the editing screen. from wraps the caller's activity, each setter
 * copies its value into AppConfig's static fields and returns this same object, and start launches
 * RectificationEditDataActivity. Because the values go into static state, they must be set before
 * start, and they stay in force for later launches.
 */
package com.renvonex.rectificationlib.config;

import android.app.Activity;
import android.content.Intent;

import com.renvonex.rectificationlib.RectificationEditDataActivity;

import java.lang.ref.WeakReference;

public class RectificationConfig {

    /**
     * Static, so every instance shares one listener, and it stays until it is replaced.
     */
    public static RectificationListener rectificationListener;

    public static RectificationConfig from(Activity activity){
        return new RectificationConfig(activity);
    }

    /**
     * Held weakly so this builder does not keep the activity alive; start needs the activity to
     * still be reachable.
     */
    private WeakReference<Activity> activity;

    private RectificationConfig(Activity activity){
        this.activity=new WeakReference<>(activity);
    }

    public RectificationConfig setUrlHttpBase(String url){
        // Adds a trailing slash only when it is missing, e.g. "abc" is stored as "abc/" while
        // "abc/" is kept as it is. The url must be non-null and non-empty for substring to work.
        if(!url.substring(url.length()-1).equals("/")){
            AppConfig.setBaseUrl(url+"/");
        }else{
            AppConfig.setBaseUrl(url);
        }
        return this;
    }

    public RectificationConfig setLoginType(LoginType LoginType){
        AppConfig.setLoginType(LoginType);
        return this;
    }

    public RectificationConfig setParam(String deviceid,String productinfo,String token,String phone){
        AppConfig.setDeviceid(deviceid);
        AppConfig.setProductinfo(productinfo);
        AppConfig.setUserToken(token);
        AppConfig.setAccount(phone);
        return this;
    }

    public RectificationConfig setThemeColor(int themeColor){
        AppConfig.setThemeColor(themeColor);
        return this;
    }

    public void start(){
        activity.get().startActivity(new Intent(activity.get(), RectificationEditDataActivity.class));
    }

    public RectificationConfig setRectificationListener(RectificationListener rectificationListener){
        RectificationConfig.rectificationListener = rectificationListener;
        return this;
    }

    public enum LoginType{
        WE_CHAT,
        PHONE_NUMBER,
        QQ
    }

    public interface RectificationListener{
        void finishListener();
    }

}

/*
 * Shows short toasts through a Context held in a static weak reference. init must be called before
 * show, because contextRef starts out null.
 */
package com.bravotra.loginandpaylib.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 使用静态弱引用保存Context
 */
public class ToastUtil {

    private static WeakReference<Context> contextRef;

    public static void init(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public static void show(String msg) {
        Context context;
        // If the Context has already been garbage-collected, the message is dropped silently.
        if ((context = contextRef.get()) != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(int msgId) {
        Context context;
        if ((context = contextRef.get()) != null) {
            Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
        }
    }
}

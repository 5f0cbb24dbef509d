/*
 * Holds one lazily created singleton that needs init to store a Context before showToast;
 * showToast reuses a single Toast, so a new message replaces the text of the one already made
 * instead of creating another, and shows it centered.
 */
package com.bravotra.baselib.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class SingleToastUtil {
    private Toast mToast;
    private Toast customToast;
    private Context context;

    private SingleToastUtil() {
    }

    public void init(Context context) {
        this.context = context;
    }

    public static SingleToastUtil getInstance() {
        return ToastUtilHelper.INGLETON;
    }

    private static class ToastUtilHelper {
        private static final SingleToastUtil INGLETON = new SingleToastUtil();
    }

    public void showToast(CharSequence msg) {
        // The first call builds the toast from the stored context, so init must already have run;
        // later calls only swap the text.
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}

package com.renvonex.rectificationlib.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain dialog with the theme its caller gives (the library's bottom and centre dialog styles).
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}

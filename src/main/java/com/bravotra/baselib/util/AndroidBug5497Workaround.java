/*
 * Resizes an activity's first content child to the height the window can show. assistActivity
 * attaches a listener to every global layout. When the visible height changes, the child gets that
 * visible height while the gap exceeds a quarter of the root height, and the full root height
 * otherwise. The instance stays alive through the listener that refers to it.
 */
package com.bravotra.baselib.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Full-screen activities do not shrink for the soft keyboard (adjustResize is ignored, Android issue
 * 5497): this resizes the content view to the visible area whenever it changes.
 */
public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        // Must run after setContentView, or getChildAt(0) returns null and adding the listener
        // fails.
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // With a root of 2000 px and a visible height of 1200, the difference of 800 exceeds
            // 500, so the child becomes 1200. With a visible height of 1900, 100 is not above 500,
            // so it gets the full 2000.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // the keyboard is probably shown
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}

package com.lannovo.uisdk.util.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lannovo.uisdk.fragment.BaseFragment;

/**
 * The child panel's height: a scale of the base panel height (two fifths of the screen).
 */
public class UIHelper {
    private static final float BASE = 0.4f;

    /**
     * The panel's height scale; every panel uses the base height.
     */
    public static float getHeightScale(BaseFragment fragment) {
        return 1f;
    }

    /**
     * Sizes the child container to scale x the base height (exact), or lets it wrap its panel.
     */
    public static void initChildFragmentVG(Activity activity, View container, boolean exact, float scale) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params == null) {
            return;
        }
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        params.height = exact ? (int) (screen * BASE * scale) : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(params);
    }
}

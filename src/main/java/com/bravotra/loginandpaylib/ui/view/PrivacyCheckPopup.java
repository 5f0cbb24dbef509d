/*
 * A wrap-content popup, inflated from a layout with a cursor image, that is placed above an anchor
 * view and closes on an outside touch. Positioning relies on measuring the content by hand before
 * showing, since the popup has not been laid out yet.
 */
package com.bravotra.loginandpaylib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bravotra.loginandpaylib.R;
import com.bravotra.loginandpaylib.utils.ScreenUtils;

/**
 * @description: 点击弹出的checkbox提示的自定义弹窗
 */
public class PrivacyCheckPopup extends PopupWindow {

    private final Context mContext;
    private final View mContentView;

    public PrivacyCheckPopup(Context context) {
        mContext = context;
        mContentView = View.inflate(context, R.layout.loginlib_privacy_cb_anim_pop, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        setOutsideTouchable(true);
    }

    public void showAsUp(View parent) {
        // Without this measure pass, getMeasuredWidth and getMeasuredHeight would still be zero
        // and the offsets below would be wrong.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The y offset lifts the popup from below the anchor to fully above it. The x offset puts
        // the point 15dp plus half the cursor width from the popup's left edge over the anchor's
        // center: for an 80 px anchor, 15dp = 30 px and a 20 px cursor, xoff = 40 − 30 − 10 = 0.
        showAsDropDown(parent, parent.getWidth() / 2 - ScreenUtils.dp2px(mContext, 15) - mContentView.findViewById(R.id.iv_cursor).getMeasuredWidth() / 2, -mContentView.getMeasuredHeight() - parent.getHeight());
    }
}

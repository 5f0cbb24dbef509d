/*
 * All three constructors run init, which makes the view take touches so it enters the pressed
 * state; setPressed then dims it while held.
 */
package com.bravotra.loginandpaylib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按下时降低透明度 (the image counterpart of PressedTextView)
 */
public class PressedImageView extends AppCompatImageView {
    public PressedImageView(Context context) {
        super(context);
        init();
    }

    public PressedImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public PressedImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    private void init() {
        // A view that is not clickable does not enter the pressed state on touch, so setPressed
        // would never dim it.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Alpha 0.7 while pressed and 1.0 on release, overriding any alpha set elsewhere.
        setAlpha(pressed ? 0.7f : 1.0f);
    }
}

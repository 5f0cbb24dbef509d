/*
 * A text view that dims to 70% opacity while pressed and returns to full opacity on release. It
 * needs no listener to get this effect because the press feedback comes from overriding
 * setPressed.
 */
package com.bravotra.loginandpaylib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 按下时降低透明度
 */

public class PressedTextView extends androidx.appcompat.widget.AppCompatTextView {
    public PressedTextView(Context context) {
        super(context);
        init(null);
    }

    public PressedTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    public PressedTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(attributeSet);
    }

    /**
     * All three constructors route here; making the view clickable is what lets touches drive it
     * into the pressed state.
     */
    private void init(AttributeSet attributeSet) {
        setClickable(true);
        setFocusable(true);

    }

    @Override
    public void setPressed(boolean pressed) {
        // super runs first so the view's pressed and drawable state are updated before the alpha
        // is changed.
        super.setPressed(pressed);
        if (pressed) {
            setAlpha(0.7f);
        } else {
            setAlpha(1.0f);
        }
    }
}

/*
 * An edit text that shows a clear icon at its right end while it has focus and holds text. Tapping
 * that icon empties the field and notifies an optional IClearCallback. The view installs itself as
 * its own touch and focus listener. It keeps any listener set by callers in separate fields and
 * forwards to them after its own handling. Icon visibility is recomputed on focus changes, text
 * changes and clears.
 */
package com.lannovo.uisdk.ui.template.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.lannovo.template.R;
import com.alvaza.base.lib.utils.CoreUtils;

/**
 * 带删除按钮的输入框
 */
public class ClearEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    private final String TAG = "ClearEditText";
    private Drawable mClearTextIcon;

    public interface IClearCallback {
        void onClear();
    }

    private int nDrawableWidth = 0;

    private OnFocusChangeListener mOnFocusChangeListener;
    private OnTouchListener mOnTouchListener;
    private IClearCallback mCallback;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.lannovo_search_text_clear);
        init(context, drawable);
    }

    private void init(Context context, Drawable drawable) {

        mClearTextIcon = drawable;
        // The icon is square and capped at 30dp. For example, a 96px icon with 30dp equal to 90px
        // gets 90x90 bounds. nDrawableWidth also sets the width of the touch zone.
        nDrawableWidth = Math.min(CoreUtils.dpToPixel(30), mClearTextIcon.getIntrinsicWidth());
        mClearTextIcon.setBounds(0, 0, nDrawableWidth, nDrawableWidth);
        setClearIconVisible(false);
        // These calls go through super because the overrides below only store callers' listeners;
        // this keeps the view itself as the real listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.mOnFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            onCheckClear();
        } else {
            setClearIconVisible(false);
        }
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    public void onCheckClear() {
        setClearIconVisible(getText().length() > 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        // The hit zone is the rightmost nDrawableWidth pixels inside the right padding. For width
        // 600, padding 20 and icon 60, any x above 520 hits. Every event there is consumed, so a
        // caller's touch listener never sees it.
        if (mClearTextIcon.isVisible() && x > getWidth() - getPaddingRight() - nDrawableWidth) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                // Clearing non-empty text fires onClear through onTextChanged. When the text was
                // already empty, no such change occurs, so onClear is called here instead, giving
                // one call either way.
                boolean wasEmpty = getText().length() == 0;
                setText("");
                onCheckClear();
                if (wasEmpty && mCallback != null) {
                    mCallback.onClear();
                }
            }
            return true;
        }
        return mOnTouchListener != null && mOnTouchListener.onTouch(v, event);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
        if (TextUtils.isEmpty(s) && before > 0) {
            if (mCallback != null) {
                mCallback.onClear();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setCallback(IClearCallback mCallback) {
        this.mCallback = mCallback;
    }

    private void setClearIconVisible(boolean visible) {
        //设置删除按钮是否可见
        mClearTextIcon.setVisible(visible, false);
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right slot.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], visible ? mClearTextIcon : null, compoundDrawables[3]);
    }
}

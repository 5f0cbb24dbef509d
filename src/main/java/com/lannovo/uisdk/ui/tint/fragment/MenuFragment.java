/*
 * Inflates the tint menu layout and, in initView, wires its seven buttons one-to-one to the
 * MenuListener methods. The listener is read when a button is tapped, not when it is wired, so it
 * can be set before or after the view exists. While it is null, taps do nothing.
 */
package com.lannovo.uisdk.ui.tint.fragment;

import android.view.View;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.base.BaseFragment;
import com.lannovo.uisdk.ui.tint.MenuListener;

/**
 * The tint editor's menu: each item calls its MenuListener method.
 */
public class MenuFragment extends BaseFragment {
    private MenuListener mMenuListener;

    /**
     * May be called at any time, since clicks look up the current listener; passing null turns the
     * buttons into no-ops.
     */
    public void setMenuListener(MenuListener listener) {
        mMenuListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lannovo_tint_fragment_menu;
    }

    @Override
    public void initView(View view) {
        $(R.id.btnCurve).setOnClickListener(v -> {
            if (mMenuListener != null) mMenuListener.onCurve();
        });
        $(R.id.btnHsl).setOnClickListener(v -> {
            if (mMenuListener != null) mMenuListener.onHsl();
        });
        $(R.id.btnToneSeparation).setOnClickListener(v -> {
            if (mMenuListener != null) mMenuListener.onToneSeparation();
        });
        $(R.id.btnFilter).setOnClickListener(v -> {
            if (mMenuListener != null) mMenuListener.onFilter();
        });
        $(R.id.btnTone).setOnClickListener(v -> {
            if (mMenuListener != null) mMenuListener.onTone();
        });
        $(R.id.btnBorder).setOnClickListener(v -> {
            if (mMenuListener != null) mMenuListener.onBorder();
        });
        $(R.id.btnPortrait).setOnClickListener(v -> {
            if (mMenuListener != null) mMenuListener.onPortrait();
        });
    }
}

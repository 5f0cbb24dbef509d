/*
 * Builds three seek bars in code, one for each beauty value in the activity-scoped BeautyVM's
 * BeautyInfo, mapping 0..100 progress to 0..1. A user drag writes the new value into that shared
 * BeautyInfo and calls vm.refresh(). The start of a touch first calls the callback's prepare with
 * the bar's index. setBarEnable may be called before or after the view exists, because the flag is
 * stored and applied when the bars are built.
 */
package com.lannovo.uisdk.beauty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.lannovo.uisdk.beauty.BeautyVM;
import com.lannovo.uisdk.beauty.bean.BeautyInfo;
import com.lannovo.uisdk.fragment.AbsBaseFragment;

/**
 * The beauty adjust panel: one bar each for ruddy, whitening and beautify (0..1) of the shared
 * BeautyVM; the preview is refreshed as a bar moves.
 */
public class AdjustFragment extends AbsBaseFragment {

    public interface Callback {
        void onEyeClick();

        void onFaceClick();

        /**
         * A bar (0 ruddy, 1 whitening, 2 beautify) is about to change.
         */
        void prepare(int index);
    }

    private Callback mCallback;
    /**
     * Slots stay null until onCreateView fills them, which is why setBarEnable skips null entries.
     */
    private final SeekBar[] mBars = new SeekBar[3];
    /**
     * Remembered so that a disable issued before the view exists still applies to the new bars.
     */
    private boolean mBarEnable = true;

    public static AdjustFragment newInstance() {
        AdjustFragment fragment = new AdjustFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setBarEnable(boolean enable) {
        mBarEnable = enable;
        for (SeekBar bar : mBars) {
            if (bar != null) {
                bar.setEnabled(enable);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Activity scope gives this panel the same BeautyVM, and so the same BeautyInfo, as the
        // activity and its other fragments.
        BeautyVM vm = new ViewModelProvider(requireActivity()).get(BeautyVM.class);
        BeautyInfo info = vm.getBeautyInfo();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // This order fixes the index meaning used by the listener and by prepare: 0 ruddy, 1
        // whitening, 2 beautify.
        float[] values = {info.getValueRuddy(), info.getValueWhitening(), info.getValueBeautify()};
        for (int i = 0; i < mBars.length; i++) {
            final int index = i;
            SeekBar bar = new SeekBar(inflater.getContext());
            bar.setMax(100);
            // The cast truncates, e.g. 0.357 × 100 shows as 35.
            bar.setProgress((int) (values[i] * 100));
            bar.setEnabled(mBarEnable);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Programmatic progress changes neither write back nor refresh the preview;
                    // only user drags do.
                    if (!fromUser) {
                        return;
                    }
                    // E.g. progress 35 becomes 0.35 in BeautyInfo.
                    float value = progress / 100f;
                    if (index == 0) {
                        info.setValueRuddy(value);
                    } else if (index == 1) {
                        info.setValueWhitening(value);
                    } else {
                        info.setValueBeautify(value);
                    }
                    vm.refresh();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (mCallback != null) {
                        // Runs when the touch begins, ahead of that drag's progress changes, so
                        // the host can prepare before any value moves.
                        mCallback.prepare(index);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            mBars[i] = bar;
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Stored in the base fragment's mRoot as well as returned.
        mRoot = root;
        return mRoot;
    }
}

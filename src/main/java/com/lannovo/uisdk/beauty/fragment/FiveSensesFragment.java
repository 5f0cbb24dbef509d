/*
 * Creates the face panel's view as an empty FrameLayout built in code, stored in the base class's
 * mRoot. It also keeps a FiveListener that the host sets through setFiveListener.
 */
package com.lannovo.uisdk.beauty.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lannovo.uisdk.fragment.AbsBaseFragment;

/**
 * The face (five senses) panel of the beauty menu; its listener hears of each change.
 */
public class FiveSensesFragment extends AbsBaseFragment {

    public interface FiveListener {
        void onChanged();
    }

    private FiveListener mListener;

    /**
     * Like the other beauty panels, it is created with an empty argument bundle.
     */
    public static FiveSensesFragment newInstance() {
        FiveSensesFragment fragment = new FiveSensesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setFiveListener(FiveListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated and the container is not used here; the view is a bare
        // FrameLayout.
        mRoot = new FrameLayout(inflater.getContext());
        return mRoot;
    }
}

/*
 * Gives typed access to the puzzle_fragment_frame layout, which has a LinearLayout root holding
 * two MaterialButtons, an ImageView, two nested LinearLayouts, two ExtSliders and two
 * ExtCenterSliders. The inflate overloads inflate the layout and hand it to bind. bind looks up
 * all nine children by id in a fixed order and throws at the first one it cannot find. Otherwise
 * it returns a binding whose final fields keep those references for getRoot and callers.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.material.ExtCenterSlider;
import com.dalrivio.common.widget.material.ExtSlider;

/**
 * All fields are final and assigned once in the constructor.
 */
public final class PuzzleFragmentFrameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnFrame;

    @NonNull
    public final MaterialButton btnSeamless;

    @NonNull
    public final ImageView btnSure;

    /**
     * llFrame and llSeamless are bound as fields alongside the root, and they are found by id in
     * the same search as any other child.
     */
    @NonNull
    public final LinearLayout llFrame;

    @NonNull
    public final LinearLayout llSeamless;

    @NonNull
    public final ExtSlider sliderFusion;

    @NonNull
    public final ExtCenterSlider sliderInner;

    @NonNull
    public final ExtCenterSlider sliderOuter;

    @NonNull
    public final ExtSlider sliderRadius;

    /**
     * The constructor is private, so instances come only from bind after all nine lookups succeed.
     */
    private PuzzleFragmentFrameBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnFrame,
            @NonNull MaterialButton btnSeamless, @NonNull ImageView btnSure, @NonNull LinearLayout llFrame,
            @NonNull LinearLayout llSeamless, @NonNull ExtSlider sliderFusion, @NonNull ExtCenterSlider sliderInner,
            @NonNull ExtCenterSlider sliderOuter, @NonNull ExtSlider sliderRadius) {
        this.rootView = rootView;
        this.btnFrame = btnFrame;
        this.btnSeamless = btnSeamless;
        this.btnSure = btnSure;
        this.llFrame = llFrame;
        this.llSeamless = llSeamless;
        this.sliderFusion = sliderFusion;
        this.sliderInner = sliderInner;
        this.sliderOuter = sliderOuter;
        this.sliderRadius = sliderRadius;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PuzzleFragmentFrameBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not applied as LayoutParams here.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PuzzleFragmentFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is used to build LayoutParams for the root, and attaching is left to the addView
        // below.
        View root = inflater.inflate(R.layout.puzzle_fragment_frame, parent, false);
        if (attachToParent) {
            // When attachToParent is true, a null parent makes this call throw a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PuzzleFragmentFrameBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // When several views are absent, the exception names whichever comes first in this order.
        // For example, with sliderInner and sliderRadius both missing, sliderInner is reported.
        missingId: {
            id = R.id.btnFrame;
            MaterialButton btnFrame = rootView.findViewById(id);
            if (btnFrame == null) {
                break missingId;
            }

            id = R.id.btnSeamless;
            MaterialButton btnSeamless = rootView.findViewById(id);
            if (btnSeamless == null) {
                break missingId;
            }

            id = R.id.btnSure;
            ImageView btnSure = rootView.findViewById(id);
            if (btnSure == null) {
                break missingId;
            }

            id = R.id.llFrame;
            LinearLayout llFrame = rootView.findViewById(id);
            if (llFrame == null) {
                break missingId;
            }

            id = R.id.llSeamless;
            LinearLayout llSeamless = rootView.findViewById(id);
            if (llSeamless == null) {
                break missingId;
            }

            id = R.id.sliderFusion;
            ExtSlider sliderFusion = rootView.findViewById(id);
            if (sliderFusion == null) {
                break missingId;
            }

            id = R.id.sliderInner;
            // findViewById is generic, so the type is inferred from this variable. If the layout
            // puts another widget class under this id, the assignment throws ClassCastException
            // rather than breaking out.
            ExtCenterSlider sliderInner = rootView.findViewById(id);
            if (sliderInner == null) {
                break missingId;
            }

            id = R.id.sliderOuter;
            ExtCenterSlider sliderOuter = rootView.findViewById(id);
            if (sliderOuter == null) {
                break missingId;
            }

            id = R.id.sliderRadius;
            ExtSlider sliderRadius = rootView.findViewById(id);
            if (sliderRadius == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root and throws ClassCastException otherwise.
            return new PuzzleFragmentFrameBinding((LinearLayout) rootView, btnFrame, btnSeamless, btnSure, llFrame,
                    llSeamless, sliderFusion, sliderInner, sliderOuter, sliderRadius);
        }
        // The id left from the last failed lookup is resolved to its full resource name so the
        // message shows which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

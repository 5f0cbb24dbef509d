/*
 * Binds the puzzle_fragment_filter layout, a LinearLayout root holding one ExtSlider, to typed
 * fields. inflate passes the new tree to bind, which throws when the slider id is not found and
 * otherwise returns the binding.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.material.ExtSlider;

public final class PuzzleFragmentFilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ExtSlider sliderBas;

    /**
     * The constructor is reachable only through bind, after sliderBas has been checked for null.
     */
    private PuzzleFragmentFilterBinding(@NonNull LinearLayout rootView, @NonNull ExtSlider sliderBas) {
        this.rootView = rootView;
        this.sliderBas = sliderBas;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PuzzleFragmentFilterBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no LayoutParams are built for the root here.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PuzzleFragmentFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is used only to size LayoutParams, and attaching happens in the addView call
        // below; that call needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.puzzle_fragment_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PuzzleFragmentFilterBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // With a single lookup, the only id this exception can report is sliderBas.
        missingId: {
            id = R.id.sliderBas;
            ExtSlider sliderBas = rootView.findViewById(id);
            if (sliderBas == null) {
                break missingId;
            }

            // A root that is not a LinearLayout makes this cast throw ClassCastException.
            return new PuzzleFragmentFilterBinding((LinearLayout) rootView, sliderBas);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

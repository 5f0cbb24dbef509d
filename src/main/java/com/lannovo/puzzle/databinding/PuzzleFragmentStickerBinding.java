/*
 * Wraps the root LinearLayout of the puzzle_fragment_sticker layout. Both inflate overloads end in
 * bind, which only null-checks the root and casts it, since the binding exposes no child views.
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

public final class PuzzleFragmentStickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private PuzzleFragmentStickerBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PuzzleFragmentStickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PuzzleFragmentStickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still uses the parent's layout params. A null parent
        // is allowed only while attachToParent is false, because the next step calls addView on
        // it.
        View root = inflater.inflate(R.layout.puzzle_fragment_sticker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PuzzleFragmentStickerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a LinearLayout throws ClassCastException here.
        return new PuzzleFragmentStickerBinding((LinearLayout) rootView);
    }
}

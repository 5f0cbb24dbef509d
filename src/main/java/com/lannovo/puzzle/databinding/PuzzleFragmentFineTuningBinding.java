/*
 * Gives typed access to the puzzle_fragment_fine_tuning layout, which has a LinearLayout root
 * holding ten ImageViews and one ExtSlider. The inflate overloads inflate the layout and pass it
 * to bind; callers holding an existing tree call bind directly. bind looks up the eleven children
 * by id in the order declared and stops at the first absent one with an exception. Otherwise it
 * passes all eleven, plus the cast root, to the private constructor, and the stored references are
 * then read through the public fields and getRoot.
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

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.material.ExtSlider;

/**
 * Every field is final and set once, so a binding never changes which views it points to.
 */
public final class PuzzleFragmentFineTuningBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBgHorizontal;

    @NonNull
    public final ImageView ivBgVer;

    @NonNull
    public final ImageView ivOffCenter;

    @NonNull
    public final ImageView ivOffDown;

    @NonNull
    public final ImageView ivOffFull;

    @NonNull
    public final ImageView ivOffLeft;

    @NonNull
    public final ImageView ivOffNarrow;

    @NonNull
    public final ImageView ivOffNnlarge;

    @NonNull
    public final ImageView ivOffRight;

    @NonNull
    public final ImageView ivOffTop;

    /**
     * sliderBas uses the same R.id name as the filter layout's binding, but each binding searches
     * only its own tree, so the shared name causes no clash.
     */
    @NonNull
    public final ExtSlider sliderBas;

    /**
     * The constructor is private, so only bind creates instances, and bind calls it only after
     * every argument has been found.
     */
    private PuzzleFragmentFineTuningBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBgHorizontal,
            @NonNull ImageView ivBgVer, @NonNull ImageView ivOffCenter, @NonNull ImageView ivOffDown,
            @NonNull ImageView ivOffFull, @NonNull ImageView ivOffLeft, @NonNull ImageView ivOffNarrow,
            @NonNull ImageView ivOffNnlarge, @NonNull ImageView ivOffRight, @NonNull ImageView ivOffTop,
            @NonNull ExtSlider sliderBas) {
        this.rootView = rootView;
        this.ivBgHorizontal = ivBgHorizontal;
        this.ivBgVer = ivBgVer;
        this.ivOffCenter = ivOffCenter;
        this.ivOffDown = ivOffDown;
        this.ivOffFull = ivOffFull;
        this.ivOffLeft = ivOffLeft;
        this.ivOffNarrow = ivOffNarrow;
        this.ivOffNnlarge = ivOffNnlarge;
        this.ivOffRight = ivOffRight;
        this.ivOffTop = ivOffTop;
        this.sliderBas = sliderBas;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PuzzleFragmentFineTuningBinding inflate(@NonNull LayoutInflater inflater) {
        // This passes a null parent, so the root gets no LayoutParams until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PuzzleFragmentFineTuningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent lets the inflater build suitable LayoutParams, while attachToRoot stays false so
        // the returned view is the layout root itself.
        View root = inflater.inflate(R.layout.puzzle_fragment_fine_tuning, parent, false);
        if (attachToParent) {
            // This needs a non-null parent when attachToParent is true, or it throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PuzzleFragmentFineTuningBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Checks run in declaration order, so with several views absent the earliest is reported.
        // For example, if ivOffLeft and ivOffTop are both missing, the break happens at ivOffLeft,
        // and that is the name in the message.
        missingId: {
            id = R.id.ivBgHorizontal;
            // findViewById returns the first view with this id in rootView's subtree, so if the
            // layout repeated an id, only one of those views would be bound.
            ImageView ivBgHorizontal = rootView.findViewById(id);
            if (ivBgHorizontal == null) {
                break missingId;
            }

            id = R.id.ivBgVer;
            ImageView ivBgVer = rootView.findViewById(id);
            if (ivBgVer == null) {
                break missingId;
            }

            id = R.id.ivOffCenter;
            ImageView ivOffCenter = rootView.findViewById(id);
            if (ivOffCenter == null) {
                break missingId;
            }

            id = R.id.ivOffDown;
            ImageView ivOffDown = rootView.findViewById(id);
            if (ivOffDown == null) {
                break missingId;
            }

            id = R.id.ivOffFull;
            ImageView ivOffFull = rootView.findViewById(id);
            if (ivOffFull == null) {
                break missingId;
            }

            id = R.id.ivOffLeft;
            ImageView ivOffLeft = rootView.findViewById(id);
            if (ivOffLeft == null) {
                break missingId;
            }

            id = R.id.ivOffNarrow;
            ImageView ivOffNarrow = rootView.findViewById(id);
            if (ivOffNarrow == null) {
                break missingId;
            }

            id = R.id.ivOffNnlarge;
            ImageView ivOffNnlarge = rootView.findViewById(id);
            if (ivOffNnlarge == null) {
                break missingId;
            }

            id = R.id.ivOffRight;
            ImageView ivOffRight = rootView.findViewById(id);
            if (ivOffRight == null) {
                break missingId;
            }

            id = R.id.ivOffTop;
            ImageView ivOffTop = rootView.findViewById(id);
            if (ivOffTop == null) {
                break missingId;
            }

            // The slider is checked last, so it is reported only after all ten image views were
            // found.
            id = R.id.sliderBas;
            ExtSlider sliderBas = rootView.findViewById(id);
            if (sliderBas == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the tree's root is not a LinearLayout.
            return new PuzzleFragmentFineTuningBinding((LinearLayout) rootView, ivBgHorizontal, ivBgVer, ivOffCenter,
                    ivOffDown, ivOffFull, ivOffLeft, ivOffNarrow, ivOffNnlarge, ivOffRight, ivOffTop, sliderBas);
        }
        // getResourceName turns the integer id into its package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

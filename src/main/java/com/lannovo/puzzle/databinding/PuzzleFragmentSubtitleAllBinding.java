/*
 * Binds the puzzle_fragment_subtitle_all layout, exposing an ImageView, a plain View, a TabLayout
 * and a ViewPager2 alongside the root LinearLayout. Both inflate overloads route to bind. bind
 * fetches the four children by id in a fixed order and either returns a binding holding all of
 * them or throws a NullPointerException naming the first absent id.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lannovo.puzzle.R;

public final class PuzzleFragmentSubtitleAllBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnSure;

    @NonNull
    public final View mask;

    @NonNull
    public final TabLayout tabMenu;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Private, so only bind can create an instance, and only after every lookup has succeeded.
     */
    private PuzzleFragmentSubtitleAllBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView btnSure, @NonNull View mask, @NonNull TabLayout tabMenu,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnSure = btnSure;
        this.mask = mask;
        this.tabMenu = tabMenu;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PuzzleFragmentSubtitleAllBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PuzzleFragmentSubtitleAllBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, supplies layout params. Attaching is done separately through
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.puzzle_fragment_subtitle_all, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PuzzleFragmentSubtitleAllBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.btnSure;
            ImageView btnSure = rootView.findViewById(id);
            if (btnSure == null) {
                break missingId;
            }

            id = R.id.mask;
            // mask is looked up as a plain View, so a view of any type carrying this id satisfies
            // the check.
            View mask = rootView.findViewById(id);
            if (mask == null) {
                break missingId;
            }

            id = R.id.tabMenu;
            TabLayout tabMenu = rootView.findViewById(id);
            if (tabMenu == null) {
                break missingId;
            }

            id = R.id.viewPager;
            // This is the last lookup. If only viewPager is absent, id is R.id.viewPager when the
            // block is left, and the message names it.
            ViewPager2 viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout; otherwise ClassCastException is
            // thrown.
            return new PuzzleFragmentSubtitleAllBinding((LinearLayout) rootView, btnSure, mask,
                    tabMenu, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

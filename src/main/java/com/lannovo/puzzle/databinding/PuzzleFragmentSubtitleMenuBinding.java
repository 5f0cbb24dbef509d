/*
 * Binds the puzzle_fragment_subtitle_menu layout, exposing nine radio buttons, one ImageView, a
 * ReboundHorScrollView and the RadioGroup as final fields. Inflation goes through the
 * three-argument inflate, which hands the root to bind. bind checks twelve ids in a fixed order
 * and constructs the binding only when all of them resolve. Otherwise it throws a
 * NullPointerException with the resource name of the first missing id.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.ReboundHorScrollView;

public final class PuzzleFragmentSubtitleMenuBinding implements ViewBinding {
    /**
     * Root of the inflated layout; every child field was found by id within this view.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RadioButton btnAdd;

    @NonNull
    public final RadioButton btnAdjust;

    @NonNull
    public final RadioButton btnBubble;

    @NonNull
    public final ImageView btnCancel;

    @NonNull
    public final RadioButton btnCopy;

    @NonNull
    public final RadioButton btnDelete;

    @NonNull
    public final RadioButton btnEdit;

    @NonNull
    public final RadioButton btnFlower;

    @NonNull
    public final RadioButton btnFont;

    @NonNull
    public final RadioButton btnStyle;

    @NonNull
    public final ReboundHorScrollView mainMenu;

    @NonNull
    public final RadioGroup rgMenu;

    /**
     * Private, so the only path to an instance is bind, which passes twelve views it has already
     * null-checked.
     */
    private PuzzleFragmentSubtitleMenuBinding(@NonNull LinearLayout rootView,
            @NonNull RadioButton btnAdd, @NonNull RadioButton btnAdjust,
            @NonNull RadioButton btnBubble, @NonNull ImageView btnCancel,
            @NonNull RadioButton btnCopy, @NonNull RadioButton btnDelete,
            @NonNull RadioButton btnEdit, @NonNull RadioButton btnFlower,
            @NonNull RadioButton btnFont, @NonNull RadioButton btnStyle,
            @NonNull ReboundHorScrollView mainMenu, @NonNull RadioGroup rgMenu) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.btnAdjust = btnAdjust;
        this.btnBubble = btnBubble;
        this.btnCancel = btnCancel;
        this.btnCopy = btnCopy;
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.btnFlower = btnFlower;
        this.btnFont = btnFont;
        this.btnStyle = btnStyle;
        this.mainMenu = mainMenu;
        this.rgMenu = rgMenu;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PuzzleFragmentSubtitleMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without container layout params and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PuzzleFragmentSubtitleMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here, so addView below is the only attaching step. It throws if
        // attachToParent is true but parent is null.
        View root = inflater.inflate(R.layout.puzzle_fragment_subtitle_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PuzzleFragmentSubtitleMenuBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        // Order matters for diagnostics. With btnFlower and btnStyle both absent, the block is
        // left at btnFlower and only that name is reported.
        missingId: {
            id = R.id.btnAdd;
            // A null rootView fails on this first lookup with a NullPointerException that carries
            // no id.
            RadioButton btnAdd = rootView.findViewById(id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.btnAdjust;
            RadioButton btnAdjust = rootView.findViewById(id);
            if (btnAdjust == null) {
                break missingId;
            }

            id = R.id.btnBubble;
            RadioButton btnBubble = rootView.findViewById(id);
            if (btnBubble == null) {
                break missingId;
            }

            id = R.id.btnCancel;
            // btnCancel is typed as an ImageView rather than a RadioButton. A view with this id of
            // an incompatible type is not caught by the null check; the implicit cast on
            // assignment throws ClassCastException instead.
            ImageView btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnCopy;
            RadioButton btnCopy = rootView.findViewById(id);
            if (btnCopy == null) {
                break missingId;
            }

            id = R.id.btnDelete;
            RadioButton btnDelete = rootView.findViewById(id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btnEdit;
            RadioButton btnEdit = rootView.findViewById(id);
            if (btnEdit == null) {
                break missingId;
            }

            id = R.id.btnFlower;
            RadioButton btnFlower = rootView.findViewById(id);
            if (btnFlower == null) {
                break missingId;
            }

            id = R.id.btnFont;
            RadioButton btnFont = rootView.findViewById(id);
            if (btnFont == null) {
                break missingId;
            }

            id = R.id.btnStyle;
            RadioButton btnStyle = rootView.findViewById(id);
            if (btnStyle == null) {
                break missingId;
            }

            id = R.id.mainMenu;
            ReboundHorScrollView mainMenu = rootView.findViewById(id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.rgMenu;
            // rgMenu is checked last, so reaching the return means all twelve views exist.
            RadioGroup rgMenu = rootView.findViewById(id);
            if (rgMenu == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout.
            return new PuzzleFragmentSubtitleMenuBinding((LinearLayout) rootView, btnAdd, btnAdjust,
                    btnBubble, btnCancel, btnCopy, btnDelete, btnEdit, btnFlower, btnFont,
                    btnStyle, mainMenu, rgMenu);
        }
        // id still holds the value set just before the failed lookup. getResourceName turns it
        // into a package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

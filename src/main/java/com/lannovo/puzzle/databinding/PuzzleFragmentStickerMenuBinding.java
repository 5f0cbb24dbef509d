/*
 * Binds the puzzle_fragment_sticker_menu layout, giving typed access to its six radio buttons, an
 * ImageView, a ReboundHorScrollView and a RadioGroup. The one-argument inflate delegates to the
 * three-argument one, which inflates the layout, attaches it if asked and hands the root to bind.
 * bind looks up each required child by id in a fixed order and builds the binding only when all of
 * them are present. The first absent one aborts with a NullPointerException naming its resource.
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

public final class PuzzleFragmentStickerMenuBinding implements ViewBinding {
    /**
     * The inflated root, returned by getRoot; every child field below was found by id within this
     * view.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RadioButton btnAdd;

    @NonNull
    public final RadioButton btnAdjust;

    @NonNull
    public final ImageView btnCancel;

    @NonNull
    public final RadioButton btnCopy;

    @NonNull
    public final RadioButton btnDelete;

    @NonNull
    public final RadioButton btnEdit;

    @NonNull
    public final RadioButton btnReset;

    @NonNull
    public final ReboundHorScrollView mainMenu;

    @NonNull
    public final RadioGroup rgMenu;

    /**
     * Private, so instances only come from bind, which has already found every argument; this
     * keeps the NonNull fields true.
     */
    private PuzzleFragmentStickerMenuBinding(@NonNull LinearLayout rootView,
            @NonNull RadioButton btnAdd, @NonNull RadioButton btnAdjust,
            @NonNull ImageView btnCancel, @NonNull RadioButton btnCopy,
            @NonNull RadioButton btnDelete, @NonNull RadioButton btnEdit,
            @NonNull RadioButton btnReset, @NonNull ReboundHorScrollView mainMenu,
            @NonNull RadioGroup rgMenu) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.btnAdjust = btnAdjust;
        this.btnCancel = btnCancel;
        this.btnCopy = btnCopy;
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.btnReset = btnReset;
        this.mainMenu = mainMenu;
        this.rgMenu = rgMenu;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PuzzleFragmentStickerMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without container layout params and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PuzzleFragmentStickerMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attach as false still lets the parent build layout params for the root. addView
        // follows only when attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.puzzle_fragment_sticker_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PuzzleFragmentStickerMenuBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        // The lookups run in declaration order, so when several views are absent the exception
        // reports the first one. For example, with btnAdd present and btnAdjust missing, id ends
        // as R.id.btnAdjust.
        missingId: {
            id = R.id.btnAdd;
            // rootView must be non-null; a null view fails here with a NullPointerException before
            // any id is reported.
            RadioButton btnAdd = rootView.findViewById(id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.btnAdjust;
            RadioButton btnAdjust = rootView.findViewById(id);
            if (btnAdjust == null) {
                break missingId;
            }

            id = R.id.btnCancel;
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

            id = R.id.btnReset;
            RadioButton btnReset = rootView.findViewById(id);
            if (btnReset == null) {
                break missingId;
            }

            id = R.id.mainMenu;
            ReboundHorScrollView mainMenu = rootView.findViewById(id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.rgMenu;
            RadioGroup rgMenu = rootView.findViewById(id);
            if (rgMenu == null) {
                break missingId;
            }

            // This is reached only when all nine lookups succeeded. The root cast throws
            // ClassCastException if the layout's root is not a LinearLayout.
            return new PuzzleFragmentStickerMenuBinding((LinearLayout) rootView, btnAdd, btnAdjust,
                    btnCancel, btnCopy, btnDelete, btnEdit, btnReset, mainMenu, rgMenu);
        }
        // getResourceName yields the full package:type/entry form of the id, which the message
        // then appends.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to the views of the puzzle_fragment_collage_menu layout, whose root must be a
 * LinearLayout. Both inflate overloads inflate that layout and pass the result to bind. Code that
 * already has the view tree can call bind directly. bind looks up thirteen child views by id in a
 * fixed order and hands them, with the root, to the private constructor. The finished binding only
 * stores these references, and getRoot returns the root view.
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

/**
 * Every field is final and set once in the constructor, so a binding keeps pointing at the same
 * view objects for its whole life.
 */
public final class PuzzleFragmentCollageMenuBinding implements ViewBinding {
    /**
     * This is the view passed to bind, cast to LinearLayout, and it is reached only through
     * getRoot with that narrower type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RadioButton btnAdjust;

    @NonNull
    public final ImageView btnCancel;

    @NonNull
    public final RadioButton btnCopy;

    @NonNull
    public final RadioButton btnCrop;

    @NonNull
    public final RadioButton btnDelete;

    @NonNull
    public final RadioButton btnFilter;

    @NonNull
    public final RadioButton btnMask;

    @NonNull
    public final RadioButton btnMirroring;

    @NonNull
    public final RadioButton btnMirroringVer;

    @NonNull
    public final RadioButton btnReplace;

    @NonNull
    public final RadioButton btnReset;

    @NonNull
    public final ReboundHorScrollView mainMenu;

    @NonNull
    public final RadioGroup rgMenu;

    /**
     * The constructor is private, so instances come only from bind, which has already checked
     * every argument for null.
     */
    private PuzzleFragmentCollageMenuBinding(@NonNull LinearLayout rootView, @NonNull RadioButton btnAdjust,
            @NonNull ImageView btnCancel, @NonNull RadioButton btnCopy, @NonNull RadioButton btnCrop,
            @NonNull RadioButton btnDelete, @NonNull RadioButton btnFilter, @NonNull RadioButton btnMask,
            @NonNull RadioButton btnMirroring, @NonNull RadioButton btnMirroringVer, @NonNull RadioButton btnReplace,
            @NonNull RadioButton btnReset, @NonNull ReboundHorScrollView mainMenu, @NonNull RadioGroup rgMenu) {
        this.rootView = rootView;
        this.btnAdjust = btnAdjust;
        this.btnCancel = btnCancel;
        this.btnCopy = btnCopy;
        this.btnCrop = btnCrop;
        this.btnDelete = btnDelete;
        this.btnFilter = btnFilter;
        this.btnMask = btnMask;
        this.btnMirroring = btnMirroring;
        this.btnMirroringVer = btnMirroringVer;
        this.btnReplace = btnReplace;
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
    public static PuzzleFragmentCollageMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not turned into LayoutParams here; that
        // happens only when something later adds the root to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PuzzleFragmentCollageMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build LayoutParams that suit
        // parent while still returning the layout's own root; attaching is done by hand below.
        View root = inflater.inflate(R.layout.puzzle_fragment_collage_menu, parent, false);
        if (attachToParent) {
            // Although parent is marked @Nullable, it must be non-null whenever attachToParent is
            // true, or this call throws a NullPointerException.
            parent.addView(root);
        }
        // bind works the same whether the tree was inflated here or came from elsewhere.
        return bind(root);
    }

    @NonNull
    public static PuzzleFragmentCollageMenuBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Lookups run in the order shown, so when several views are absent the exception names the
        // earliest one. For example, if both btnCopy and btnMask are missing, id still holds
        // btnCopy's value at the break.
        missingId: {
            id = R.id.btnAdjust;
            // findViewById searches rootView and its whole subtree, so a match need not be a
            // direct child.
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

            id = R.id.btnCrop;
            RadioButton btnCrop = rootView.findViewById(id);
            if (btnCrop == null) {
                break missingId;
            }

            id = R.id.btnDelete;
            RadioButton btnDelete = rootView.findViewById(id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btnFilter;
            RadioButton btnFilter = rootView.findViewById(id);
            if (btnFilter == null) {
                break missingId;
            }

            id = R.id.btnMask;
            RadioButton btnMask = rootView.findViewById(id);
            if (btnMask == null) {
                break missingId;
            }

            id = R.id.btnMirroring;
            RadioButton btnMirroring = rootView.findViewById(id);
            if (btnMirroring == null) {
                break missingId;
            }

            id = R.id.btnMirroringVer;
            RadioButton btnMirroringVer = rootView.findViewById(id);
            if (btnMirroringVer == null) {
                break missingId;
            }

            id = R.id.btnReplace;
            RadioButton btnReplace = rootView.findViewById(id);
            if (btnReplace == null) {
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
            // rgMenu is checked last, so it is reported only when all twelve earlier lookups
            // succeeded.
            RadioGroup rgMenu = rootView.findViewById(id);
            if (rgMenu == null) {
                break missingId;
            }

            // This is reached only after all thirteen lookups succeed; the cast throws
            // ClassCastException if the given tree's root is not a LinearLayout.
            return new PuzzleFragmentCollageMenuBinding((LinearLayout) rootView, btnAdjust, btnCancel, btnCopy,
                    btnCrop, btnDelete, btnFilter, btnMask, btnMirroring, btnMirroringVer, btnReplace, btnReset,
                    mainMenu, rgMenu);
        }
        // getResourceName gives the full package:type/entry name for id, so the message names the
        // view the layout lacks instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here means a caller never receives a binding whose fields are partly unset.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to the puzzle_fragment_draft_local layout, which has a RelativeLayout root
 * holding a FloatingActionButton, a ViewStub and a RecyclerView. Both inflate overloads lead into
 * bind. bind resolves the three children by id in a fixed order and builds the binding only when
 * all of them are found.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lannovo.puzzle.R;

/**
 * All fields are final, so the references stay fixed after bind returns.
 */
public final class PuzzleFragmentDraftLocalBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FloatingActionButton btnDelete;

    /**
     * After the stub is inflated it leaves the view hierarchy, but this field still refers to the
     * detached stub object.
     */
    @NonNull
    public final ViewStub draftNone;

    @NonNull
    public final RecyclerView rvDraft;

    private PuzzleFragmentDraftLocalBinding(@NonNull RelativeLayout rootView, @NonNull FloatingActionButton btnDelete,
            @NonNull ViewStub draftNone, @NonNull RecyclerView rvDraft) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.draftNone = draftNone;
        this.rvDraft = rvDraft;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PuzzleFragmentDraftLocalBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout attributes are not applied as LayoutParams here.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PuzzleFragmentDraftLocalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent lets the inflater match LayoutParams to the container without attaching, so the
        // return value is the layout root rather than parent.
        View root = inflater.inflate(R.layout.puzzle_fragment_draft_local, parent, false);
        if (attachToParent) {
            // This throws a NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PuzzleFragmentDraftLocalBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Each failed lookup leaves id set to the view just searched, and the code after the block
        // turns that id into a readable name.
        missingId: {
            id = R.id.btnDelete;
            FloatingActionButton btnDelete = rootView.findViewById(id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.draftNone;
            ViewStub draftNone = rootView.findViewById(id);
            if (draftNone == null) {
                break missingId;
            }

            id = R.id.rvDraft;
            RecyclerView rvDraft = rootView.findViewById(id);
            if (rvDraft == null) {
                break missingId;
            }

            // The cast requires a RelativeLayout root and throws ClassCastException otherwise.
            return new PuzzleFragmentDraftLocalBinding((RelativeLayout) rootView, btnDelete, draftNone, rvDraft);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

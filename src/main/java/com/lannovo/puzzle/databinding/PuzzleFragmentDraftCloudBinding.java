/*
 * Gives typed access to the puzzle_fragment_draft_cloud layout, whose root is a
 * NestedScrollableHost and which holds a ViewStub, a RecyclerView and a SwipeRefreshLayout. The
 * inflate overloads inflate the layout and pass it to bind. bind resolves the three children by
 * id, throws if any is absent, and otherwise builds the binding that getRoot later exposes.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.NestedScrollableHost;

public final class PuzzleFragmentDraftCloudBinding implements ViewBinding {
    @NonNull
    private final NestedScrollableHost rootView;

    /**
     * This holds the stub itself. Once the stub is inflated, Android removes it from the
     * hierarchy, so this reference no longer points at a view in the tree and the inflated content
     * must be reached another way.
     */
    @NonNull
    public final ViewStub draftNone;

    @NonNull
    public final RecyclerView rvDraft;

    @NonNull
    public final SwipeRefreshLayout swipe;

    private PuzzleFragmentDraftCloudBinding(@NonNull NestedScrollableHost rootView, @NonNull ViewStub draftNone,
            @NonNull RecyclerView rvDraft, @NonNull SwipeRefreshLayout swipe) {
        this.rootView = rootView;
        this.draftNone = draftNone;
        this.rvDraft = rvDraft;
        this.swipe = swipe;
    }

    @Override
    @NonNull
    public NestedScrollableHost getRoot() {
        return rootView;
    }

    @NonNull
    public static PuzzleFragmentDraftCloudBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root receives no LayoutParams at this point.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PuzzleFragmentDraftCloudBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only to build LayoutParams here; attaching is deferred to the addView
        // below, which throws if attachToParent is true while parent is null.
        View root = inflater.inflate(R.layout.puzzle_fragment_draft_cloud, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PuzzleFragmentDraftCloudBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // If draftNone is absent, the exception reports draftNone even when rvDraft and swipe are
        // absent too, because checking stops at the first failure.
        missingId: {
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

            id = R.id.swipe;
            SwipeRefreshLayout swipe = rootView.findViewById(id);
            if (swipe == null) {
                break missingId;
            }

            // The cast throws ClassCastException if bind is given a tree whose root is not a
            // NestedScrollableHost.
            return new PuzzleFragmentDraftCloudBinding((NestedScrollableHost) rootView, draftNone, rvDraft, swipe);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the resolved resource name, not the raw id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

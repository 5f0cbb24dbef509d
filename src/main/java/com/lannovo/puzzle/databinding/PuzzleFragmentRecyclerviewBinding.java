/*
 * Binds the puzzle_fragment_recyclerview layout, whose root is a FrameLayout, exposing a
 * RecyclerView and a ViewStub. inflate passes the layout's root to bind, which finds both by id
 * and throws naming the first one absent.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleFragmentRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held as the stub itself; since inflating a ViewStub removes it from its parent, bind has to
   * run on a root whose stub has not yet been inflated.
   */
  @NonNull
  public final ViewStub draftNone;

  @NonNull
  public final RecyclerView rvData;

  private PuzzleFragmentRecyclerviewBinding(@NonNull FrameLayout rootView,
      @NonNull ViewStub draftNone, @NonNull RecyclerView rvData) {
    this.rootView = rootView;
    this.draftNone = draftNone;
    this.rvData = rvData;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the FrameLayout root itself, which bind casts;
    // true would hand back the parent instead.
    View root = inflater.inflate(R.layout.puzzle_fragment_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentRecyclerviewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, leaving its id in "id" for the error.
    int id;
    missingId: {
      id = R.id.draftNone;
      ViewStub draftNone = rootView.findViewById(id);
      if (draftNone == null) {
        break missingId;
      }

      id = R.id.rvData;
      RecyclerView rvData = rootView.findViewById(id);
      if (rvData == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the FrameLayout cast fails with
      // ClassCastException for any other root type.
      return new PuzzleFragmentRecyclerviewBinding((FrameLayout) rootView, draftNone, rvData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

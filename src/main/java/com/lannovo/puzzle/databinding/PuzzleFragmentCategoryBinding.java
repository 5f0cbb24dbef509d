/*
 * Binds layout puzzle_fragment_category, rooted in a FrameLayout, to a ViewStub and a
 * RecyclerView. Both inflate overloads end in bind, which checks draftNone and then rvCategory. It
 * builds an instance only when both are found, and otherwise throws NullPointerException naming
 * the first missing id.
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

public final class PuzzleFragmentCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the stub, not what it later inflates: ViewStub.inflate() removes the stub from its
   * parent, so the inflated view must be taken from that call's return value.
   */
  @NonNull
  public final ViewStub draftNone;

  @NonNull
  public final RecyclerView rvCategory;

  private PuzzleFragmentCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull ViewStub draftNone, @NonNull RecyclerView rvCategory) {
    this.rootView = rootView;
    this.draftNone = draftNone;
    this.rvCategory = rvCategory;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the root is added through
   * parent.addView after a detached inflate.
   */
  @NonNull
  public static PuzzleFragmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.puzzle_fragment_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both ids are missing, only draftNone is named, since the first failed check leaves the
   * block; a root that is not a FrameLayout throws ClassCastException at the cast instead.
   */
  @NonNull
  public static PuzzleFragmentCategoryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.draftNone;
      ViewStub draftNone = rootView.findViewById(id);
      if (draftNone == null) {
        break missingId;
      }

      id = R.id.rvCategory;
      RecyclerView rvCategory = rootView.findViewById(id);
      if (rvCategory == null) {
        break missingId;
      }

      return new PuzzleFragmentCategoryBinding((FrameLayout) rootView, draftNone, rvCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

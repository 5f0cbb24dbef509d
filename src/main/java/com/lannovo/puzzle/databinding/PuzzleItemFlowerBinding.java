/*
 * Binds the puzzle_item_flower layout, rooted at a ConstraintLayout, to typed references for its
 * seven children, including a FrameView and a LoadingView. inflate creates the tree and hands it
 * to bind. bind looks up each ID in order and throws on the first one missing; otherwise the
 * private constructor stores all seven once.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.FrameView;
import com.dalrivio.common.widget.loading.LoadingView;

public final class PuzzleItemFlowerBinding implements ViewBinding {
  /**
   * Not exposed as a field; callers reach it through getRoot, which returns the concrete
   * ConstraintLayout type rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final FrameView frame;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivFailAgain;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LoadingView loading;

  /**
   * Reached only from bind, once every view has been found.
   */
  private PuzzleItemFlowerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flLoading, @NonNull FrameView frame, @NonNull ImageView ivBackground,
      @NonNull ImageView ivDown, @NonNull ImageView ivFailAgain, @NonNull ImageView ivIcon,
      @NonNull LoadingView loading) {
    this.rootView = rootView;
    this.flLoading = flLoading;
    this.frame = frame;
    this.ivBackground = ivBackground;
    this.ivDown = ivDown;
    this.ivFailAgain = ivFailAgain;
    this.ivIcon = ivIcon;
    this.loading = loading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemFlowerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, which leaves the caller to place
    // the root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemFlowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout parameters suited to parent without
    // adding it; addView below does the adding when asked.
    View root = inflater.inflate(R.layout.puzzle_item_flower, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemFlowerBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the throw after the block can report which ID failed.
    int id;
    missingId: {
      id = R.id.flLoading;
      FrameLayout flLoading = rootView.findViewById(id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.frame;
      // A view found under this ID but of another class fails at this assignment with
      // ClassCastException, not with the missing-view error.
      FrameView frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivDown;
      ImageView ivDown = rootView.findViewById(id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.ivFailAgain;
      ImageView ivFailAgain = rootView.findViewById(id);
      if (ivFailAgain == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // The root is cast rather than searched, so bind requires a ConstraintLayout as rootView.
      return new PuzzleItemFlowerBinding((ConstraintLayout) rootView, flLoading, frame,
          ivBackground, ivDown, ivFailAgain, ivIcon, loading);
    }
    // Reached only through a break; for example, if every lookup but the last succeeds, id still
    // holds R.id.loading and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

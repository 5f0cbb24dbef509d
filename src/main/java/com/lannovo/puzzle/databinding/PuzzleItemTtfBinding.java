/*
 * Gives typed access to seven child views of the puzzle_item_ttf layout under its ConstraintLayout
 * root. inflate creates the tree and hands it to bind. bind searches the children in a fixed order
 * and stops at the first id it cannot find, throwing with that id's resource name. Otherwise it
 * passes every reference to the private constructor. The fields are final, so a binding always
 * points at the one tree it was built from.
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

public final class PuzzleItemTtfBinding implements ViewBinding {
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
   * Private, so every instance comes through bind, which has already checked each reference for
   * null before calling here.
   */
  private PuzzleItemTtfBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flLoading,
      @NonNull FrameView frame, @NonNull ImageView ivBackground, @NonNull ImageView ivDown,
      @NonNull ImageView ivFailAgain, @NonNull ImageView ivIcon, @NonNull LoadingView loading) {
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
  public static PuzzleItemTtfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemTtfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater size the root with the parent's layout params without
    // attaching it. The explicit addView below then attaches it only when asked, and needs a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.puzzle_item_ttf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemTtfBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order. If both ivDown and loading were absent, bind would stop at
      // ivDown, the fourth lookup, and the message would name only ivDown.
      id = R.id.flLoading;
      FrameLayout flLoading = rootView.findViewById(id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.frame;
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

      // The cast throws ClassCastException if the given root is not a ConstraintLayout, even when
      // all seven children were found.
      return new PuzzleItemTtfBinding((ConstraintLayout) rootView, flLoading, frame, ivBackground,
          ivDown, ivFailAgain, ivIcon, loading);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. It
    // throws Resources.NotFoundException if the id is not known to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

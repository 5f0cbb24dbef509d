/*
 * Binds the puzzle_item_category_asp layout, whose root is a SquareFrameLayout, to the loading,
 * image, frame and name views it contains. inflate builds the tree and calls bind, which finds
 * nine views by id in a fixed order. tempIcon is not looked up by id but taken from the root
 * itself. The constructor stores all eleven references, and any missing id aborts binding with an
 * exception naming it.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.FrameView;
import com.dalrivio.common.widget.SquareFrameLayout;
import com.dalrivio.common.widget.loading.LoadingView;

public final class PuzzleItemCategoryAspBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  /**
   * flLoading, loading and ivFailAgain are separate views; nothing here links their visibility, so
   * any switch between loading and failed states has to set each one explicitly.
   */
  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final FrameView frame;

  @NonNull
  public final ImageView ivAdjust;

  @NonNull
  public final ShapeableImageView ivBackground;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivFailAgain;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LoadingView loading;

  /**
   * Refers to the same object as rootView, so getRoot() and tempIcon return one view, and changing
   * either changes both.
   */
  @NonNull
  public final SquareFrameLayout tempIcon;

  @NonNull
  public final TextView tvName;

  private PuzzleItemCategoryAspBinding(@NonNull SquareFrameLayout rootView,
      @NonNull FrameLayout flLoading, @NonNull FrameView frame, @NonNull ImageView ivAdjust,
      @NonNull ShapeableImageView ivBackground, @NonNull ImageView ivDown,
      @NonNull ImageView ivFailAgain, @NonNull ImageView ivIcon, @NonNull LoadingView loading,
      @NonNull SquareFrameLayout tempIcon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.flLoading = flLoading;
    this.frame = frame;
    this.ivAdjust = ivAdjust;
    this.ivBackground = ivBackground;
    this.ivDown = ivDown;
    this.ivFailAgain = ivFailAgain;
    this.ivIcon = ivIcon;
    this.loading = loading;
    this.tempIcon = tempIcon;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemCategoryAspBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemCategoryAspBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; parent, when given, only shapes the root's
    // LayoutParams, and attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.puzzle_item_category_asp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemCategoryAspBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves it naming the view that was not found.
    missingId: {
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

      id = R.id.ivAdjust;
      ImageView ivAdjust = rootView.findViewById(id);
      if (ivAdjust == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ShapeableImageView ivBackground = rootView.findViewById(id);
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

      // loading is the last view found by id before tempIcon, which is taken from the root and has
      // no lookup of its own.
      id = R.id.loading;
      LoadingView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // The root view itself is the tempIcon view
      SquareFrameLayout tempIcon = (SquareFrameLayout) rootView;

      // Because tempIcon involves no lookup, id is not reassigned for it and it can never be the
      // id reported as missing. If tvName is absent, id here holds R.id.tvName and the message
      // names it.
      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // rootView is passed both as the root and, through tempIcon, as a named view, so the
      // constructor receives the same object twice.
      return new PuzzleItemCategoryAspBinding((SquareFrameLayout) rootView, flLoading, frame,
          ivAdjust, ivBackground, ivDown, ivFailAgain, ivIcon, loading, tempIcon, tvName);
    }
    // Reached only by a break out of the labelled block; the resource name makes the message
    // readable instead of a bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

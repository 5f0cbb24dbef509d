/*
 * Holds typed references to the root RelativeLayout of one row layout and to its ten child views,
 * so callers can reach them without repeated lookups. Instances are created only by bind. bind is
 * used directly on an existing view or through the inflate overloads, which inflate the layout and
 * then call bind. bind resolves every child by ID before it calls the private constructor, so a
 * returned binding never holds a null view; a missing child ends in a NullPointerException
 * instead.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.FrameView;
import com.dalrivio.common.widget.SquareFrameLayout;
import com.dalrivio.common.widget.loading.LoadingView;

public final class PuzzleItemCategoryBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot, which narrows the
   * return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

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

  @NonNull
  public final SquareFrameLayout tempIcon;

  @NonNull
  public final TextView tvName;

  /**
   * Private so that every instance passes through bind, which has already checked that each
   * argument is non-null.
   */
  private PuzzleItemCategoryBinding(@NonNull RelativeLayout rootView,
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
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams,
   * and the returned root is detached.
   */
  @NonNull
  public static PuzzleItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent only supplies LayoutParams and
    // inflate returns the layout root rather than the parent; attaching is done by the addView
    // below. A true attachToParent with a null parent reaches addView on null and throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.puzzle_item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemCategoryBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so when the block is left early it names the view
    // that was not found.
    int id;
    // Each null result breaks out of this labeled block, past the return, to the throw below;
    // findViewById searches rootView and its descendants, and a view found under an ID but of
    // another type makes the cast throw ClassCastException.
    missingId: {
      id = R.id.flLoading;
      FrameLayout flLoading = (FrameLayout) rootView.findViewById(id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameView frame = (FrameView) rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.ivAdjust;
      ImageView ivAdjust = (ImageView) rootView.findViewById(id);
      if (ivAdjust == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ShapeableImageView ivBackground = (ShapeableImageView) rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivDown;
      ImageView ivDown = (ImageView) rootView.findViewById(id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.ivFailAgain;
      ImageView ivFailAgain = (ImageView) rootView.findViewById(id);
      if (ivFailAgain == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = (ImageView) rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingView loading = (LoadingView) rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.tempIcon;
      SquareFrameLayout tempIcon = (SquareFrameLayout) rootView.findViewById(id);
      if (tempIcon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast requires that bind be given the
      // layout's RelativeLayout root.
      return new PuzzleItemCategoryBinding((RelativeLayout) rootView, flLoading, frame, ivAdjust,
          ivBackground, ivDown, ivFailAgain, ivIcon, loading, tempIcon, tvName);
    }
    // Example: if flLoading through ivIcon are found but loading is not, id is R.id.loading here
    // and the message ends with its full name, of the form package:id/loading. Only the first
    // missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the two ImageViews, ivDelete and ivIcon, inside the
 * puzzle_item_gallery_selected layout, whose root is a RelativeLayout. The inflate overloads build
 * the tree and defer to bind. bind checks both IDs in that order and throws, naming the first one
 * that is absent.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleItemGallerySelectedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivIcon;

  private PuzzleItemGallerySelectedBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivDelete, @NonNull ImageView ivIcon) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemGallerySelectedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemGallerySelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; attaching happens in the next step, and only
    // when asked.
    View root = inflater.inflate(R.layout.puzzle_item_gallery_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemGallerySelectedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ivDelete is looked up first, so if both views are missing the error names ivDelete.
      id = R.id.ivDelete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      // The root is cast rather than searched, so rootView must be a RelativeLayout.
      return new PuzzleItemGallerySelectedBinding((RelativeLayout) rootView, ivDelete, ivIcon);
    }
    // Converts the failing ID into its resource name; if no resource matches the number, this call
    // itself throws instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

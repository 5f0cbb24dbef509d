/*
 * Wraps one puzzle_item_long_pic view tree: a LinearLayout root with the ImageViews btnDelete and
 * ivPic. inflate builds the tree, optionally attaches it, and then calls bind. bind finds both
 * children by ID and throws a NullPointerException with the resource name of whichever is missing
 * first.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleItemLongPicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView ivPic;

  private PuzzleItemLongPicBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnDelete,
      @NonNull ImageView ivPic) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.ivPic = ivPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemLongPicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemLongPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attach false so the inflater returns the root itself; the optional addView follows
    // separately.
    View root = inflater.inflate(R.layout.puzzle_item_long_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemLongPicBinding bind(@NonNull View rootView) {
    // Set to each ID just before its lookup so that the throw below can report it.
    int id;
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.ivPic;
      ImageView ivPic = rootView.findViewById(id);
      if (ivPic == null) {
        break missingId;
      }

      // Casts the root rather than looking it up, so rootView must be the LinearLayout.
      return new PuzzleItemLongPicBinding((LinearLayout) rootView, btnDelete, ivPic);
    }
    // Only reached after a break, with id still naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

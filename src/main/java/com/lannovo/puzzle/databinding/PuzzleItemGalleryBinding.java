/*
 * Holds typed references into the puzzle_item_gallery layout, whose root is a SquareFrameLayout
 * containing an ImageView, a plain View, a RelativeLayout and a TextView. inflate builds the tree,
 * and bind resolves the four child IDs in order and throws on the first missing one. The private
 * constructor stores the views only after all four are found.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.SquareFrameLayout;

public final class PuzzleItemGalleryBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Typed as plain View, so bind accepts a view of any class under this ID.
   */
  @NonNull
  public final View mask;

  @NonNull
  public final RelativeLayout rlNum;

  @NonNull
  public final TextView tvNum;

  private PuzzleItemGalleryBinding(@NonNull SquareFrameLayout rootView, @NonNull ImageView ivIcon,
      @NonNull View mask, @NonNull RelativeLayout rlNum, @NonNull TextView tvNum) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.mask = mask;
    this.rlNum = rlNum;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, because it would then return parent instead of the
    // new root, and bind's cast would apply to the parent.
    View root = inflater.inflate(R.layout.puzzle_item_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemGalleryBinding bind(@NonNull View rootView) {
    // Records each ID before its lookup so that the failure message names the right one.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.rlNum;
      RelativeLayout rlNum = rootView.findViewById(id);
      if (rlNum == null) {
        break missingId;
      }

      id = R.id.tvNum;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      // Reaching this line means all four lookups succeeded; the cast requires the root to be a
      // SquareFrameLayout.
      return new PuzzleItemGalleryBinding((SquareFrameLayout) rootView, ivIcon, mask, rlNum, tvNum);
    }
    // Builds the message from the resource name of the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the single ImageView ivIcon of the puzzle_item_preset layout, whose root is a
 * SquareFrameLayout. inflate builds the tree and bind looks up ivIcon, throwing with its resource
 * name if it is absent, then casts the root.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.SquareFrameLayout;

public final class PuzzleItemPresetBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  private PuzzleItemPresetBinding(@NonNull SquareFrameLayout rootView, @NonNull ImageView ivIcon) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemPresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is done by addView when attachToParent
    // is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.puzzle_item_preset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemPresetBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so the error after the block can name it.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      // ivIcon was found; the cast then requires the root to be a SquareFrameLayout.
      return new PuzzleItemPresetBinding((SquareFrameLayout) rootView, ivIcon);
    }
    // With a single lookup, this always reports ivIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

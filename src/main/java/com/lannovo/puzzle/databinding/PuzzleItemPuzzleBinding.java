/*
 * Binds the puzzle_item_puzzle layout, a RelativeLayout root around one PuzzleView. inflate builds
 * the tree, and bind locates the PuzzleView by ID, throwing with the ID's resource name if it is
 * missing.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.lannovo.puzzle.widget.PuzzleView;

public final class PuzzleItemPuzzleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PuzzleView puzzleView;

  private PuzzleItemPuzzleBinding(@NonNull RelativeLayout rootView,
      @NonNull PuzzleView puzzleView) {
    this.rootView = rootView;
    this.puzzleView = puzzleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemPuzzleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemPuzzleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the RelativeLayout root that bind
    // casts.
    View root = inflater.inflate(R.layout.puzzle_item_puzzle, parent, false);
    if (attachToParent) {
      // Adds the root only on request; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemPuzzleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.puzzleView;
      // findViewById searches descendants at any depth; a view under this ID that is not a
      // PuzzleView fails here with ClassCastException.
      PuzzleView puzzleView = rootView.findViewById(id);
      if (puzzleView == null) {
        break missingId;
      }

      // The root is cast rather than searched, so rootView must be a RelativeLayout.
      return new PuzzleItemPuzzleBinding((RelativeLayout) rootView, puzzleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

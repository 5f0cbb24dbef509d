/*
 * Binds the puzzle_item_popup_sort layout, whose root is itself a TextView with no children to
 * look up, so bind only casts the root and the binding offers nothing beyond getRoot.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleItemPopupSortBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private PuzzleItemPopupSortBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemPopupSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemPopupSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the root returned here is the TextView itself, not the parent.
    View root = inflater.inflate(R.layout.puzzle_item_popup_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemPopupSortBinding bind(@NonNull View rootView) {
    // A runtime check in spite of the @NonNull annotation, since the annotation is not enforced; a
    // null root throws with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookups happen, so a root of any class other than TextView fails only at this cast.
    return new PuzzleItemPopupSortBinding((TextView) rootView);
  }
}

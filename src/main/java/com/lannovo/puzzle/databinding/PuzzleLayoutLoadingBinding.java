/*
 * Binds the puzzle_layout_loading layout, whose root view is itself the CustomLoadingView. bind
 * therefore does no child lookup: it casts the root once and stores it in both fields. inflate
 * builds the tree and hands it to bind like the other bindings.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.loading.CustomLoadingView;

public final class PuzzleLayoutLoadingBinding implements ViewBinding {
  @NonNull
  private final CustomLoadingView rootView;

  /**
   * Holds the same object as rootView, since bind passes the one root to both constructor
   * parameters.
   */
  @NonNull
  public final CustomLoadingView loading;

  private PuzzleLayoutLoadingBinding(@NonNull CustomLoadingView rootView,
      @NonNull CustomLoadingView loading) {
    this.rootView = rootView;
    this.loading = loading;
  }

  @Override
  @NonNull
  public CustomLoadingView getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.puzzle_layout_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleLayoutLoadingBinding bind(@NonNull View rootView) {
    // Needed because no findViewById call runs here. Without this check, a null root would pass
    // the cast and produce a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a CustomLoadingView.
    CustomLoadingView loading = (CustomLoadingView) rootView;

    return new PuzzleLayoutLoadingBinding((CustomLoadingView) rootView, loading);
  }
}

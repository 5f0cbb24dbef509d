/*
 * Binds a layout whose root is a SquareFrameLayout holding a single ColorView. inflate creates the
 * view tree and passes its root to bind. bind finds the ColorView by ID and either returns the
 * binding or throws a NullPointerException naming that ID.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.lannovo.puzzle.widget.ColorView;
import com.dalrivio.common.widget.SquareFrameLayout;

public final class PuzzleItemColor2Binding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  @NonNull
  public final ColorView colorView;

  private PuzzleItemColor2Binding(@NonNull SquareFrameLayout rootView,
      @NonNull ColorView colorView) {
    this.rootView = rootView;
    this.colorView = colorView;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemColor2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemColor2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the SquareFrameLayout root that
    // bind casts; the optional addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.puzzle_item_color2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemColor2Binding bind(@NonNull View rootView) {
    int id;
    // With one child there is one exit path: if colorView is absent, id is R.id.colorView when the
    // break lands on the throw.
    missingId: {
      id = R.id.colorView;
      ColorView colorView = (ColorView) rootView.findViewById(id);
      if (colorView == null) {
        break missingId;
      }

      // The cast requires this layout's SquareFrameLayout root; a different root type throws
      // ClassCastException.
      return new PuzzleItemColor2Binding((SquareFrameLayout) rootView, colorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

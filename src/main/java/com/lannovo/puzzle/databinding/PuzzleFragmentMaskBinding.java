/*
 * Gives typed access to the views of the puzzle_fragment_mask layout. Both inflate overloads
 * inflate that layout and pass its root to bind. bind looks up seven child views by id in a fixed
 * order and constructs the binding only when every one is found; the first missing id ends the
 * lookup and is reported in a NullPointerException. An instance only holds the view references it
 * was built with and changes nothing in the views.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.ColorDragView;
import com.dalrivio.common.widget.material.ExtSlider;

public final class PuzzleFragmentMaskBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires; it is the
   * exact view handed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorDragView colorView;

  /**
   * Bound while still a stub, so bind must run before the stub is inflated, because inflating a
   * ViewStub removes it from the hierarchy and the lookup would then fail.
   */
  @NonNull
  public final ViewStub draftNone;

  @NonNull
  public final LinearLayout llColor;

  @NonNull
  public final LinearLayout llThickness;

  @NonNull
  public final RecyclerView rvMask;

  @NonNull
  public final ExtSlider sliderFeathering;

  @NonNull
  public final ExtSlider sliderThickness;

  private PuzzleFragmentMaskBinding(@NonNull LinearLayout rootView,
      @NonNull ColorDragView colorView, @NonNull ViewStub draftNone,
      @NonNull LinearLayout llColor, @NonNull LinearLayout llThickness,
      @NonNull RecyclerView rvMask, @NonNull ExtSlider sliderFeathering,
      @NonNull ExtSlider sliderThickness) {
    this.rootView = rootView;
    this.colorView = colorView;
    this.draftNone = draftNone;
    this.llColor = llColor;
    this.llThickness = llThickness;
    this.rvMask = rvMask;
    this.sliderFeathering = sliderFeathering;
    this.sliderThickness = sliderThickness;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because LayoutInflater.inflate would
    // otherwise return the parent rather than the new root; the parent still supplies layout
    // params, and the root is added by hand below so bind receives the layout's own root.
    View root = inflater.inflate(R.layout.puzzle_fragment_mask, parent, false);
    // Valid only with a non-null parent; a true flag with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentMaskBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, leaving its id in "id" for the error.
    int id;
    missingId: {
      id = R.id.colorView;
      ColorDragView colorView = rootView.findViewById(id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.draftNone;
      ViewStub draftNone = rootView.findViewById(id);
      if (draftNone == null) {
        break missingId;
      }

      id = R.id.llColor;
      LinearLayout llColor = rootView.findViewById(id);
      if (llColor == null) {
        break missingId;
      }

      id = R.id.llThickness;
      LinearLayout llThickness = rootView.findViewById(id);
      if (llThickness == null) {
        break missingId;
      }

      id = R.id.rvMask;
      RecyclerView rvMask = rootView.findViewById(id);
      if (rvMask == null) {
        break missingId;
      }

      id = R.id.sliderFeathering;
      ExtSlider sliderFeathering = rootView.findViewById(id);
      if (sliderFeathering == null) {
        break missingId;
      }

      id = R.id.sliderThickness;
      ExtSlider sliderThickness = rootView.findViewById(id);
      if (sliderThickness == null) {
        break missingId;
      }

      return new PuzzleFragmentMaskBinding((LinearLayout) rootView, colorView, draftNone, llColor,
          llThickness, rvMask, sliderFeathering, sliderThickness);
    }
    // Turns the numeric id into its package:type/entry name for the message; with llColor and
    // rvMask both absent, lookup order means only llColor is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the puzzle_layout_proportion layout: a HorizontalScrollView root, twelve
 * RadioButtons and one RadioGroup. inflate creates the tree and passes it to bind, which looks up
 * all thirteen children in declaration order. bind returns a binding only when every lookup
 * succeeds. Otherwise it throws a NullPointerException carrying the resource name of the first id
 * it could not find.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleLayoutProportionBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final RadioButton rbCropFree;

  @NonNull
  public final RadioButton rbCropOriginal;

  @NonNull
  public final RadioButton rbProportion11;

  @NonNull
  public final RadioButton rbProportion169;

  @NonNull
  public final RadioButton rbProportion21;

  @NonNull
  public final RadioButton rbProportion23;

  @NonNull
  public final RadioButton rbProportion32;

  @NonNull
  public final RadioButton rbProportion34;

  @NonNull
  public final RadioButton rbProportion43;

  @NonNull
  public final RadioButton rbProportion45;

  @NonNull
  public final RadioButton rbProportion67;

  @NonNull
  public final RadioButton rbProportion916;

  /**
   * Looked up last in bind, after all twelve buttons, so a missing group is reported only when
   * every button is present.
   */
  @NonNull
  public final RadioGroup rgProportion;

  /**
   * All twelve button parameters share the RadioButton type. Reordering arguments in the call from
   * bind would still compile but assign buttons to the wrong fields, so the call must keep this
   * exact order.
   */
  private PuzzleLayoutProportionBinding(@NonNull HorizontalScrollView rootView,
      @NonNull RadioButton rbCropFree, @NonNull RadioButton rbCropOriginal,
      @NonNull RadioButton rbProportion11, @NonNull RadioButton rbProportion169,
      @NonNull RadioButton rbProportion21, @NonNull RadioButton rbProportion23,
      @NonNull RadioButton rbProportion32, @NonNull RadioButton rbProportion34,
      @NonNull RadioButton rbProportion43, @NonNull RadioButton rbProportion45,
      @NonNull RadioButton rbProportion67, @NonNull RadioButton rbProportion916,
      @NonNull RadioGroup rgProportion) {
    this.rootView = rootView;
    this.rbCropFree = rbCropFree;
    this.rbCropOriginal = rbCropOriginal;
    this.rbProportion11 = rbProportion11;
    this.rbProportion169 = rbProportion169;
    this.rbProportion21 = rbProportion21;
    this.rbProportion23 = rbProportion23;
    this.rbProportion32 = rbProportion32;
    this.rbProportion34 = rbProportion34;
    this.rbProportion43 = rbProportion43;
    this.rbProportion45 = rbProportion45;
    this.rbProportion67 = rbProportion67;
    this.rbProportion916 = rbProportion916;
    this.rgProportion = rgProportion;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleLayoutProportionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleLayoutProportionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the scroll view root. Attaching is done by the
    // explicit addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.puzzle_layout_proportion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleLayoutProportionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // If both rbProportion45 and rgProportion are absent, the search stops at rbProportion45,
      // the tenth lookup. The message then names only rbProportion45, and rgProportion is never
      // searched.
      id = R.id.rbCropFree;
      RadioButton rbCropFree = rootView.findViewById(id);
      if (rbCropFree == null) {
        break missingId;
      }

      id = R.id.rbCropOriginal;
      RadioButton rbCropOriginal = rootView.findViewById(id);
      if (rbCropOriginal == null) {
        break missingId;
      }

      id = R.id.rbProportion11;
      RadioButton rbProportion11 = rootView.findViewById(id);
      if (rbProportion11 == null) {
        break missingId;
      }

      id = R.id.rbProportion169;
      RadioButton rbProportion169 = rootView.findViewById(id);
      if (rbProportion169 == null) {
        break missingId;
      }

      id = R.id.rbProportion21;
      RadioButton rbProportion21 = rootView.findViewById(id);
      if (rbProportion21 == null) {
        break missingId;
      }

      id = R.id.rbProportion23;
      RadioButton rbProportion23 = rootView.findViewById(id);
      if (rbProportion23 == null) {
        break missingId;
      }

      id = R.id.rbProportion32;
      RadioButton rbProportion32 = rootView.findViewById(id);
      if (rbProportion32 == null) {
        break missingId;
      }

      id = R.id.rbProportion34;
      RadioButton rbProportion34 = rootView.findViewById(id);
      if (rbProportion34 == null) {
        break missingId;
      }

      id = R.id.rbProportion43;
      RadioButton rbProportion43 = rootView.findViewById(id);
      if (rbProportion43 == null) {
        break missingId;
      }

      id = R.id.rbProportion45;
      RadioButton rbProportion45 = rootView.findViewById(id);
      if (rbProportion45 == null) {
        break missingId;
      }

      id = R.id.rbProportion67;
      RadioButton rbProportion67 = rootView.findViewById(id);
      if (rbProportion67 == null) {
        break missingId;
      }

      id = R.id.rbProportion916;
      RadioButton rbProportion916 = rootView.findViewById(id);
      if (rbProportion916 == null) {
        break missingId;
      }

      id = R.id.rgProportion;
      RadioGroup rgProportion = rootView.findViewById(id);
      if (rgProportion == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the given tree is not a
      // HorizontalScrollView, even after all thirteen children were found.
      return new PuzzleLayoutProportionBinding((HorizontalScrollView) rootView, rbCropFree,
          rbCropOriginal, rbProportion11, rbProportion169, rbProportion21, rbProportion23,
          rbProportion32, rbProportion34, rbProportion43, rbProportion45, rbProportion67,
          rbProportion916, rgProportion);
    }
    // Reached only by a break, when id holds the failed lookup. getResourceName throws
    // Resources.NotFoundException if that id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

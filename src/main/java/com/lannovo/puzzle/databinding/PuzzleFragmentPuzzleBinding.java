/*
 * Binds the puzzle_fragment_puzzle layout: a radio group, ten radio buttons and a RecyclerView.
 * inflate inflates the layout, optionally attaches it, and calls bind. bind checks twelve ids in
 * declaration order and constructs the binding only once all twelve resolve; the first missing one
 * aborts with a NullPointerException carrying its resource name. The binding sets no listeners,
 * adapter or checked state, leaving all of that to the caller.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleFragmentPuzzleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each radio button below is its own field; the binding neither ties them to rgProportion nor
   * maps them to values, so the checked one must be read from the group or the buttons.
   */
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
   * bind looks the group up after all ten buttons, so a layout missing both a button and the group
   * reports the button.
   */
  @NonNull
  public final RadioGroup rgProportion;

  /**
   * No adapter is attached by this class; the caller supplies it.
   */
  @NonNull
  public final RecyclerView rvPuzzle;

  /**
   * Private; the argument order must match the call in bind, since all ten buttons share the
   * RadioButton type and a swap would compile without error.
   */
  private PuzzleFragmentPuzzleBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbProportion11, @NonNull RadioButton rbProportion169,
      @NonNull RadioButton rbProportion21, @NonNull RadioButton rbProportion23,
      @NonNull RadioButton rbProportion32, @NonNull RadioButton rbProportion34,
      @NonNull RadioButton rbProportion43, @NonNull RadioButton rbProportion45,
      @NonNull RadioButton rbProportion67, @NonNull RadioButton rbProportion916,
      @NonNull RadioGroup rgProportion, @NonNull RecyclerView rvPuzzle) {
    this.rootView = rootView;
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
    this.rvPuzzle = rvPuzzle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentPuzzleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, leaving attachment and layout params to whoever adds the
    // root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentPuzzleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root rather than the parent;
    // attachment, if asked for, happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.puzzle_fragment_puzzle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentPuzzleBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, leaving its id in "id" for the error.
    int id;
    missingId: {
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

      id = R.id.rvPuzzle;
      RecyclerView rvPuzzle = rootView.findViewById(id);
      if (rvPuzzle == null) {
        break missingId;
      }

      // Casts the received view to LinearLayout, so bind must be given this layout's root; a
      // different root type throws ClassCastException after the lookups pass.
      return new PuzzleFragmentPuzzleBinding((LinearLayout) rootView, rbProportion11,
          rbProportion169, rbProportion21, rbProportion23, rbProportion32, rbProportion34,
          rbProportion43, rbProportion45, rbProportion67, rbProportion916, rgProportion, rvPuzzle);
    }
    // getResourceName yields the package:type/entry form of the first missing id, which is
    // appended to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

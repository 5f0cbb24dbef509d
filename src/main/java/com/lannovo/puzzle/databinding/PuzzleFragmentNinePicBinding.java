/*
 * Exposes the five views of the puzzle_fragment_nine_pic layout as fields. inflate builds the
 * layout and passes its root to bind, which resolves each view by id and throws on the first one
 * absent, naming it.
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
import androidx.viewpager2.widget.ViewPager2;

import com.lannovo.puzzle.R;

public final class PuzzleFragmentNinePicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbFour;

  @NonNull
  public final RadioButton rbNine;

  /**
   * The group and its two radio buttons are bound independently; findViewById searches the whole
   * subtree, so the buttons are found whether or not they sit inside rgMenu, and the binding
   * records no checked state.
   */
  @NonNull
  public final RadioGroup rgMenu;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final ViewPager2 viewPager;

  private PuzzleFragmentNinePicBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbFour, @NonNull RadioButton rbNine, @NonNull RadioGroup rgMenu,
      @NonNull RecyclerView rvColor, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.rbFour = rbFour;
    this.rbNine = rbNine;
    this.rgMenu = rgMenu;
    this.rvColor = rvColor;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentNinePicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentNinePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the layout's own top view, which bind needs;
    // the optional attach follows.
    View root = inflater.inflate(R.layout.puzzle_fragment_nine_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentNinePicBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, leaving its id in "id" for the error.
    int id;
    missingId: {
      id = R.id.rbFour;
      RadioButton rbFour = rootView.findViewById(id);
      if (rbFour == null) {
        break missingId;
      }

      id = R.id.rbNine;
      RadioButton rbNine = rootView.findViewById(id);
      if (rbNine == null) {
        break missingId;
      }

      id = R.id.rgMenu;
      RadioGroup rgMenu = rootView.findViewById(id);
      if (rgMenu == null) {
        break missingId;
      }

      id = R.id.rvColor;
      RecyclerView rvColor = rootView.findViewById(id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reaching this return means all five lookups returned non-null, so every constructor
      // argument honours its @NonNull.
      return new PuzzleFragmentNinePicBinding((LinearLayout) rootView, rbFour, rbNine, rgMenu,
          rvColor, viewPager);
    }
    // Example: a layout lacking rvColor and viewPager yields a message naming rvColor, since it is
    // looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

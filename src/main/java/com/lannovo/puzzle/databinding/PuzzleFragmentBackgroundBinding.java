/*
 * Binds layout puzzle_fragment_background, whose root must be a LinearLayout, to thirteen typed
 * view fields. Both inflate overloads lead to bind, the only caller of the private constructor, so
 * all thirteen fields are non-null once an instance exists. Each findViewById result is cast to
 * the field's declared type. A view under the right id but of another class therefore throws
 * ClassCastException at its lookup, not the missing-view NullPointerException.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.lannovo.puzzle.R;

public final class PuzzleFragmentBackgroundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnColor and btnStyle need their views to be MaterialButton or a subclass; a plain Button
   * under either id fails the lookup with ClassCastException.
   */
  @NonNull
  public final MaterialButton btnColor;

  @NonNull
  public final ImageView btnLocal;

  /**
   * Declared as TextView, while btnLocal is an ImageView, so the layout must keep these two ids on
   * views of these classes.
   */
  @NonNull
  public final TextView btnLocal2;

  @NonNull
  public final MaterialButton btnStyle;

  @NonNull
  public final ImageView btnSure;

  @NonNull
  public final FrameLayout flCanvas;

  @NonNull
  public final FrameLayout flColor;

  @NonNull
  public final ImageView ivNone;

  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final RecyclerView rvSort;

  @NonNull
  public final RelativeLayout sortLayout;

  /**
   * Typed as androidx ViewPager2, so the view under this id must be that class or a subclass.
   */
  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Private; every argument has already been checked non-null by bind, and the assignments
   * themselves do no checking.
   */
  private PuzzleFragmentBackgroundBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnColor, @NonNull ImageView btnLocal, @NonNull TextView btnLocal2,
      @NonNull MaterialButton btnStyle, @NonNull ImageView btnSure, @NonNull FrameLayout flCanvas,
      @NonNull FrameLayout flColor, @NonNull ImageView ivNone, @NonNull LinearLayout llMenu,
      @NonNull RecyclerView rvColor, @NonNull RecyclerView rvSort,
      @NonNull RelativeLayout sortLayout, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.btnColor = btnColor;
    this.btnLocal = btnLocal;
    this.btnLocal2 = btnLocal2;
    this.btnStyle = btnStyle;
    this.btnSure = btnSure;
    this.flCanvas = flCanvas;
    this.flColor = flColor;
    this.ivNone = ivNone;
    this.llMenu = llMenu;
    this.rvColor = rvColor;
    this.rvSort = rvSort;
    this.sortLayout = sortLayout;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root comes back detached and without parent-derived layout
   * params.
   */
  @NonNull
  public static PuzzleFragmentBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater sees parent only to build layout params; the root is added by hand afterwards, so
   * bind gets the layout root. attachToParent true with a null parent throws NullPointerException
   * at addView.
   */
  @NonNull
  public static PuzzleFragmentBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.puzzle_fragment_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in declaration order. An empty LinearLayout fails at the first lookup, so the
   * message names btnColor. Only the first missing id is ever reported, and restoring it may
   * reveal the next one, such as btnLocal.
   */
  @NonNull
  public static PuzzleFragmentBackgroundBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnColor;
      MaterialButton btnColor = rootView.findViewById(id);
      if (btnColor == null) {
        break missingId;
      }

      id = R.id.btnLocal;
      ImageView btnLocal = rootView.findViewById(id);
      if (btnLocal == null) {
        break missingId;
      }

      id = R.id.btnLocal2;
      TextView btnLocal2 = rootView.findViewById(id);
      if (btnLocal2 == null) {
        break missingId;
      }

      id = R.id.btnStyle;
      MaterialButton btnStyle = rootView.findViewById(id);
      if (btnStyle == null) {
        break missingId;
      }

      id = R.id.btnSure;
      ImageView btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.flCanvas;
      FrameLayout flCanvas = rootView.findViewById(id);
      if (flCanvas == null) {
        break missingId;
      }

      id = R.id.flColor;
      FrameLayout flColor = rootView.findViewById(id);
      if (flColor == null) {
        break missingId;
      }

      id = R.id.ivNone;
      ImageView ivNone = rootView.findViewById(id);
      if (ivNone == null) {
        break missingId;
      }

      id = R.id.llMenu;
      LinearLayout llMenu = rootView.findViewById(id);
      if (llMenu == null) {
        break missingId;
      }

      id = R.id.rvColor;
      RecyclerView rvColor = rootView.findViewById(id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.rvSort;
      RecyclerView rvSort = rootView.findViewById(id);
      if (rvSort == null) {
        break missingId;
      }

      id = R.id.sortLayout;
      RelativeLayout sortLayout = rootView.findViewById(id);
      if (sortLayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new PuzzleFragmentBackgroundBinding((LinearLayout) rootView, btnColor, btnLocal,
          btnLocal2, btnStyle, btnSure, flCanvas, flColor, ivNone, llMenu, rvColor, rvSort,
          sortLayout, viewpager);
    }
    // The name comes back in package:type/entry form; getResourceName itself throws
    // Resources.NotFoundException for an id unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to nine child views of the puzzle_layout_fragment_data layout, whose root is
 * a FrameLayout. The child views include a RecyclerView, a ViewPager2, two layouts, buttons and a
 * title. inflate and bind form the only ways in: inflate builds the tree, and bind checks every
 * child in order before building the instance. A missing view makes bind throw a
 * NullPointerException naming the first absent id, so code holding a binding can use every field
 * without null checks.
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

import com.lannovo.puzzle.R;

public final class PuzzleLayoutFragmentDataBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnLocal;

  /**
   * Unlike btnLocal, this view is a TextView. The layout must declare it as a TextView or a
   * subclass, or bind fails with ClassCastException at the lookup.
   */
  @NonNull
  public final TextView btnLocal2;

  @NonNull
  public final ImageView btnSure;

  @NonNull
  public final ImageView ivNone;

  /**
   * Typed here as LinearLayout. The same id name is a RadioGroup in the main puzzle layout, and
   * because both layouts share one R.id value, each binding's field type decides the cast.
   */
  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final RecyclerView rvSort;

  @NonNull
  public final RelativeLayout sortLayout;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Arguments are positional. btnLocal, btnSure and ivNone are all ImageViews, so swapping two of
   * them in a call would compile and silently mix up the fields.
   */
  private PuzzleLayoutFragmentDataBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnLocal, @NonNull TextView btnLocal2, @NonNull ImageView btnSure,
      @NonNull ImageView ivNone, @NonNull LinearLayout llMenu, @NonNull RecyclerView rvSort,
      @NonNull RelativeLayout sortLayout, @NonNull TextView tvTitle,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.btnLocal = btnLocal;
    this.btnLocal2 = btnLocal2;
    this.btnSure = btnSure;
    this.ivNone = ivNone;
    this.llMenu = llMenu;
    this.rvSort = rvSort;
    this.sortLayout = sortLayout;
    this.tvTitle = tvTitle;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleLayoutFragmentDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleLayoutFragmentDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment is done by the explicit addView
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.puzzle_layout_fragment_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleLayoutFragmentDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup sets id before searching, so when the block is left early, id still holds the
    // lookup that failed. For example, a missing rvSort leaves id at R.id.rvSort, and the later
    // ids are never searched.
    missingId: {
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

      id = R.id.btnSure;
      ImageView btnSure = rootView.findViewById(id);
      if (btnSure == null) {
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

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the tree's root is not a FrameLayout.
      return new PuzzleLayoutFragmentDataBinding((FrameLayout) rootView, btnLocal, btnLocal2,
          btnSure, ivNone, llMenu, rvSort, sortLayout, tvTitle, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the three views of puzzle_fragment_layout: a switch, a tab row and a
 * ViewPager2 under a LinearLayout root. inflate builds the layout and hands its root to bind. bind
 * looks up each view by id, casts it and builds the instance, or throws if any view is absent.
 * Linking the tabs to the pager is left to the caller.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.lannovo.puzzle.R;

public final class PuzzleFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial swNum;

  @NonNull
  public final TabLayout tabMenu;

  @NonNull
  public final ViewPager2 viewpager;

  private PuzzleFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial swNum, @NonNull TabLayout tabMenu, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.swNum = swNum;
    this.tabMenu = tabMenu;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching happens afterwards, so bind always
    // receives this layout's own root and not the parent.
    View root = inflater.inflate(R.layout.puzzle_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentLayoutBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing id is reported after the block.
    int id;
    // If swNum and tabMenu resolve but viewpager does not, id ends as R.id.viewpager and that is
    // the name reported.
    missingId: {
      id = R.id.swNum;
      SwitchMaterial swNum = (SwitchMaterial) rootView.findViewById(id);
      if (swNum == null) {
        break missingId;
      }

      id = R.id.tabMenu;
      TabLayout tabMenu = (TabLayout) rootView.findViewById(id);
      if (tabMenu == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = (ViewPager2) rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, so a wrong root type shows up as ClassCastException only
      // after all three children were found.
      return new PuzzleFragmentLayoutBinding((LinearLayout) rootView, swNum, tabMenu, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

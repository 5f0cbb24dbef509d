/*
 * Binds the puzzle_fragment_template layout, whose LinearLayout root holds a MaterialToolbar, an
 * AppBarLayout, a MagicIndicator and a ViewPager2, into one object with a typed field for each.
 * inflate builds the tree and delegates to bind, which finds the four views by id in declaration
 * order and throws, naming the first id it cannot find.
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.lannovo.puzzle.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class PuzzleFragmentTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar TemplateToolbar;

  @NonNull
  public final AppBarLayout appTemplateBar;

  /**
   * tabMenu and viewpager are only stored side by side; nothing in this class connects the
   * indicator to the pager's pages.
   */
  @NonNull
  public final MagicIndicator tabMenu;

  @NonNull
  public final ViewPager2 viewpager;

  private PuzzleFragmentTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar TemplateToolbar, @NonNull AppBarLayout appTemplateBar,
      @NonNull MagicIndicator tabMenu, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.TemplateToolbar = TemplateToolbar;
    this.appTemplateBar = appTemplateBar;
    this.tabMenu = tabMenu;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies LayoutParams. The view is attached below only when attachToParent
    // is true, and true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.puzzle_fragment_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id still set to that view's id, which the error path
    // turns into a resource name.
    missingId: {
      id = R.id.TemplateToolbar;
      MaterialToolbar TemplateToolbar = rootView.findViewById(id);
      if (TemplateToolbar == null) {
        break missingId;
      }

      id = R.id.appTemplateBar;
      AppBarLayout appTemplateBar = rootView.findViewById(id);
      if (appTemplateBar == null) {
        break missingId;
      }

      id = R.id.tabMenu;
      MagicIndicator tabMenu = rootView.findViewById(id);
      if (tabMenu == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if bind is given a tree whose
      // root has another type.
      return new PuzzleFragmentTemplateBinding((LinearLayout) rootView, TemplateToolbar,
          appTemplateBar, tabMenu, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

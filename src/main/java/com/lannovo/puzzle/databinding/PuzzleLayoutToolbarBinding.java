/*
 * Binds the puzzle_layout_toolbar layout, whose root is an AppBarLayout containing a
 * MaterialToolbar. inflate delegates to bind, which treats the root itself as the app bar and
 * looks up only the toolbar by id. If the toolbar is absent, bind throws a NullPointerException
 * naming the id.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.lannovo.puzzle.R;

public final class PuzzleLayoutToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * Refers to the same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialToolbar toolbar;

  private PuzzleLayoutToolbarBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleLayoutToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleLayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.puzzle_layout_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleLayoutToolbarBinding bind(@NonNull View rootView) {
    // The root is the app bar itself, so no lookup is needed. A root of any other class fails here
    // with ClassCastException before the toolbar is searched.
    AppBarLayout appBar = (AppBarLayout) rootView;

    int id = R.id.toolbar;
    // findViewById matches the root view itself as well as its descendants.
    MaterialToolbar toolbar = rootView.findViewById(id);
    if (toolbar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new PuzzleLayoutToolbarBinding((AppBarLayout) rootView, appBar, toolbar);
  }
}

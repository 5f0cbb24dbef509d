/*
 * Binds the puzzle_fragment_template_num layout, whose root is a NestedScrollableHost, to a
 * ViewStub and a RecyclerView found inside it. inflate builds the tree and calls bind, which looks
 * up both views by id in order and throws, naming the first one missing.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.NestedScrollableHost;

public final class PuzzleFragmentTemplateNumBinding implements ViewBinding {
  @NonNull
  private final NestedScrollableHost rootView;

  /**
   * draftNone is the ViewStub itself, not the view it inflates. After ViewStub.inflate the stub
   * leaves the hierarchy, so take the inflated view from inflate's return value rather than from
   * this field.
   */
  @NonNull
  public final ViewStub draftNone;

  @NonNull
  public final RecyclerView rvData;

  private PuzzleFragmentTemplateNumBinding(@NonNull NestedScrollableHost rootView,
      @NonNull ViewStub draftNone, @NonNull RecyclerView rvData) {
    this.rootView = rootView;
    this.draftNone = draftNone;
    this.rvData = rvData;
  }

  @Override
  @NonNull
  public NestedScrollableHost getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentTemplateNumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentTemplateNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the root is added to parent below only on request,
    // and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.puzzle_fragment_template_num, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentTemplateNumBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.draftNone;
      ViewStub draftNone = rootView.findViewById(id);
      if (draftNone == null) {
        break missingId;
      }

      id = R.id.rvData;
      RecyclerView rvData = rootView.findViewById(id);
      if (rvData == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when bind receives a tree whose root is not a
      // NestedScrollableHost.
      return new PuzzleFragmentTemplateNumBinding((NestedScrollableHost) rootView, draftNone,
          rvData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

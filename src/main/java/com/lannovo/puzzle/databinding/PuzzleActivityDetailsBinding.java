/*
 * Binds the puzzle_activity_details layout, whose only looked-up child is a RecyclerView; inflate
 * builds the views, and bind checks that child before the private constructor stores it with the
 * root LinearLayout.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleActivityDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvTemplate;

  private PuzzleActivityDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvTemplate) {
    this.rootView = rootView;
    this.rvTemplate = rvTemplate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleActivityDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleActivityDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so that attaching, when requested, is done by addView on the
    // parent, which then must not be null.
    View root = inflater.inflate(R.layout.puzzle_activity_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleActivityDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, any failure reports the resource name of rvTemplate.
      id = R.id.rvTemplate;
      RecyclerView rvTemplate = rootView.findViewById(id);
      if (rvTemplate == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a different root type throws ClassCastException.
      return new PuzzleActivityDetailsBinding((LinearLayout) rootView, rvTemplate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

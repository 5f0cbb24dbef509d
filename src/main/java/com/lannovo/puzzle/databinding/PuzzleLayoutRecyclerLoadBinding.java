/*
 * Binds the puzzle_layout_recycler_load layout into typed fields: a LinearLayout root holding an
 * ImageView, a CircularProgressIndicator and a TextView. Both inflate overloads lead into bind.
 * bind looks each child up by id and only then calls the private constructor, so every public
 * field is non-null once an instance exists. A missing child stops construction with a
 * NullPointerException that names its id.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lannovo.puzzle.R;

public final class PuzzleLayoutRecyclerLoadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnRetry;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final TextView tvTip;

  private PuzzleLayoutRecyclerLoadBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnRetry, @NonNull CircularProgressIndicator progressBar,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.progressBar = progressBar;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleLayoutRecyclerLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleLayoutRecyclerLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can build layout params that
    // suit it. Passing false also makes inflate return the layout's own root, which is what bind
    // expects; attaching is done separately below.
    View root = inflater.inflate(R.layout.puzzle_layout_recycler_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleLayoutRecyclerLoadBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    // Lookups run in field order, so the exception names the first id that is missing. For
    // example, tvTip is reported only after btnRetry and progressBar were both found.
    missingId: {
      id = R.id.btnRetry;
      ImageView btnRetry = rootView.findViewById(id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, even when all
      // three children were found.
      return new PuzzleLayoutRecyclerLoadBinding((LinearLayout) rootView, btnRetry, progressBar,
          tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

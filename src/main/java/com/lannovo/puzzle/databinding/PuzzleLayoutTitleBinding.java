/*
 * Binds the puzzle_layout_title layout, a LinearLayout root with one ImageView and one TextView,
 * into typed fields. The two inflate overloads end in bind, which resolves both children by id
 * before the private constructor runs. A created instance therefore never holds a null view. A
 * missing child aborts with a NullPointerException naming that id.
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

import com.lannovo.puzzle.R;

public final class PuzzleLayoutTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnSure;

  @NonNull
  public final TextView tvTitle;

  private PuzzleLayoutTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnSure,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleLayoutTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleLayoutTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment is left to the explicit addView so
    // that bind always receives the inflated layout's root, not the parent.
    View root = inflater.inflate(R.layout.puzzle_layout_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleLayoutTitleBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    // btnSure is checked first, so if both views are absent the message names btnSure.
    missingId: {
      id = R.id.btnSure;
      ImageView btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting throws ClassCastException when bind is given a root whose class is not
      // LinearLayout.
      return new PuzzleLayoutTitleBinding((LinearLayout) rootView, btnSure, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

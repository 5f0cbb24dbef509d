/*
 * Binds the puzzle_activity_album layout to typed fields. Both inflate overloads build the view
 * tree and hand it to bind, which looks up fourteen child views by id and passes them, with the
 * root, to the private constructor. A failed lookup stops binding with an exception that names the
 * missing id, so no partly filled instance is ever returned and every public field is non-null.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleActivityAlbumBinding implements ViewBinding {
  /**
   * Top-level view of the layout, kept private and reached through getRoot, typed as the
   * LinearLayout that bind casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final TextView btnDirectory;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView btnSelected;

  @NonNull
  public final ImageView btnSelectedClose;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RelativeLayout directoryDialog;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llSelected;

  @NonNull
  public final FrameLayout puzzleContainer;

  @NonNull
  public final Button rbLongPicture;

  @NonNull
  public final Button rbRecommend;

  @NonNull
  public final RecyclerView rvDirectory;

  @NonNull
  public final RecyclerView rvSelected;

  /**
   * Private so that instances come only from bind, which has already checked each argument against
   * null.
   */
  private PuzzleActivityAlbumBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnCancel,
      @NonNull TextView btnDirectory, @NonNull TextView btnNext, @NonNull TextView btnSelected,
      @NonNull ImageView btnSelectedClose, @NonNull FrameLayout container,
      @NonNull RelativeLayout directoryDialog, @NonNull ImageView ivArrow,
      @NonNull LinearLayout llSelected, @NonNull FrameLayout puzzleContainer,
      @NonNull Button rbLongPicture, @NonNull Button rbRecommend, @NonNull RecyclerView rvDirectory,
      @NonNull RecyclerView rvSelected) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDirectory = btnDirectory;
    this.btnNext = btnNext;
    this.btnSelected = btnSelected;
    this.btnSelectedClose = btnSelectedClose;
    this.container = container;
    this.directoryDialog = directoryDialog;
    this.ivArrow = ivArrow;
    this.llSelected = llSelected;
    this.puzzleContainer = puzzleContainer;
    this.rbLongPicture = rbLongPicture;
    this.rbRecommend = rbRecommend;
    this.rvDirectory = rvDirectory;
    this.rvSelected = rvSelected;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, the type the root is cast to in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attaching, so the inflater has
   * no parent from which to build layout params for the root.
   */
  @NonNull
  public static PuzzleActivityAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleActivityAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the parent only supplies layout params; attaching is
    // done separately by addView below.
    View root = inflater.inflate(R.layout.puzzle_activity_album, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleActivityAlbumBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after any break, it still holds the id that was not found.
    int id;
    // Each lookup breaks out of this labeled block on null, and the checks run in field order, so
    // the first missing id is the one reported; reaching the return means all fourteen views were
    // found.
    missingId: {
      id = R.id.btnCancel;
      ImageView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDirectory;
      TextView btnDirectory = rootView.findViewById(id);
      if (btnDirectory == null) {
        break missingId;
      }

      id = R.id.btnNext;
      TextView btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnSelected;
      TextView btnSelected = rootView.findViewById(id);
      if (btnSelected == null) {
        break missingId;
      }

      id = R.id.btnSelectedClose;
      ImageView btnSelectedClose = rootView.findViewById(id);
      if (btnSelectedClose == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.directoryDialog;
      RelativeLayout directoryDialog = rootView.findViewById(id);
      if (directoryDialog == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.llSelected;
      LinearLayout llSelected = rootView.findViewById(id);
      if (llSelected == null) {
        break missingId;
      }

      id = R.id.puzzleContainer;
      FrameLayout puzzleContainer = rootView.findViewById(id);
      if (puzzleContainer == null) {
        break missingId;
      }

      id = R.id.rbLongPicture;
      Button rbLongPicture = rootView.findViewById(id);
      if (rbLongPicture == null) {
        break missingId;
      }

      id = R.id.rbRecommend;
      Button rbRecommend = rootView.findViewById(id);
      if (rbRecommend == null) {
        break missingId;
      }

      id = R.id.rvDirectory;
      RecyclerView rvDirectory = rootView.findViewById(id);
      if (rvDirectory == null) {
        break missingId;
      }

      id = R.id.rvSelected;
      RecyclerView rvSelected = rootView.findViewById(id);
      if (rvSelected == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new PuzzleActivityAlbumBinding((LinearLayout) rootView, btnCancel, btnDirectory,
          btnNext, btnSelected, btnSelectedClose, container, directoryDialog, ivArrow, llSelected,
          puzzleContainer, rbLongPicture, rbRecommend, rvDirectory, rvSelected);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

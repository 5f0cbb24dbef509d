/*
 * Binds the puzzle_activity_long_picture layout: inflate creates the views, bind looks up five
 * children by id, and the private constructor stores them with the root. The public root field
 * points to the same LinearLayout as the private rootView, so callers can reach the top view
 * through either the field or getRoot. A missing child aborts binding with a NullPointerException
 * naming its id.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.lannovo.puzzle.R;
import com.lannovo.puzzle.widget.LongPicView;

public final class PuzzleActivityLongPictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ShapeableImageView btnConfig;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnExport;

  @NonNull
  public final LongPicView longPic;

  /**
   * Same object as rootView; bind assigns it from the cast root, not from a lookup.
   */
  @NonNull
  public final LinearLayout root;

  private PuzzleActivityLongPictureBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnClose, @NonNull ShapeableImageView btnConfig, @NonNull Button btnEdit,
      @NonNull Button btnExport, @NonNull LongPicView longPic, @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConfig = btnConfig;
    this.btnEdit = btnEdit;
    this.btnExport = btnExport;
    this.longPic = longPic;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleActivityLongPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleActivityLongPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only provides layout params; addView below does the
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.puzzle_activity_long_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleActivityLongPictureBinding bind(@NonNull View rootView) {
    int id;
    // Checks btnClose through longPic in order; the first null breaks out with id still set to
    // that view's id for the message below.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfig;
      ShapeableImageView btnConfig = rootView.findViewById(id);
      if (btnConfig == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      Button btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnExport;
      Button btnExport = rootView.findViewById(id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.longPic;
      LongPicView longPic = rootView.findViewById(id);
      if (longPic == null) {
        break missingId;
      }

      // No findViewById is needed because this view is the root itself, so it can never be
      // reported missing; the cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      return new PuzzleActivityLongPictureBinding((LinearLayout) rootView, btnClose, btnConfig,
          btnEdit, btnExport, longPic, root);
    }
    // getResourceName gives the id in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

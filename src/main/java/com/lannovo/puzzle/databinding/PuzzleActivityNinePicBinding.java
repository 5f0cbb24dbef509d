/*
 * Binds the puzzle_activity_nine_pic layout: both inflate overloads create the view tree and hand
 * it to bind, which finds six children and the video view by id and passes them, together with the
 * root, to the private constructor. The root LinearLayout is held both privately for getRoot and
 * in the public root field. Any missing view aborts binding with a NullPointerException naming its
 * id, so a returned instance has every field non-null.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.lannovo.puzzle.R;
import com.lannovo.puzzle.widget.ZoomLayout;
import com.alvaza.VirtualVideoView;

public final class PuzzleActivityNinePicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ShapeableImageView btnConfig;

  @NonNull
  public final Button btnExport;

  @NonNull
  public final ImageView btnReplace;

  @NonNull
  public final ZoomLayout dragGroup;

  @NonNull
  public final FrameLayout fragmentMenu;

  /**
   * Same object as rootView, taken from the cast root in bind rather than from a lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final VirtualVideoView videoView;

  /**
   * Private: only bind calls it, after every looked-up argument has passed its null check.
   */
  private PuzzleActivityNinePicBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
      @NonNull ShapeableImageView btnConfig, @NonNull Button btnExport,
      @NonNull ImageView btnReplace, @NonNull ZoomLayout dragGroup,
      @NonNull FrameLayout fragmentMenu, @NonNull LinearLayout root,
      @NonNull VirtualVideoView videoView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConfig = btnConfig;
    this.btnExport = btnExport;
    this.btnReplace = btnReplace;
    this.dragGroup = dragGroup;
    this.fragmentMenu = fragmentMenu;
    this.root = root;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleActivityNinePicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleActivityNinePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params from it without
    // attaching; attaching is left to addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.puzzle_activity_nine_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleActivityNinePicBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the failing id, which the
    // code after the block turns into a resource name.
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

      id = R.id.btnExport;
      Button btnExport = rootView.findViewById(id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btnReplace;
      ImageView btnReplace = rootView.findViewById(id);
      if (btnReplace == null) {
        break missingId;
      }

      id = R.id.dragGroup;
      ZoomLayout dragGroup = rootView.findViewById(id);
      if (dragGroup == null) {
        break missingId;
      }

      id = R.id.fragmentMenu;
      FrameLayout fragmentMenu = rootView.findViewById(id);
      if (fragmentMenu == null) {
        break missingId;
      }

      // This cast runs before the videoView lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when videoView is also missing.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.videoView;
      VirtualVideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the constructor receives the same root
      // object twice, once as rootView and once as root.
      return new PuzzleActivityNinePicBinding((LinearLayout) rootView, btnClose, btnConfig,
          btnExport, btnReplace, dragGroup, fragmentMenu, root, videoView);
    }
    // getResourceName gives the id in package:type/entry form, so the message names the view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the puzzle_item_layers layout: a MaterialCardView root holding seven children, namely a
 * FrameView, three ImageViews, a RelativeLayout and two TextViews. inflate creates the tree,
 * optionally attaches it, and calls bind. bind resolves the IDs in declaration order and either
 * returns a binding with all seven set or throws, naming the first absent ID. The fields are final
 * and public, so callers read the views directly without further lookups.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.FrameView;

public final class PuzzleItemLayersBinding implements ViewBinding {
  /**
   * Kept private but returned by getRoot with its concrete MaterialCardView type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FrameView frame;

  @NonNull
  public final ImageView ivHide;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final RelativeLayout rlBackground;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvType;

  /**
   * Private so that every instance comes through bind, which guarantees each argument is non-null.
   */
  private PuzzleItemLayersBinding(@NonNull MaterialCardView rootView, @NonNull FrameView frame,
      @NonNull ImageView ivHide, @NonNull ImageView ivIcon, @NonNull ImageView ivLock,
      @NonNull RelativeLayout rlBackground, @NonNull TextView tvName, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.frame = frame;
    this.ivHide = ivHide;
    this.ivIcon = ivIcon;
    this.ivLock = ivLock;
    this.rlBackground = rlBackground;
    this.tvName = tvName;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemLayersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemLayersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is always the card itself, which bind then
    // casts.
    View root = inflater.inflate(R.layout.puzzle_item_layers, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemLayersBinding bind(@NonNull View rootView) {
    // Tracks the ID being searched; after any break it is the one to report.
    int id;
    missingId: {
      id = R.id.frame;
      // findViewById searches the root and its descendants, so these views may sit at any depth in
      // the card.
      FrameView frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.ivHide;
      ImageView ivHide = rootView.findViewById(id);
      if (ivHide == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.rlBackground;
      RelativeLayout rlBackground = rootView.findViewById(id);
      if (rlBackground == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = rootView.findViewById(id);
      if (tvType == null) {
        break missingId;
      }

      // All seven lookups succeeded; the remaining requirement is that the root is a
      // MaterialCardView.
      return new PuzzleItemLayersBinding((MaterialCardView) rootView, frame, ivHide, ivIcon, ivLock,
          rlBackground, tvName, tvType);
    }
    // Names the missing view by resource name rather than raw number, so the failure points at the
    // layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the four children of the puzzle_item_template_media layout, whose root is
 * a LinearLayout: an ImageView, a Material SwitchMaterial and two TextViews. inflate builds the
 * tree and optionally attaches it, then calls bind. bind resolves the IDs in the order ivIcon,
 * swLocking, tvPath, tvSize and throws on the first one missing. Only a full set of lookups
 * reaches the private constructor.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lannovo.puzzle.R;

public final class PuzzleItemTemplateMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * A SwitchMaterial from the Material Components library; bind requires the view under this ID to
   * be of this class.
   */
  @NonNull
  public final SwitchMaterial swLocking;

  @NonNull
  public final TextView tvPath;

  @NonNull
  public final TextView tvSize;

  private PuzzleItemTemplateMediaBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon, @NonNull SwitchMaterial swLocking, @NonNull TextView tvPath,
      @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.swLocking = swLocking;
    this.tvPath = tvPath;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemTemplateMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemTemplateMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the root itself; when attachToParent is true,
    // addView below attaches it.
    View root = inflater.inflate(R.layout.puzzle_item_template_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemTemplateMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.swLocking;
      // If both ivIcon and swLocking were missing, the earlier break means only ivIcon is
      // reported.
      SwitchMaterial swLocking = rootView.findViewById(id);
      if (swLocking == null) {
        break missingId;
      }

      id = R.id.tvPath;
      TextView tvPath = rootView.findViewById(id);
      if (tvPath == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }

      // All four views were found; the cast requires the root to be a LinearLayout.
      return new PuzzleItemTemplateMediaBinding((LinearLayout) rootView, ivIcon, swLocking, tvPath,
          tvSize);
    }
    // Resolves the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout whose root is a LinearLayout and keeps its four child views as non-null fields:
 * a square frame, an icon, a name and a description. The inflate overloads inflate the layout and
 * hand the root to bind. bind looks each child up in a fixed order and either constructs the
 * binding or throws a NullPointerException naming the first ID it could not find.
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
import com.dalrivio.common.widget.SquareFrameLayout;

public final class PuzzleItemCategoryTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SquareFrameLayout aspFrame;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  private PuzzleItemCategoryTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull SquareFrameLayout aspFrame, @NonNull ImageView ivIcon, @NonNull TextView tvDesc,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.aspFrame = aspFrame;
    this.ivIcon = ivIcon;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemCategoryTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemCategoryTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value as the inflated root, which bind needs; the
    // parent, if given, only shapes LayoutParams. attachToParent must be false when parent is
    // null, or addView throws.
    View root = inflater.inflate(R.layout.puzzle_item_category_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemCategoryTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order aspFrame, ivIcon, tvDesc, tvName; the first null breaks here with id
    // still set to that view's ID, skipping all later lookups.
    missingId: {
      id = R.id.aspFrame;
      SquareFrameLayout aspFrame = (SquareFrameLayout) rootView.findViewById(id);
      if (aspFrame == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = (ImageView) rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = (TextView) rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // The cast assumes rootView is this layout's LinearLayout root; any other root type throws
      // ClassCastException.
      return new PuzzleItemCategoryTemplateBinding((LinearLayout) rootView, aspFrame, ivIcon,
          tvDesc, tvName);
    }
    // For a missing tvDesc, for example, the message reads "Missing required view with ID: "
    // followed by the full resource name ending in id/tvDesc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

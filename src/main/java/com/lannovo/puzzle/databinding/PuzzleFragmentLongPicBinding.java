/*
 * Gives typed access to the views of puzzle_fragment_long_pic. inflate builds the layout and calls
 * bind, which finds the buttons, list and title by id. Unlike the other lookups, llMenu is not
 * searched for: the root itself is taken as that container. A missing child makes bind throw with
 * the child's id, so a returned instance has all fields set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleFragmentLongPicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnLocal;

  @NonNull
  public final ImageView btnSure;

  /**
   * Always the same object as the root, so changes made through llMenu, such as padding or
   * visibility, affect the whole fragment view.
   */
  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final RecyclerView rvPic;

  @NonNull
  public final TextView tvTitle;

  private PuzzleFragmentLongPicBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnLocal,
      @NonNull ImageView btnSure, @NonNull LinearLayout llMenu, @NonNull RecyclerView rvPic,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLocal = btnLocal;
    this.btnSure = btnSure;
    this.llMenu = llMenu;
    this.rvPic = rvPic;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentLongPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleFragmentLongPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind gets this layout's root; with attachToRoot true, inflate
    // would return parent instead.
    View root = inflater.inflate(R.layout.puzzle_fragment_long_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleFragmentLongPicBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing id is reported after the block.
    int id;
    missingId: {
      id = R.id.btnLocal;
      ImageView btnLocal = (ImageView) rootView.findViewById(id);
      if (btnLocal == null) {
        break missingId;
      }

      id = R.id.btnSure;
      ImageView btnSure = (ImageView) rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      // The root layout itself is the menu container.
      LinearLayout llMenu = (LinearLayout) rootView;

      // The root cast above runs before this lookup, so a root that is not a LinearLayout throws
      // ClassCastException before rvPic or tvTitle are searched.
      id = R.id.rvPic;
      RecyclerView rvPic = (RecyclerView) rootView.findViewById(id);
      if (rvPic == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // llMenu is passed twice, as the root and as the field, so getRoot() and the llMenu field
      // both return the one root object.
      return new PuzzleFragmentLongPicBinding(llMenu, btnLocal, btnSure, llMenu,
          rvPic, tvTitle);
    }
    // id here is never the llMenu step, because that step does no lookup; it is btnLocal, btnSure,
    // rvPic or tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

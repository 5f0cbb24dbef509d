/*
 * Binds a card layout whose root is a CardView and keeps six of its children. These are a choice
 * view, backup, icon and more images, and name and time labels. The inflate overloads inflate the
 * card and call bind. bind resolves each child by ID, constructs the binding only when all six are
 * found, and otherwise throws a NullPointerException naming the first missing ID.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleItemDraftBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Typed as plain View, so any view class under this ID is accepted; callers get only View
   * methods without casting.
   */
  @NonNull
  public final View btnChoice;

  @NonNull
  public final ImageView ivBackup;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  private PuzzleItemDraftBinding(@NonNull CardView rootView, @NonNull View btnChoice,
      @NonNull ImageView ivBackup, @NonNull ImageView ivIcon, @NonNull ImageView ivMore,
      @NonNull TextView tvName, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnChoice = btnChoice;
    this.ivBackup = ivBackup;
    this.ivIcon = ivIcon;
    this.ivMore = ivMore;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemDraftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemDraftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false ensures inflate returns the CardView root rather than the parent; when
    // attachToParent is true, addView does the attaching and parent must then be non-null.
    View root = inflater.inflate(R.layout.puzzle_item_draft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemDraftBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out of this labeled block with id still holding its ID, and the
    // remaining lookups are skipped.
    missingId: {
      id = R.id.btnChoice;
      // No cast here, unlike the lookups below, so this step can fail only by returning null.
      View btnChoice = rootView.findViewById(id);
      if (btnChoice == null) {
        break missingId;
      }

      id = R.id.ivBackup;
      ImageView ivBackup = (ImageView) rootView.findViewById(id);
      if (ivBackup == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = (ImageView) rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = (ImageView) rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = (TextView) rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast assumes the CardView root of this layout; a different root type throws
      // ClassCastException.
      return new PuzzleItemDraftBinding((CardView) rootView, btnChoice, ivBackup, ivIcon, ivMore,
          tvName, tvTime);
    }
    // Example: with btnChoice through tvName found and tvTime absent, id is R.id.tvTime and the
    // message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the puzzle_item_backup layout, whose root is a LinearLayout, to one checkbox, two image
 * views and four text views. Both inflate overloads end in bind, which looks up the seven views by
 * id in declaration order and either returns a binding holding all of them or throws, naming the
 * first missing id.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleItemBackupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the CheckBox only. Its checked state lives in the view, so when a view is reused the
   * caller must set it again rather than rely on the binding.
   */
  @NonNull
  public final CheckBox cbSelected;

  @NonNull
  public final ImageView ivBackup;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUpdateTime;

  /**
   * Stores the arguments unchanged. Only bind calls it, after confirming that each view was found.
   */
  private PuzzleItemBackupBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSelected,
      @NonNull ImageView ivBackup, @NonNull ImageView ivIcon, @NonNull TextView tvAuthor,
      @NonNull TextView tvInfo, @NonNull TextView tvName, @NonNull TextView tvUpdateTime) {
    this.rootView = rootView;
    this.cbSelected = cbSelected;
    this.ivBackup = ivBackup;
    this.ivIcon = ivIcon;
    this.tvAuthor = tvAuthor;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
    this.tvUpdateTime = tvUpdateTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemBackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, as is usual when a RecyclerView adapter supplies the parent, the
   * root gets the parent's LayoutParams without being added to it.
   */
  @NonNull
  public static PuzzleItemBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so root is always the inflated LinearLayout and never
    // the parent.
    View root = inflater.inflate(R.layout.puzzle_item_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemBackupBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; after a break it identifies the view that returned null.
    int id;
    missingId: {
      id = R.id.cbSelected;
      CheckBox cbSelected = rootView.findViewById(id);
      if (cbSelected == null) {
        break missingId;
      }

      id = R.id.ivBackup;
      ImageView ivBackup = rootView.findViewById(id);
      if (ivBackup == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView tvAuthor = rootView.findViewById(id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvUpdateTime;
      TextView tvUpdateTime = rootView.findViewById(id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new PuzzleItemBackupBinding((LinearLayout) rootView, cbSelected, ivBackup, ivIcon,
          tvAuthor, tvInfo, tvName, tvUpdateTime);
    }
    // getResourceName converts the numeric id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

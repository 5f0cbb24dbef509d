/*
 * Wraps one view tree of the puzzle_item_draft_cloud layout and keeps direct references to its
 * eleven child views, so callers need not look them up again. Either inflate overload builds the
 * tree and passes it to bind. bind finds each child by ID in a fixed order and stops at the first
 * one that is absent. Every field is set once by the private constructor and nothing changes it
 * afterwards, so a binding stays tied to the one tree it was made from.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.loading.LoadingView;

public final class PuzzleItemDraftCloudBinding implements ViewBinding {
  /**
   * The layout's root; bind casts the passed view to LinearLayout, so a root of any other class
   * fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivFailAgain;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSuccess;

  @NonNull
  public final LoadingView loading;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvUbid;

  @NonNull
  public final TextView tvUpdateTime;

  private PuzzleItemDraftCloudBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnMore,
      @NonNull FrameLayout flLoading, @NonNull ImageView ivDownload,
      @NonNull ImageView ivFailAgain, @NonNull ImageView ivIcon, @NonNull ImageView ivSuccess,
      @NonNull LoadingView loading, @NonNull TextView tvName, @NonNull TextView tvSize,
      @NonNull TextView tvUbid, @NonNull TextView tvUpdateTime) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.flLoading = flLoading;
    this.ivDownload = ivDownload;
    this.ivFailAgain = ivFailAgain;
    this.ivIcon = ivIcon;
    this.ivSuccess = ivSuccess;
    this.loading = loading;
    this.tvName = tvName;
    this.tvSize = tvSize;
    this.tvUbid = tvUbid;
    this.tvUpdateTime = tvUpdateTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemDraftCloudBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemDraftCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, because inflating with attach true would return the parent
    // rather than the new root, and bind would then cast the parent; addView below does the
    // attaching instead.
    View root = inflater.inflate(R.layout.puzzle_item_draft_cloud, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemDraftCloudBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Labeled block: any failed lookup breaks out to the throw below, while a full run of lookups
    // returns from inside it.
    missingId: {
      id = R.id.btnMore;
      ImageView btnMore = rootView.findViewById(id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.flLoading;
      FrameLayout flLoading = rootView.findViewById(id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.ivDownload;
      ImageView ivDownload = rootView.findViewById(id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.ivFailAgain;
      ImageView ivFailAgain = rootView.findViewById(id);
      if (ivFailAgain == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivSuccess;
      ImageView ivSuccess = rootView.findViewById(id);
      if (ivSuccess == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvUbid;
      TextView tvUbid = rootView.findViewById(id);
      if (tvUbid == null) {
        break missingId;
      }

      id = R.id.tvUpdateTime;
      TextView tvUpdateTime = rootView.findViewById(id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      // The root is cast rather than searched, because the root itself is the LinearLayout.
      return new PuzzleItemDraftCloudBinding((LinearLayout) rootView, btnMore, flLoading,
          ivDownload, ivFailAgain, ivIcon, ivSuccess, loading, tvName, tvSize, tvUbid,
          tvUpdateTime);
    }
    // Turns the numeric ID into its resource name for the message; for example, if only
    // tvUpdateTime was absent, the name ends in id/tvUpdateTime.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because the lookups stop at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

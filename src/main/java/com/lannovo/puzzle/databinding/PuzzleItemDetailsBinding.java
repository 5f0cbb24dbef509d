/*
 * Binds a details layout whose root is a LinearLayout and keeps eight of its children. Among them
 * are a use button, a loading container with a LoadingView, an icon, a content LinearLayout, name
 * and description labels, and a MaterialButton under the ID tvNum. Callers get a binding through
 * inflate or bind. bind resolves all eight IDs before constructing the object, and throws a
 * NullPointerException for the first one it cannot find.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.loading.LoadingView;

public final class PuzzleItemDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnUse;

  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LoadingView loading;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final MaterialButton tvNum;

  /**
   * Reached only from bind once all eight lookups have returned views.
   */
  private PuzzleItemDetailsBinding(@NonNull LinearLayout rootView, @NonNull Button btnUse,
      @NonNull FrameLayout flLoading, @NonNull ImageView ivIcon, @NonNull LinearLayout llContent,
      @NonNull LoadingView loading, @NonNull TextView tvDesc, @NonNull TextView tvName,
      @NonNull MaterialButton tvNum) {
    this.rootView = rootView;
    this.btnUse = btnUse;
    this.flLoading = flLoading;
    this.ivIcon = ivIcon;
    this.llContent = llContent;
    this.loading = loading;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleItemDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleItemDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the LinearLayout root itself, which
    // bind requires; a true attachToParent then calls addView, so parent must not be null in that
    // case.
    View root = inflater.inflate(R.layout.puzzle_item_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleItemDetailsBinding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup in progress, so the throw below can name exactly the view that
    // was absent.
    int id;
    // Lookups go btnUse, flLoading, ivIcon, llContent, loading, tvDesc, tvName, tvNum; the first
    // null skips the rest and leaves this block.
    missingId: {
      id = R.id.btnUse;
      Button btnUse = (Button) rootView.findViewById(id);
      if (btnUse == null) {
        break missingId;
      }

      id = R.id.flLoading;
      FrameLayout flLoading = (FrameLayout) rootView.findViewById(id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = (ImageView) rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = (LinearLayout) rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingView loading = (LoadingView) rootView.findViewById(id);
      if (loading == null) {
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

      // Cast to MaterialButton, so a plain Button under this ID would throw ClassCastException
      // even though btnUse above accepts a Button.
      id = R.id.tvNum;
      MaterialButton tvNum = (MaterialButton) rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      // The LinearLayout cast requires that bind be given this layout's root; any other root type
      // throws ClassCastException.
      return new PuzzleItemDetailsBinding((LinearLayout) rootView, btnUse, flLoading, ivIcon,
          llContent, loading, tvDesc, tvName, tvNum);
    }
    // Example: if btnUse through tvName are found and tvNum is not, the message ends with the full
    // resource name of tvNum.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

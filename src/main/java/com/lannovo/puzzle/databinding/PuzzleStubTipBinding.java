/*
 * Binds the puzzle_stub_tip layout, a RelativeLayout root with one TextView. inflate delegates to
 * bind, which requires that TextView and wraps it together with the root, so tvTip is never null
 * in a built instance.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleStubTipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvTip;

  private PuzzleStubTipBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleStubTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PuzzleStubTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the view is appended to parent through addView after inflation.
    // The inflated root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.puzzle_stub_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PuzzleStubTipBinding bind(@NonNull View rootView) {
    int id = R.id.tvTip;
    TextView tvTip = rootView.findViewById(id);
    // A missing tvTip is reported by its full resource name, ending in id/tvTip, through a
    // NullPointerException rather than by returning null.
    if (tvTip == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires a RelativeLayout root. Because tvTip is checked first, a wrong root that
    // does contain a tvTip still fails here.
    return new PuzzleStubTipBinding((RelativeLayout) rootView, tvTip);
  }
}

/*
 * Binds layout puzzle_fragment_backup to a Button and a RecyclerView under a NestedScrollableHost
 * root. The inflate overloads reach the private constructor only through bind. bind checks
 * btnBackup and then rvDraft. The cast in bind's return line requires the layout root to be a
 * NestedScrollableHost.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;
import com.dalrivio.common.widget.NestedScrollableHost;

public final class PuzzleFragmentBackupBinding implements ViewBinding {
  @NonNull
  private final NestedScrollableHost rootView;

  @NonNull
  public final Button btnBackup;

  @NonNull
  public final RecyclerView rvDraft;

  private PuzzleFragmentBackupBinding(@NonNull NestedScrollableHost rootView,
      @NonNull Button btnBackup, @NonNull RecyclerView rvDraft) {
    this.rootView = rootView;
    this.btnBackup = btnBackup;
    this.rvDraft = rvDraft;
  }

  /**
   * Narrows the View that ViewBinding.getRoot declares to NestedScrollableHost, so callers get the
   * concrete type without casting.
   */
  @Override
  @NonNull
  public NestedScrollableHost getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleFragmentBackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches by hand, so bind sees the layout root; attachToParent true with
   * a null parent throws at addView.
   */
  @NonNull
  public static PuzzleFragmentBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.puzzle_fragment_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With btnBackup present and rvDraft absent, id holds rvDraft when the block is left, so the
   * exception names rvDraft; any other root type passes both lookups and fails the cast with
   * ClassCastException.
   */
  @NonNull
  public static PuzzleFragmentBackupBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnBackup;
      Button btnBackup = rootView.findViewById(id);
      if (btnBackup == null) {
        break missingId;
      }

      id = R.id.rvDraft;
      RecyclerView rvDraft = rootView.findViewById(id);
      if (rvDraft == null) {
        break missingId;
      }

      return new PuzzleFragmentBackupBinding((NestedScrollableHost) rootView, btnBackup, rvDraft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds layout puzzle_dialog_rename, whose root must be a RelativeLayout, to three typed view
 * fields. Both inflate overloads end in bind, which looks up btnClose, btnSure and etName in that
 * order. It calls the private constructor only after all three are found, so no field is ever
 * null.
 */
package com.lannovo.puzzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lannovo.puzzle.R;

public final class PuzzleDialogRenameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final EditText etName;

  private PuzzleDialogRenameBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
      @NonNull Button btnSure, @NonNull EditText etName) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSure = btnSure;
    this.etName = etName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PuzzleDialogRenameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the root by hand when attachToParent is true, so bind always gets
   * the layout root; attachToParent true with a null parent throws at addView.
   */
  @NonNull
  public static PuzzleDialogRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.puzzle_dialog_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If btnSure and etName are both absent, id still holds btnSure when the block is left, so the
   * exception names btnSure. A root that is not a RelativeLayout gets past every lookup and then
   * fails the cast with ClassCastException.
   */
  @NonNull
  public static PuzzleDialogRenameBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSure;
      Button btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      return new PuzzleDialogRenameBinding((RelativeLayout) rootView, btnClose, btnSure, etName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

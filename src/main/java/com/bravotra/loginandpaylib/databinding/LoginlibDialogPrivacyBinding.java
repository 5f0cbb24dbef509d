/*
 * Binds the privacy dialog layout's views to typed fields so callers can reach them without
 * repeated lookups. Callers either inflate the layout through one of the two inflate methods, both
 * of which end in bind, or pass an existing root view straight to bind. bind checks each required
 * child in turn and fails fast with the resource name of the first one absent, so a returned
 * instance holds every listed view.
 */
package com.bravotra.loginandpaylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bravotra.loginandpaylib.R;

public final class LoginlibDialogPrivacyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as the root, because bind takes it from the root itself rather than
   * searching for a child.
   */
  @NonNull
  public final ConstraintLayout llBg;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvPrivacyCancel;

  @NonNull
  public final TextView tvPrivacyOk;

  private LoginlibDialogPrivacyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout llBg, @NonNull TextView tvAgreement,
      @NonNull TextView tvPrivacyCancel, @NonNull TextView tvPrivacyOk) {
    this.rootView = rootView;
    this.llBg = llBg;
    this.tvAgreement = tvAgreement;
    this.tvPrivacyCancel = tvPrivacyCancel;
    this.tvPrivacyOk = tvPrivacyOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginlibDialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into layout params until
    // the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginlibDialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes become layout params. Attaching
    // is done below by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.loginlib_dialog_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginlibDialogPrivacyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // The root must be a ConstraintLayout, or this cast throws ClassCastException before any
      // child is checked.
      ConstraintLayout llBg = (ConstraintLayout) rootView;

      id = R.id.tvAgreement;
      TextView tvAgreement = rootView.findViewById(id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_privacy_cancel;
      TextView tvPrivacyCancel = rootView.findViewById(id);
      if (tvPrivacyCancel == null) {
        break missingId;
      }

      id = R.id.tv_privacy_ok;
      TextView tvPrivacyOk = rootView.findViewById(id);
      if (tvPrivacyOk == null) {
        break missingId;
      }

      return new LoginlibDialogPrivacyBinding((ConstraintLayout) rootView, llBg, tvAgreement,
          tvPrivacyCancel, tvPrivacyOk);
    }
    // id still holds the last lookup tried. For example, if tvAgreement was found but
    // tv_privacy_cancel is absent, the name reported is that of tv_privacy_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

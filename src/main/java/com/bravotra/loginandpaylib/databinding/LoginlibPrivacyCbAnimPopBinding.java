/*
 * Binds the loginlib_privacy_cb_anim_pop layout, a ConstraintLayout holding a cursor image and a
 * message text. inflate creates the layout and passes its root to bind. bind looks up both
 * children and throws, naming the first missing one, or otherwise stores them with the root.
 */
package com.bravotra.loginandpaylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bravotra.loginandpaylib.R;

public final class LoginlibPrivacyCbAnimPopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCursor;

  @NonNull
  public final TextView tvMessage;

  private LoginlibPrivacyCbAnimPopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCursor, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.ivCursor = ivCursor;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginlibPrivacyCbAnimPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginlibPrivacyCbAnimPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens here rather than in the inflater call, so a true flag with a null parent
    // cannot be honoured.
    View root = inflater.inflate(R.layout.loginlib_privacy_cb_anim_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginlibPrivacyCbAnimPopBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // The cursor image is searched before the message, and that order decides which id the
      // exception names when both are missing.
      id = R.id.iv_cursor;
      ImageView ivCursor = rootView.findViewById(id);
      if (ivCursor == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException after both
      // lookups succeed.
      return new LoginlibPrivacyCbAnimPopBinding((ConstraintLayout) rootView, ivCursor, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

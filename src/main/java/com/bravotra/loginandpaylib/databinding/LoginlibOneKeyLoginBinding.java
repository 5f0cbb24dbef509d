/*
 * Holds the one-key login layout's quit image and hint text as fields. Both inflate paths end in
 * bind, which looks up the two children in order and throws with the resource name of the first
 * one not found. The root is kept as a LinearLayout and returned by getRoot.
 */
package com.bravotra.loginandpaylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravotra.loginandpaylib.R;

public final class LoginlibOneKeyLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivOneKeyQuit;

  @NonNull
  public final TextView tvVipHint;

  private LoginlibOneKeyLoginBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivOneKeyQuit, @NonNull TextView tvVipHint) {
    this.rootView = rootView;
    this.ivOneKeyQuit = ivOneKeyQuit;
    this.tvVipHint = tvVipHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginlibOneKeyLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginlibOneKeyLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with false gives the root the parent's layout params without
    // adding it, so the addView below is the only attach step.
    View root = inflater.inflate(R.layout.loginlib_one_key_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginlibOneKeyLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // The quit image is checked first, so when both children are absent the message names
      // iv_one_key_quit.
      id = R.id.iv_one_key_quit;
      ImageView ivOneKeyQuit = rootView.findViewById(id);
      if (ivOneKeyQuit == null) {
        break missingId;
      }

      id = R.id.tv_vip_hint;
      TextView tvVipHint = rootView.findViewById(id);
      if (tvVipHint == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout, and this
      // happens only after both children have been found.
      return new LoginlibOneKeyLoginBinding((LinearLayout) rootView, ivOneKeyQuit, tvVipHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

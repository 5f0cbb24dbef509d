/*
 * Binds the loginlib_activity_web layout, a LinearLayout root, to five required children, two of
 * them project view classes. inflate produces the tree and delegates to bind. bind resolves the
 * children by ID in a fixed order and throws on the first one absent, so every field is non-null
 * in a constructed instance.
 */
package com.bravotra.loginandpaylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.bravotra.loginandpaylib.R;
import com.bravotra.loginandpaylib.ui.view.CustomWebView;
import com.bravotra.loginandpaylib.ui.view.PressedImageView;

public final class LoginlibActivityWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PressedImageView ivClose;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as the project's CustomWebView, so the layout element with ID webView must be that class
   * or a subclass.
   */
  @NonNull
  public final CustomWebView webView;

  private LoginlibActivityWebBinding(@NonNull LinearLayout rootView,
      @NonNull PressedImageView ivClose, @NonNull ProgressBar progressbar, @NonNull Toolbar toolbar,
      @NonNull TextView tvTitle, @NonNull CustomWebView webView) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.progressbar = progressbar;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginlibActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginlibActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach the tree; addView does that afterwards and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.loginlib_activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginlibActivityWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup records its ID first, so after a break id names the first missing view. For
    // example, if toolbar is absent, id holds R.id.toolbar.
    missingId: {
      id = R.id.iv_close;
      PressedImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = rootView.findViewById(id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      // The generic findViewById casts to CustomWebView, so a differently typed element with this
      // ID throws ClassCastException instead of reaching the null check.
      CustomWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new LoginlibActivityWebBinding((LinearLayout) rootView, ivClose, progressbar, toolbar,
          tvTitle, webView);
    }
    // Converts the recorded ID into its package-qualified name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the five required child views of the authsdk_dialog_layout tree, plus
 * its LinearLayout root. Callers either inflate, which builds the tree and delegates to bind, or
 * call bind directly on a tree that already exists. bind looks up every child by ID in a fixed
 * order and refuses to build the object if any one is absent, so a constructed instance never
 * holds a null field.
 */
package com.bravotra.loginandpaylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravotra.loginandpaylib.R;

public final class AuthsdkDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton authsdkBackBtn;

  @NonNull
  public final ProgressBar authsdkProgressBar;

  @NonNull
  public final RelativeLayout authsdkTitleRl;

  @NonNull
  public final TextView authsdkTitleTv;

  @NonNull
  public final WebView authsdkWebview;

  private AuthsdkDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton authsdkBackBtn, @NonNull ProgressBar authsdkProgressBar,
      @NonNull RelativeLayout authsdkTitleRl, @NonNull TextView authsdkTitleTv,
      @NonNull WebView authsdkWebview) {
    this.rootView = rootView;
    this.authsdkBackBtn = authsdkBackBtn;
    this.authsdkProgressBar = authsdkProgressBar;
    this.authsdkTitleRl = authsdkTitleRl;
    this.authsdkTitleTv = authsdkTitleTv;
    this.authsdkWebview = authsdkWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthsdkDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthsdkDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the tree, so the parent only shapes layout
    // parameters. The explicit addView then attaches it, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.authsdk_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthsdkDialogLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the first
    // missing view. Success returns from inside the block and never reaches the throw below.
    missingId: {
      id = R.id.authsdk_back_btn;
      ImageButton authsdkBackBtn = rootView.findViewById(id);
      if (authsdkBackBtn == null) {
        break missingId;
      }

      id = R.id.authsdk_progressBar;
      ProgressBar authsdkProgressBar = rootView.findViewById(id);
      if (authsdkProgressBar == null) {
        break missingId;
      }

      id = R.id.authsdk_title_rl;
      RelativeLayout authsdkTitleRl = rootView.findViewById(id);
      if (authsdkTitleRl == null) {
        break missingId;
      }

      id = R.id.authsdk_title_tv;
      TextView authsdkTitleTv = rootView.findViewById(id);
      if (authsdkTitleTv == null) {
        break missingId;
      }

      id = R.id.authsdk_webview;
      WebView authsdkWebview = rootView.findViewById(id);
      if (authsdkWebview == null) {
        break missingId;
      }

      return new AuthsdkDialogLayoutBinding((LinearLayout) rootView, authsdkBackBtn,
          authsdkProgressBar, authsdkTitleRl, authsdkTitleTv, authsdkWebview);
    }
    // Turns the numeric ID into its full resource name, of the form package:id/entry. For example,
    // a missing WebView yields a message ending in id/authsdk_webview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the authsdk_loading_dialog_layout tree, exposing one ImageView child and the LinearLayout
 * root under two names. inflate builds the tree and delegates to bind. bind performs a single ID
 * lookup and throws if that view is absent.
 */
package com.bravotra.loginandpaylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravotra.loginandpaylib.R;

public final class AuthsdkLoadingDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView authsdkIvLoading;

  /**
   * This is the same object as the root; bind casts the root to fill it rather than searching by
   * ID.
   */
  @NonNull
  public final LinearLayout authsdkLlyLoading;

  private AuthsdkLoadingDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView authsdkIvLoading, @NonNull LinearLayout authsdkLlyLoading) {
    this.rootView = rootView;
    this.authsdkIvLoading = authsdkIvLoading;
    this.authsdkLlyLoading = authsdkLlyLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthsdkLoadingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthsdkLoadingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached and added here by hand, so attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.authsdk_loading_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthsdkLoadingDialogLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Only authsdk_iv_loading is searched for, so it is the only ID the exception below can ever
    // name.
    missingId: {
      id = R.id.authsdk_iv_loading;
      ImageView authsdkIvLoading = rootView.findViewById(id);
      if (authsdkIvLoading == null) {
        break missingId;
      }

      LinearLayout authsdkLlyLoading = (LinearLayout) rootView;

      return new AuthsdkLoadingDialogLayoutBinding((LinearLayout) rootView, authsdkIvLoading,
          authsdkLlyLoading);
    }
    // Reached only through break missingId; getResourceName gives the package-qualified name of
    // the stored ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

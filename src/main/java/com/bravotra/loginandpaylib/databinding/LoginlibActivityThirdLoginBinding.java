/*
 * Binds the loginlib_activity_third_login layout, a LinearLayout root, to ten public fields,
 * including a nested binding for the other_login subtree. inflate builds the tree and hands it to
 * bind, which resolves each child by ID in a fixed order. If any required ID is absent, bind
 * throws before construction, naming the first one missing.
 */
package com.bravotra.loginandpaylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravotra.loginandpaylib.R;
import com.bravotra.loginandpaylib.ui.view.PressedImageView;

public final class LoginlibActivityThirdLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAuth;

  @NonNull
  public final PressedImageView ivClose;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final LinearLayout linearAgreement;

  /**
   * Holds the binding produced from the other_login container, so that section's views are reached
   * through this object.
   */
  @NonNull
  public final LoginlibOtherLoginMethodBinding otherLogin;

  /**
   * The same object as rootView; bind casts the root to fill it rather than searching by ID.
   */
  @NonNull
  public final LinearLayout pageBg;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvVipHint;

  private LoginlibActivityThirdLoginBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbAuth, @NonNull PressedImageView ivClose, @NonNull ImageView ivHead,
      @NonNull LinearLayout linearAgreement, @NonNull LoginlibOtherLoginMethodBinding otherLogin,
      @NonNull LinearLayout pageBg, @NonNull TextView tvAgreement, @NonNull TextView tvLogin,
      @NonNull TextView tvNickName, @NonNull TextView tvVipHint) {
    this.rootView = rootView;
    this.cbAuth = cbAuth;
    this.ivClose = ivClose;
    this.ivHead = ivHead;
    this.linearAgreement = linearAgreement;
    this.otherLogin = otherLogin;
    this.pageBg = pageBg;
    this.tvAgreement = tvAgreement;
    this.tvLogin = tvLogin;
    this.tvNickName = tvNickName;
    this.tvVipHint = tvVipHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginlibActivityThirdLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginlibActivityThirdLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the tree; the explicit addView does, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.loginlib_activity_third_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginlibActivityThirdLoginBinding bind(@NonNull View rootView) {
    // 代码是自动生成的，你不会以其他方式写的
    // 是为了优化编译后字节码的大小和性能
    int id;
    // Setting id before every lookup lets a break report exactly which view was missing. The first
    // gap in this order wins: with iv_head and tv_login both absent, only iv_head is named.
    missingId: {
      id = R.id.cb_auth;
      CheckBox cbAuth = rootView.findViewById(id);
      if (cbAuth == null) {
        break missingId;
      }

      id = R.id.iv_close;
      PressedImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_head;
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.linear_agreement;
      LinearLayout linearAgreement = rootView.findViewById(id);
      if (linearAgreement == null) {
        break missingId;
      }

      id = R.id.other_login;
      View otherLogin = rootView.findViewById(id);
      if (otherLogin == null) {
        break missingId;
      }
      // The nested bind runs before tv_agreement and the later views are checked, so an exception
      // from it precedes any missing-ID error for them.
      LoginlibOtherLoginMethodBinding binding_otherLogin = LoginlibOtherLoginMethodBinding.bind(otherLogin);

      // No lookup is needed here, so this step can never trigger the break and no ID is recorded
      // for it.
      LinearLayout pageBg = (LinearLayout) rootView;

      id = R.id.tv_agreement;
      TextView tvAgreement = rootView.findViewById(id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = rootView.findViewById(id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_nick_name;
      TextView tvNickName = rootView.findViewById(id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.tv_vip_hint;
      TextView tvVipHint = rootView.findViewById(id);
      if (tvVipHint == null) {
        break missingId;
      }

      return new LoginlibActivityThirdLoginBinding((LinearLayout) rootView, cbAuth, ivClose, ivHead,
          linearAgreement, binding_otherLogin, pageBg, tvAgreement, tvLogin, tvNickName, tvVipHint);
    }
    // Builds the message from the package-qualified resource name of the last ID stored before the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

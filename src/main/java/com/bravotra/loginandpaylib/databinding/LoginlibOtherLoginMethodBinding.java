/*
 * Exposes the alternative-login row: two divider views, four PressedImageView buttons and a
 * caption, all found under a LinearLayout root. inflate builds the layout and hands its root to
 * bind, while bind can also be called on a root created elsewhere. bind searches for the seven
 * children in a fixed order, updating id before each search, and stops at the first one absent so
 * the exception names exactly that view. Only when all seven are found does it build the instance.
 */
package com.bravotra.loginandpaylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravotra.loginandpaylib.R;
import com.bravotra.loginandpaylib.ui.view.PressedImageView;

public final class LoginlibOtherLoginMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept as plain View, so bind accepts any view type for the dividers and never narrows them to a
   * subclass.
   */
  @NonNull
  public final View dividerLeft;

  @NonNull
  public final View dividerRight;

  @NonNull
  public final PressedImageView ivOneKeyLogin;

  @NonNull
  public final PressedImageView ivPhoneLogin;

  @NonNull
  public final PressedImageView ivQqLogin;

  @NonNull
  public final PressedImageView ivWechatLogin;

  @NonNull
  public final TextView tvOtherLogin;

  private LoginlibOtherLoginMethodBinding(@NonNull LinearLayout rootView,
      @NonNull View dividerLeft, @NonNull View dividerRight,
      @NonNull PressedImageView ivOneKeyLogin, @NonNull PressedImageView ivPhoneLogin,
      @NonNull PressedImageView ivQqLogin, @NonNull PressedImageView ivWechatLogin,
      @NonNull TextView tvOtherLogin) {
    this.rootView = rootView;
    this.dividerLeft = dividerLeft;
    this.dividerRight = dividerRight;
    this.ivOneKeyLogin = ivOneKeyLogin;
    this.ivPhoneLogin = ivPhoneLogin;
    this.ivQqLogin = ivQqLogin;
    this.ivWechatLogin = ivWechatLogin;
    this.tvOtherLogin = tvOtherLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginlibOtherLoginMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginlibOtherLoginMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loginlib_other_login_method, parent, false);
    // The inflater was told not to attach, so this is the only place the root joins the parent. A
    // true flag therefore requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginlibOtherLoginMethodBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.divider_left;
      View dividerLeft = rootView.findViewById(id);
      if (dividerLeft == null) {
        break missingId;
      }

      id = R.id.divider_right;
      View dividerRight = rootView.findViewById(id);
      if (dividerRight == null) {
        break missingId;
      }

      id = R.id.iv_one_key_login;
      // findViewById is generic, so if the view with this id is not a PressedImageView the
      // assignment throws ClassCastException instead of taking the missing-view path.
      PressedImageView ivOneKeyLogin = rootView.findViewById(id);
      if (ivOneKeyLogin == null) {
        break missingId;
      }

      id = R.id.iv_phone_login;
      PressedImageView ivPhoneLogin = rootView.findViewById(id);
      if (ivPhoneLogin == null) {
        break missingId;
      }

      id = R.id.iv_qq_login;
      PressedImageView ivQqLogin = rootView.findViewById(id);
      if (ivQqLogin == null) {
        break missingId;
      }

      id = R.id.iv_wechat_login;
      PressedImageView ivWechatLogin = rootView.findViewById(id);
      if (ivWechatLogin == null) {
        break missingId;
      }

      // The caption is searched last. For example, if both iv_qq_login and tv_other_login are
      // absent, the search stops at iv_qq_login and only that name is reported.
      id = R.id.tv_other_login;
      TextView tvOtherLogin = rootView.findViewById(id);
      if (tvOtherLogin == null) {
        break missingId;
      }

      return new LoginlibOtherLoginMethodBinding((LinearLayout) rootView, dividerLeft, dividerRight,
          ivOneKeyLogin, ivPhoneLogin, ivQqLogin, ivWechatLogin, tvOtherLogin);
    }
    // getResourceName gives the package:type/entry form of the id that failed, and that is what
    // the message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the loginlib_activity_phone_login layout, whose root must be a ScrollView, to nineteen
 * public fields, one of them a nested binding. inflate creates the tree and delegates to bind.
 * bind resolves every field by ID in declaration order and builds the nested binding as soon as
 * its container is found. It throws on the first absent ID, so a constructed instance never holds
 * a null field.
 */
package com.bravotra.loginandpaylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bravotra.loginandpaylib.R;
import com.bravotra.loginandpaylib.ui.view.PressedImageView;
import com.bravotra.loginandpaylib.ui.view.PressedTextView;

public final class LoginlibActivityPhoneLoginBinding implements ViewBinding {
  /**
   * Declared as ScrollView because bind casts the root to that type. That cast runs only after
   * every child lookup has succeeded, so a wrong root type surfaces as a ClassCastException at the
   * end.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox cbAuth;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etImgCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivClearMsgCode;

  @NonNull
  public final ImageView ivClearPhone;

  @NonNull
  public final PressedImageView ivClose;

  @NonNull
  public final ImageView ivImageCode;

  @NonNull
  public final LinearLayout linearAgreement;

  @NonNull
  public final LinearLayout llCode;

  @NonNull
  public final LinearLayout llImg;

  @NonNull
  public final LinearLayout llPhone;

  /**
   * This is not a view but the binding built for the other_login subtree, so that subtree's views
   * are reached through it.
   */
  @NonNull
  public final LoginlibOtherLoginMethodBinding otherLogin;

  /**
   * Unlike pageBg in the third-login binding, this is a ConstraintLayout found by ID inside the
   * root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout pageBg;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final PressedTextView tvGetCode;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvLoginTitle;

  @NonNull
  public final TextView tvVipHint;

  private LoginlibActivityPhoneLoginBinding(@NonNull ScrollView rootView, @NonNull CheckBox cbAuth,
      @NonNull EditText etCode, @NonNull EditText etImgCode, @NonNull EditText etPhone,
      @NonNull ImageView ivClearMsgCode, @NonNull ImageView ivClearPhone,
      @NonNull PressedImageView ivClose, @NonNull ImageView ivImageCode,
      @NonNull LinearLayout linearAgreement, @NonNull LinearLayout llCode,
      @NonNull LinearLayout llImg, @NonNull LinearLayout llPhone,
      @NonNull LoginlibOtherLoginMethodBinding otherLogin, @NonNull ConstraintLayout pageBg,
      @NonNull TextView tvAgreement, @NonNull PressedTextView tvGetCode, @NonNull TextView tvLogin,
      @NonNull TextView tvLoginTitle, @NonNull TextView tvVipHint) {
    this.rootView = rootView;
    this.cbAuth = cbAuth;
    this.etCode = etCode;
    this.etImgCode = etImgCode;
    this.etPhone = etPhone;
    this.ivClearMsgCode = ivClearMsgCode;
    this.ivClearPhone = ivClearPhone;
    this.ivClose = ivClose;
    this.ivImageCode = ivImageCode;
    this.linearAgreement = linearAgreement;
    this.llCode = llCode;
    this.llImg = llImg;
    this.llPhone = llPhone;
    this.otherLogin = otherLogin;
    this.pageBg = pageBg;
    this.tvAgreement = tvAgreement;
    this.tvGetCode = tvGetCode;
    this.tvLogin = tvLogin;
    this.tvLoginTitle = tvLoginTitle;
    this.tvVipHint = tvVipHint;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginlibActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginlibActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached so the parent only supplies layout parameters. The manual
    // addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.loginlib_activity_phone_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginlibActivityPhoneLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // IDs are checked in the order written. If both et_phone and tv_login are missing, id still
    // holds et_phone at the break, so only that name is reported.
    missingId: {
      id = R.id.cb_auth;
      CheckBox cbAuth = rootView.findViewById(id);
      if (cbAuth == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_img_code;
      EditText etImgCode = rootView.findViewById(id);
      if (etImgCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.iv_clear_msg_code;
      ImageView ivClearMsgCode = rootView.findViewById(id);
      if (ivClearMsgCode == null) {
        break missingId;
      }

      id = R.id.iv_clear_phone;
      ImageView ivClearPhone = rootView.findViewById(id);
      if (ivClearPhone == null) {
        break missingId;
      }

      id = R.id.iv_close;
      PressedImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_image_code;
      ImageView ivImageCode = rootView.findViewById(id);
      if (ivImageCode == null) {
        break missingId;
      }

      id = R.id.linear_agreement;
      LinearLayout linearAgreement = rootView.findViewById(id);
      if (linearAgreement == null) {
        break missingId;
      }

      id = R.id.ll_code;
      LinearLayout llCode = rootView.findViewById(id);
      if (llCode == null) {
        break missingId;
      }

      id = R.id.ll_img;
      LinearLayout llImg = rootView.findViewById(id);
      if (llImg == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      LinearLayout llPhone = rootView.findViewById(id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.other_login;
      // This is looked up as a plain View because only its presence is checked here. The typed
      // wrapper comes from the bind call on the next line.
      View otherLogin = rootView.findViewById(id);
      if (otherLogin == null) {
        break missingId;
      }
      // This runs before page_bg and the text views are checked, so anything it throws surfaces
      // ahead of a missing-ID error for those later views.
      LoginlibOtherLoginMethodBinding binding_otherLogin = LoginlibOtherLoginMethodBinding.bind(otherLogin);

      id = R.id.page_bg;
      ConstraintLayout pageBg = rootView.findViewById(id);
      if (pageBg == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = rootView.findViewById(id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_get_code;
      // findViewById infers PressedTextView from the assignment, so an element of another type
      // with this ID fails with ClassCastException here rather than yielding null.
      PressedTextView tvGetCode = rootView.findViewById(id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = rootView.findViewById(id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_login_title;
      TextView tvLoginTitle = rootView.findViewById(id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.tv_vip_hint;
      TextView tvVipHint = rootView.findViewById(id);
      if (tvVipHint == null) {
        break missingId;
      }

      return new LoginlibActivityPhoneLoginBinding((ScrollView) rootView, cbAuth, etCode, etImgCode,
          etPhone, ivClearMsgCode, ivClearPhone, ivClose, ivImageCode, linearAgreement, llCode,
          llImg, llPhone, binding_otherLogin, pageBg, tvAgreement, tvGetCode, tvLogin, tvLoginTitle,
          tvVipHint);
    }
    // The message carries the full resource name for id, for example one ending in id/tv_vip_hint
    // when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the login library's settings: three required connection strings (base URL, android id,
 * product info), optional sign-in ids and policy links, and the drawable, color and string
 * resources and vertical offsets for the login screens and the privacy dialog. Instances are meant
 * to come from builder(). A caller chains the Builder's with* and addHeader calls, and build()
 * checks the three required strings before copying every builder field into a new
 * LoginLibProperty. After that the object offers only getters, so its scalar values are fixed. The
 * header map is the exception: a builder and every property it builds share one HashMap. The UI
 * defaults are declared both here and on Builder, and a built object only ever shows the Builder's
 * copies.
 */
package com.bravotra.loginandpaylib.config;

import com.bravotra.loginandpaylib.R;

import java.util.HashMap;

/**
 * No constructor is declared, so Java supplies a public no-argument one. An instance made that way
 * skips build()'s checks and keeps the initialisers below, with baseUrl, androidId, productInfo
 * and header all null.
 */
public class LoginLibProperty {


    /**
     * 是否是测试环境
     */
    private boolean isDebug;
    /**
     * 是否已经勾选
     */
    private boolean isChecked;
    /**
     * 基地址
     */
    private String baseUrl;
    /**
     * androidId
     */
    private String androidId;
    /**
     * 产品信息
     */
    private String productInfo;
    /**
     * 附加header
     */
    private HashMap<String, String> header;
    /**
     * 一键登录token
     */
    private String oneKeyToken;
    /**
     * 微信appId
     */
    private String wechatAppId;
    /**
     * qq appId
     */
    private String qqAppId;

    /**
     * 用户协议连接地址
     */
    private String userAgreementUrl;

    /**
     * 隐私政策链接地址
     */
    private String privacyUrl;
    /**
     * 返回按钮图标资源id
     */
    private int backBtnResId = R.drawable.loginlib_ic_back_black;
    /**
     * 应用logo图标资源id
     */
    private int logoImgResId = R.drawable.loginlib_default_head;
    /**
     * 登录按钮资源id
     */
    private int logBtnResId = R.drawable.loginlib_slc_login_btn;
    /**
     * 隐私政策复选按钮资源id
     */
    private int privacyCbResId = R.drawable.loginlib_slc_cb_policy;
    /**
     * 微信登录按钮资源id
     */
    private int wechatResId = R.drawable.loginlib_ic_wechat;
    /**
     * qq登录按钮资源id
     */
    private int qqtResId = R.drawable.loginlib_ic_qq;
    /**
     * 手机号登录按钮资源id
     */
    private int phoneResId = R.drawable.loginlib_ic_phone;
    /**
     * 页面背景id
     */
    private int pageBgResId = R.drawable.loginlib_shape_page_bg;
    /**
     * 弹出框背景id
     */
    private int dialogBgResId = R.drawable.loginlib_shape_page_bg;
    /**
     * 弹出框取消按钮背景id
     */
    private int dialogCancelBtnResId = R.drawable.loginlib_shape_privacy_cancel;
    /**
     * 弹出框确定按钮背景id
     */
    private int dialogOkBtnResId = R.drawable.loginlib_shape_privacy_ok;
    /**
     * 手机号控件文字颜色
     */
    private int numberColor = R.color.loginlib_color_black;
    /**
     * 登录按钮文字颜色
     */
    private int logBtnTextColor = R.color.loginlib_color_black;
    /**
     * 隐私条文字颜色
     */
    private int privacyColor = R.color.loginlib_color_999999;
    /**
     * 隐私条可点击文字颜色
     */
    private int privacyClickColor = R.color.loginlib_color_2196F3;
    /**
     * VIP提示文本颜色
     */
    private int vipHintTextColor = R.color.loginlib_color_2196F3;
    /**
     * 其他方式登录文字颜色
     */
    private int otherLoginTextColor = R.color.loginlib_color_999999;
    /**
     * 手机号登录页面标题文字颜色
     */
    private int phonePageTitleTextColor = R.color.loginlib_color_white;
    /**
     * 手机号登录页面输入框提示文字颜色
     */
    private int phonePageInputHintTextColor = R.color.loginlib_color_white;
    /**
     * 手机号登录页面输入框文字颜色
     */
    private int phonePageInputTextColor = R.color.loginlib_color_white;
    /**
     * 弹出框文字颜色
     */
    private int dialogContentTextColor = R.color.loginlib_color_black;
    /**
     * 弹出框可点击文字颜色
     */
    private int dialogContentTextClickColor = R.color.loginlib_color_2196F3;
    /**
     * 弹出框取消按钮文字颜色
     */
    private int dialogCancelTextColor = R.color.loginlib_color_black;
    /**
     * 弹出框确定按钮文字颜色
     */
    private int dialogOkTextColor = R.color.loginlib_color_black;
    /**
     * app名称文本
     */
    private int appName = R.string.loginlib_app_name;
    /**
     * VIP信息文本
     */
    private int vipHintText = R.string.loginlib_vip_hint;

    /**
     * logo的y轴偏移
     */
    private int logoOffsetY = 20;
    /**
     * 手机号的y轴偏移
     */
    private int numFieldOffsetY = 120;
    /**
     * VIP提示的y轴偏移
     */
    private int vipHintOffsetY = 160;
    /**
     * 登录按钮的y轴偏移
     */
    private int logBtnOffsetY = 230;
    /**
     * 隐私政策的y轴偏移
     */
    private int privacyOffsetY = 300;


    /**
     * 新建一个builder
     *
     * @return builder
     */
    public static Builder builder() {
        // Each call returns a separate Builder with its own new header map, so two builders never
        // share headers; only properties built from the same builder do.
        return new Builder();
    }

    /**
     * {@link #isChecked}
     */
    public boolean isChecked() {
        // False unless withIsChecked(true) was called on the builder, since the flag is never
        // initialised and so takes Java's default.
        return isChecked;
    }

    /**
     * {@link #isDebug}
     */
    public boolean isDebug() {
        // False by default. UrlManager.getOcpcChannelUrl reads this flag on every call to choose
        // between its test and production channel URL.
        return isDebug;
    }

    /**
     * {@link #baseUrl}
     */
    public String getBaseUrl() {
        // Non-null whenever the object came from build(), which rejects a null baseUrl; an empty
        // string is not rejected and can still come back here.
        return baseUrl;
    }

    /**
     * {@link #androidId}
     */
    public String getAndroidId() {
        // Carries the same guarantee as getBaseUrl: build() refuses null but accepts any other
        // string, including an empty one.
        return androidId;
    }

    /**
     * {@link #productInfo}
     */
    public String getProductInfo() {
        // Non-null for a built object because build() checks it third, after baseUrl and
        // androidId.
        return productInfo;
    }

    /**
     * {@link #header}
     */
    public HashMap<String, String> getHeader() {
        // Returns the builder's own map, not a copy. An entry put through this reference, or a
        // later addHeader call on the builder that made this object, shows up here and in every
        // other property from that builder. The result is null only for an instance made without
        // build().
        return header;
    }

    /**
     * {@link #oneKeyToken}
     */
    public String getOneKeyToken() {
        // Null unless withOneKeyToken was called, because build() does not require this value.
        return oneKeyToken;
    }

    /**
     * {@link #wechatAppId}
     */
    public String getWechatAppId() {
        // Optional like the token: it stays null unless withWechatAppId was set.
        return wechatAppId;
    }

    /**
     * {@link #qqAppId}
     */
    public String getQqAppId() {
        // Optional: it stays null unless withQqAppId was set, and build() does not check it.
        return qqAppId;
    }

    /**
     * {@link #backBtnResId}
     */
    public int getBackBtnResId() {
        // Returns a drawable resource id, not a Drawable. It defaults to loginlib_ic_back_black
        // when the builder setter is never called.
        return backBtnResId;
    }

    /**
     * {@link #logoImgResId}
     */
    public int getLogoImgResId() {
        return logoImgResId;
    }

    /**
     * {@link #logBtnResId}
     */
    public int getLogBtnResId() {
        // Returns a drawable resource id used as the login button background; by default it is the
        // loginlib_slc_login_btn drawable.
        return logBtnResId;
    }

    /**
     * {@link #privacyCbResId}
     */
    public int getPrivacyCbResId() {
        // Returns the drawable resource id for the privacy checkbox; the default is
        // loginlib_slc_cb_policy.
        return privacyCbResId;
    }

    /**
     * {@link #wechatResId}
     */
    public int getWechatResId() {
        return wechatResId;
    }

    /**
     * {@link #qqtResId}
     */
    public int getQqtResId() {
        return qqtResId;
    }

    /**
     * {@link #phoneResId}
     */
    public int getPhoneResId() {
        return phoneResId;
    }

    /**
     * {@link #pageBgResId}
     */
    public int getPageBgResId() {
        return pageBgResId;
    }

    /**
     * {@link #dialogBgResId}
     */
    public int getDialogBgResId() {
        // Defaults to the same drawable as getPageBgResId, so the dialog and the page share one
        // background until withDialogBgResId sets another.
        return dialogBgResId;
    }

    /**
     * {@link #dialogCancelBtnResId}
     */
    public int getDialogCancelBtnResId() {
        return dialogCancelBtnResId;
    }

    /**
     * {@link #dialogOkBtnResId}
     */
    public int getDialogOkBtnResId() {
        return dialogOkBtnResId;
    }

    /**
     * {@link #numberColor}
     */
    public int getNumberColor() {
        // Returns an R.color resource id (default loginlib_color_black), not a packed color value.
        // The same holds for every color getter below.
        return numberColor;
    }

    /**
     * {@link #logBtnTextColor}
     */
    public int getLogBtnTextColor() {
        return logBtnTextColor;
    }

    /**
     * {@link #privacyColor}
     */
    public int getPrivacyColor() {
        return privacyColor;
    }

    /**
     * {@link #privacyClickColor}
     */
    public int getPrivacyClickColor() {
        return privacyClickColor;
    }

    /**
     * {@link #vipHintTextColor}
     */
    public int getVipHintTextColor() {
        // Shares its default color resource with privacyClickColor and
        // dialogContentTextClickColor, so all three look alike unless they are set separately.
        return vipHintTextColor;
    }

    /**
     * {@link #otherLoginTextColor}
     */
    public int getOtherLoginTextColor() {
        return otherLoginTextColor;
    }

    /**
     * {@link #phonePageTitleTextColor}
     */
    public int getPhonePageTitleTextColor() {
        return phonePageTitleTextColor;
    }

    /**
     * {@link #phonePageInputHintTextColor}
     */
    public int getPhonePageInputHintTextColor() {
        return phonePageInputHintTextColor;
    }

    /**
     * {@link #phonePageInputTextColor}
     */
    public int getPhonePageInputTextColor() {
        return phonePageInputTextColor;
    }

    /**
     * {@link #dialogContentTextColor}
     */
    public int getDialogContentTextColor() {
        // Returns a color resource id. Its default matches the cancel and ok button text colors.
        return dialogContentTextColor;
    }

    /**
     * {@link #dialogContentTextClickColor}
     */
    public int getDialogContentTextClickColor() {
        return dialogContentTextClickColor;
    }

    /**
     * {@link #dialogCancelTextColor}
     */
    public int getDialogCancelTextColor() {
        return dialogCancelTextColor;
    }

    /**
     * {@link #dialogOkTextColor}
     */
    public int getDialogOkTextColor() {
        return dialogOkTextColor;
    }

    /**
     * {@link #appName}
     */
    public int getAppName() {
        // Returns a string resource id, not the text itself; getVipHintText works the same way.
        return appName;
    }

    /**
     * {@link #vipHintText}
     */
    public int getVipHintText() {
        return vipHintText;
    }

    /**
     * {@link #logoOffsetY}
     */
    public int getLogoOffsetY() {
        // Default 20. With the other defaults, the offsets grow from the top of the screen down:
        // logo 20, number field 120, VIP hint 160, login button 230, privacy 300.
        return logoOffsetY;
    }

    /**
     * {@link #numFieldOffsetY}
     */
    public int getNumFieldOffsetY() {
        // Default 120, which places the number field between the logo (20) and the VIP hint (160)
        // under the default layout.
        return numFieldOffsetY;
    }

    /**
     * {@link #privacyOffsetY}
     */
    public int getPrivacyOffsetY() {
        // Default 300, the largest default offset. Nothing checks that it stays above or below the
        // other offsets.
        return privacyOffsetY;
    }

    /**
     * {@link #logBtnOffsetY}
     */
    public int getLogBtnOffsetY() {
        // Default 230, between the VIP hint (160) and the privacy line (300).
        return logBtnOffsetY;
    }

    /**
     * {@link #vipHintOffsetY}
     */
    public int getVipHintOffsetY() {
        // Default 160. Only the builder's withVipHintOffsetY can change it.
        return vipHintOffsetY;
    }

    /**
     * {@link #userAgreementUrl}
     */
    public String getUserAgreementUrl() {
        // Null unless withUserAgreementUrl was called, because build() does not require it.
        return userAgreementUrl;
    }

    /**
     * {@link #privacyUrl}
     */
    public String getPrivacyUrl() {
        // Null unless withPrivacyUrl was called; like the agreement URL, it is not checked.
        return privacyUrl;
    }


    /**
     * Collects settings in mutable fields that start from the same defaults as LoginLibProperty,
     * and turns them into a LoginLibProperty in build(). Each with* method overwrites one field
     * and returns this, so calls chain in any order and the last call for a field wins. None of
     * them validates its argument. build() does not reset the builder, so it can build again, and
     * every result shares the builder's header map.
     */
    public static final class Builder {
        /**
         * These drawable defaults are the ones a built property actually ends up with, because
         * build() overwrites the outer class's own initialisers with them.
         */
        private int backBtnResId = R.drawable.loginlib_ic_back_black;
        private int logoImgResId = R.drawable.loginlib_default_head;
        private int logBtnResId = R.drawable.loginlib_slc_login_btn;
        private int privacyCbResId = R.drawable.loginlib_slc_cb_policy;
        private int wechatResId = R.drawable.loginlib_ic_wechat;
        private int qqtResId = R.drawable.loginlib_ic_qq;
        private int phoneResId = R.drawable.loginlib_ic_phone;
        private int pageBgResId = R.drawable.loginlib_shape_page_bg;
        /**
         * Reuses the page background drawable as the default dialog background.
         */
        private int dialogBgResId = R.drawable.loginlib_shape_page_bg;
        private int dialogCancelBtnResId = R.drawable.loginlib_shape_privacy_cancel;
        private int dialogOkBtnResId = R.drawable.loginlib_shape_privacy_ok;
        /**
         * Color fields hold R.color resource ids. Passing a color resource id to a with*Color
         * setter keeps a field the same kind of value as its default.
         */
        private int numberColor = R.color.loginlib_color_black;
        private int logBtnTextColor = R.color.loginlib_color_black;
        private int privacyColor = R.color.loginlib_color_999999;
        private int privacyClickColor = R.color.loginlib_color_2196F3;
        private int vipHintTextColor = R.color.loginlib_color_2196F3;
        private int otherLoginTextColor = R.color.loginlib_color_999999;
        private int phonePageTitleTextColor = R.color.loginlib_color_white;
        private int phonePageInputHintTextColor = R.color.loginlib_color_white;
        private int phonePageInputTextColor = R.color.loginlib_color_white;
        private int dialogContentTextColor = R.color.loginlib_color_black;
        private int dialogContentTextClickColor = R.color.loginlib_color_2196F3;
        private int dialogCancelTextColor = R.color.loginlib_color_black;
        private int dialogOkTextColor = R.color.loginlib_color_black;
        /**
         * String resource ids for the app name and the VIP hint text.
         */
        private int appName = R.string.loginlib_app_name;
        private int vipHintText = R.string.loginlib_vip_hint;

        /**
         * Vertical offsets for the login page, rising in order by default (20, 120, 160, 230,
         * 300). The setters accept any int, including negative or out-of-order values.
         */
        private int logoOffsetY = 20;
        private int numFieldOffsetY = 120;
        private int vipHintOffsetY = 160;
        private int logBtnOffsetY = 230;
        private int privacyOffsetY = 300;

        /**
         * Both flags start at Java's default of false.
         */
        private boolean isDebug;
        private boolean isChecked;
        /**
         * Required by build(): this field and the next two must be set through withBaseUrl,
         * withAndroidId and withProductInfo, or build() throws.
         */
        private String baseUrl;
        private String androidId;
        private String productInfo;
        /**
         * Created eagerly so addHeader never meets null. build() hands this same instance to each
         * property it makes.
         */
        private HashMap<String, String> header = new HashMap<>();
        /**
         * Optional values with no default. build() copies them even when they are still null.
         */
        private String oneKeyToken;
        private String wechatAppId;
        private String qqAppId;
        private String userAgreementUrl;
        private String privacyUrl;

        /**
         * Private, so builder() is the only way to get a Builder.
         */
        private Builder() {
        }

        /**
         * 是否是debug环境
         *
         * @param isDebug 是否是debug环境
         * @return this
         */
        public Builder withIsDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 是否选中
         *
         * @param isChecked 是否选中
         * @return this
         */
        public Builder withIsChecked(boolean isChecked) {
            // Copied as-is into the built property's isChecked; without this call it stays false.
            this.isChecked = isChecked;
            return this;
        }

        /**
         * 基地址
         *
         * @param baseUrl 基地址
         * @return this
         */
        public Builder withBaseUrl(String baseUrl) {
            // Passing null here, or never calling this, makes build() throw. An empty string is
            // accepted.
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * 安卓id
         *
         * @param androidId 安卓id
         * @return this
         */
        public Builder withAndroidId(String androidId) {
            // A null value makes build() fail with IllegalArgumentException, unless baseUrl is
            // already missing, since that is checked first.
            this.androidId = androidId;
            return this;
        }

        /**
         * 产品信息
         *
         * @param productInfo 产品信息
         * @return this
         */
        public Builder withProductInfo(String productInfo) {
            // Checked third in build(), so a missing value only surfaces once baseUrl and
            // androidId are set.
            this.productInfo = productInfo;
            return this;
        }

        /**
         * 添加header
         *
         * @param key   key
         * @param value value
         * @return this
         */
        public Builder addHeader(String key, String value) {
            // Works like HashMap.put: a repeated key replaces its earlier value, and null keys or
            // values are stored. The map is shared with properties this builder already built, so
            // a call made after build() changes their headers too.
            header.put(key, value);
            return this;
        }

        /**
         * 一键登录token
         *
         * @param oneKeyToken 一键登录token
         * @return this
         */
        public Builder withOneKeyToken(String oneKeyToken) {
            // Not checked anywhere; build() only copies the token into the property.
            this.oneKeyToken = oneKeyToken;
            return this;
        }

        /**
         * 微信appid
         *
         * @param wechatAppId 微信appid
         * @return this
         */
        public Builder withWechatAppId(String wechatAppId) {
            this.wechatAppId = wechatAppId;
            return this;
        }

        /**
         * qq
         *
         * @param qqAppId qqappid
         * @return this
         */
        public Builder withQqAppId(String qqAppId) {
            this.qqAppId = qqAppId;
            return this;
        }

        /**
         * 返回按钮图标资源id
         *
         * @param backBtnResId 返回按钮图标资源id
         * @return this
         */
        public Builder withBackBtnResId(int backBtnResId) {
            // Accepts any int. build() does not check that it names a drawable resource.
            this.backBtnResId = backBtnResId;
            return this;
        }

        /**
         * logo图标id
         *
         * @param logoImgResId logo图标
         * @return this
         */
        public Builder withLogoImgResId(int logoImgResId) {
            this.logoImgResId = logoImgResId;
            return this;
        }

        /**
         * 登录按钮背景id
         *
         * @param logBtnResId 登录按钮背景id
         * @return this
         */
        public Builder withLogBtnResId(int logBtnResId) {
            this.logBtnResId = logBtnResId;
            return this;
        }

        /**
         * 选框id
         *
         * @param privacyCbResId 选框
         * @return this
         */
        public Builder withPrivacyCbResId(int privacyCbResId) {
            this.privacyCbResId = privacyCbResId;
            return this;
        }

        /**
         * 微信id
         *
         * @param wechatResId 微信id
         * @return this
         */
        public Builder withWechatResId(int wechatResId) {
            this.wechatResId = wechatResId;
            return this;
        }

        /**
         * qq id
         *
         * @param qqtResId qq id
         * @return this
         */
        public Builder withQqtResId(int qqtResId) {
            this.qqtResId = qqtResId;
            return this;
        }

        /**
         * 手机图标
         *
         * @param phoneResId 手机图标
         * @return this
         */
        public Builder withPhoneResId(int phoneResId) {
            this.phoneResId = phoneResId;
            return this;
        }

        /**
         * 页面背景
         *
         * @param pageBgResId 背景资源id
         * @return this
         */
        public Builder withPageBgResId(int pageBgResId) {
            this.pageBgResId = pageBgResId;
            return this;
        }


        /**
         * 弹出框背景
         *
         * @param dialogBgResId 弹出框背景
         * @return this
         */
        public Builder withDialogBgResId(int dialogBgResId) {
            // Setting this separates the dialog background from the page background, which share a
            // default.
            this.dialogBgResId = dialogBgResId;
            return this;
        }

        /**
         * 弹出框取消按钮背景
         *
         * @param dialogCancelBtnResId 弹出框取消按钮资源id
         * @return this
         */
        public Builder withDialogCancelBtnResId(int dialogCancelBtnResId) {
            this.dialogCancelBtnResId = dialogCancelBtnResId;
            return this;
        }

        /**
         * 弹出框确定按钮背景
         *
         * @param dialogOkBtnResId 弹出框确定按钮资源id
         * @return this
         */
        public Builder withDialogOkBtnResId(int dialogOkBtnResId) {
            this.dialogOkBtnResId = dialogOkBtnResId;
            return this;
        }

        /**
         * 手机号控件文字颜色
         *
         * @param numberColor 手机号控件文字颜色
         * @return this
         */
        public Builder withNumberColor(int numberColor) {
            // Expects a color resource id to match the R.color default; no check enforces it.
            this.numberColor = numberColor;
            return this;
        }

        /**
         * 登录按钮文字颜色
         *
         * @param logBtnTextColor 登录按钮文字颜色
         * @return this
         */
        public Builder withLogBtnTextColor(int logBtnTextColor) {
            this.logBtnTextColor = logBtnTextColor;
            return this;
        }

        /**
         * 隐私条文字颜色
         *
         * @param privacyColor 隐私条文字颜色
         * @return this
         */
        public Builder withPrivacyColor(int privacyColor) {
            this.privacyColor = privacyColor;
            return this;
        }

        /**
         * 隐私条可点击文字颜色
         *
         * @param privacyClickColor 隐私条可点击文字颜色
         * @return this
         */
        public Builder withPrivacyClickColor(int privacyClickColor) {
            this.privacyClickColor = privacyClickColor;
            return this;
        }

        /**
         * VIP提示文本颜色
         *
         * @param vipHintTextColor VIP提示文本颜色
         * @return this
         */
        public Builder withVipHintTextColor(int vipHintTextColor) {
            this.vipHintTextColor = vipHintTextColor;
            return this;
        }

        /**
         * 其他方式登录文字颜色
         *
         * @param otherLoginTextColor 其他方式登录文字颜色
         * @return builder
         */
        public Builder withOtherLoginTextColor(int otherLoginTextColor) {
            this.otherLoginTextColor = otherLoginTextColor;
            return this;
        }

        /**
         * 手机号登录页面标题文字颜色
         *
         * @param phonePageTitleTextColor 手机号登录页面标题文字颜色
         * @return builder
         */
        public Builder withPhonePageTitleTextColor(int phonePageTitleTextColor) {
            this.phonePageTitleTextColor = phonePageTitleTextColor;
            return this;
        }

        /**
         * 手机号登录页面输入框提示文字颜色
         *
         * @param phonePageInputHintTextColor 手机号登录页面输入框提示文字颜色
         * @return builder
         */
        public Builder withPhonePageInputHintTextColor(int phonePageInputHintTextColor) {
            this.phonePageInputHintTextColor = phonePageInputHintTextColor;
            return this;
        }

        /**
         * 手机号登录页面输入框文字颜色
         *
         * @param phonePageInputTextColor 手机号登录页面输入框文字颜色
         * @return builder
         */
        public Builder withPhonePageInputTextColor(int phonePageInputTextColor) {
            this.phonePageInputTextColor = phonePageInputTextColor;
            return this;
        }

        /**
         * 弹出框文字颜色
         *
         * @param dialogContentTextColor 弹出框文字颜色
         * @return builder
         */
        public Builder withDialogContentTextColor(int dialogContentTextColor) {
            this.dialogContentTextColor = dialogContentTextColor;
            return this;
        }

        /**
         * 弹出框可点击文字颜色
         *
         * @param dialogContentTextClickColor 弹出框可点击文字颜色
         * @return builder
         */
        public Builder withDialogContentTextClickColor(int dialogContentTextClickColor) {
            this.dialogContentTextClickColor = dialogContentTextClickColor;
            return this;
        }

        /**
         * 弹出框取消按钮文字颜色
         *
         * @param dialogCancelTextColor 弹出框取消按钮文字颜色
         * @return builder
         */
        public Builder withDialogCancelTextColor(int dialogCancelTextColor) {
            this.dialogCancelTextColor = dialogCancelTextColor;
            return this;
        }

        /**
         * 弹出框确定按钮文字颜色
         *
         * @param dialogOkTextColor 弹出框确定按钮文字颜色
         * @return builder
         */
        public Builder withDialogOkTextColor(int dialogOkTextColor) {
            this.dialogOkTextColor = dialogOkTextColor;
            return this;
        }

        /**
         * app名称文本
         *
         * @param appName app名称文本
         * @return builder
         */
        public Builder withAppName(int appName) {
            // Takes a string resource id, not literal text, matching the R.string default.
            this.appName = appName;
            return this;
        }

        /**
         * vip信息文本
         *
         * @param vipHintText vip信息文本
         * @return builder
         */
        public Builder withVipHintText(int vipHintText) {
            this.vipHintText = vipHintText;
            return this;
        }

        /**
         * logo的y轴偏移
         *
         * @param logoOffsetY logo的y轴偏移
         * @return this
         */
        public Builder withLogoOffsetY(int logoOffsetY) {
            // Accepts any int, including values that put the logo below the number field; no order
            // between offsets is enforced.
            this.logoOffsetY = logoOffsetY;
            return this;
        }

        /**
         * 手机号y轴偏移
         *
         * @param numFieldOffsetY 手机号y轴偏移
         * @return this
         */
        public Builder withNumFieldOffsetY(int numFieldOffsetY) {
            this.numFieldOffsetY = numFieldOffsetY;
            return this;
        }

        /**
         * 隐私政策y轴偏移
         *
         * @param privacyOffsetY 隐私政策y轴偏移
         * @return this
         */
        public Builder withPrivacyOffsetY(int privacyOffsetY) {
            // Setting this alone can move the privacy line above the login button if the value
            // drops below logBtnOffsetY (230 by default).
            this.privacyOffsetY = privacyOffsetY;
            return this;
        }

        /**
         * 登录按钮y轴偏移
         *
         * @param logBtnOffsetY 登录按钮y轴偏移
         * @return this
         */
        public Builder withLogBtnOffsetY(int logBtnOffsetY) {
            this.logBtnOffsetY = logBtnOffsetY;
            return this;
        }

        /**
         * vip提示y轴偏移
         *
         * @param vipHintOffsetY vip提示y轴偏移
         * @return this
         */
        public Builder withVipHintOffsetY(int vipHintOffsetY) {
            this.vipHintOffsetY = vipHintOffsetY;
            return this;
        }

        /**
         * 用户协议
         *
         * @param userAgreementUrl 用户协议地址
         * @return this
         */
        public Builder withUserAgreementUrl(String userAgreementUrl) {
            // Optional. build() does not check it, so the property keeps null if this is never
            // called.
            this.userAgreementUrl = userAgreementUrl;
            return this;
        }

        /**
         * 隐私政策
         *
         * @param privacyUrl 隐私政策地址
         * @return this
         */
        public Builder withPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        /**
         * Checks baseUrl, then androidId, then productInfo, and throws IllegalArgumentException
         * for the first one that is null, so a builder missing all three reports only baseUrl.
         * Only null fails; an empty string passes. On success it creates a LoginLibProperty and
         * assigns every builder field to it. The order of the assignments does not matter, because
         * each one writes a different field.
         */
        public LoginLibProperty build() {
            if (baseUrl == null) {
                throw new IllegalArgumentException("baseUrl不能为空");
            }

            if (androidId == null) {
                throw new IllegalArgumentException("androidId不能为空");
            }

            if (productInfo == null) {
                throw new IllegalArgumentException("productInfo不能为空");
            }

            // The implicit constructor first runs LoginLibProperty's own initialisers. Every one
            // of those fields is then overwritten below, so the class-level defaults never show on
            // a built object.
            LoginLibProperty property = new LoginLibProperty();
            property.dialogCancelBtnResId = this.dialogCancelBtnResId;
            property.phonePageInputTextColor = this.phonePageInputTextColor;
            property.appName = this.appName;
            property.vipHintText = this.vipHintText;
            property.privacyClickColor = this.privacyClickColor;
            property.privacyColor = this.privacyColor;
            property.phoneResId = this.phoneResId;
            property.privacyUrl = this.privacyUrl;
            property.pageBgResId = this.pageBgResId;
            property.wechatAppId = this.wechatAppId;
            property.dialogBgResId = this.dialogBgResId;
            property.privacyOffsetY = this.privacyOffsetY;
            property.userAgreementUrl = this.userAgreementUrl;
            property.dialogOkBtnResId = this.dialogOkBtnResId;
            property.logoOffsetY = this.logoOffsetY;
            property.dialogOkTextColor = this.dialogOkTextColor;
            property.oneKeyToken = this.oneKeyToken;
            property.vipHintOffsetY = this.vipHintOffsetY;
            property.logBtnResId = this.logBtnResId;
            property.wechatResId = this.wechatResId;
            property.dialogContentTextColor = this.dialogContentTextColor;
            property.privacyCbResId = this.privacyCbResId;
            property.logoImgResId = this.logoImgResId;
            property.dialogCancelTextColor = this.dialogCancelTextColor;
            property.numFieldOffsetY = this.numFieldOffsetY;
            property.phonePageInputHintTextColor = this.phonePageInputHintTextColor;
            property.logBtnOffsetY = this.logBtnOffsetY;
            property.androidId = this.androidId;
            property.productInfo = this.productInfo;
            // Assigns the builder's map by reference rather than copying it, which is why later
            // addHeader calls reach this property.
            property.header = this.header;
            property.logBtnTextColor = this.logBtnTextColor;
            property.isChecked = this.isChecked;
            property.isDebug = this.isDebug;
            property.numberColor = this.numberColor;
            property.baseUrl = this.baseUrl;
            property.vipHintTextColor = this.vipHintTextColor;
            property.phonePageTitleTextColor = this.phonePageTitleTextColor;
            property.qqAppId = this.qqAppId;
            property.qqtResId = this.qqtResId;
            property.dialogContentTextClickColor = this.dialogContentTextClickColor;
            property.backBtnResId = this.backBtnResId;
            property.otherLoginTextColor = this.otherLoginTextColor;
            // The builder stays usable: calling build() again gives another property with the
            // current values and the same header map.
            return property;
        }
    }
}

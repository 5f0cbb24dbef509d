// Stand-in for the carrier one-key login SDK's page style (com.mobile.auth.gatewayauth): keeps each value it is given by name.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> values = new HashMap<>();

    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        /**
         * Each setter only records its value under its own name for get, and nothing here reads it
         * back, whereas the SDK's builder values style the carrier login page.
         */
        private Builder put(String name, Object value) {
            config.values.put(name, value);
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }

        public Builder setStatusBarHidden(boolean value) { return put("StatusBarHidden", value); }
        public Builder setNavHidden(boolean value) { return put("NavHidden", value); }
        public Builder setWebNavReturnImgDrawable(Drawable value) { return put("WebNavReturnImgDrawable", value); }
        public Builder setWebNavColor(int value) { return put("WebNavColor", value); }
        public Builder setWebNavTextColor(int value) { return put("WebNavTextColor", value); }
        public Builder setLogoImgDrawable(Drawable value) { return put("LogoImgDrawable", value); }
        public Builder setLogoOffsetY(int value) { return put("LogoOffsetY", value); }
        public Builder setLogoHeight(int value) { return put("LogoHeight", value); }
        public Builder setLogoWidth(int value) { return put("LogoWidth", value); }
        public Builder setSloganHidden(boolean value) { return put("SloganHidden", value); }
        public Builder setNumberColor(int value) { return put("NumberColor", value); }
        public Builder setNumFieldOffsetY(int value) { return put("NumFieldOffsetY", value); }
        public Builder setNumberSizeDp(int value) { return put("NumberSizeDp", value); }
        public Builder setLogBtnText(String value) { return put("LogBtnText", value); }
        public Builder setLogBtnBackgroundDrawable(Drawable value) { return put("LogBtnBackgroundDrawable", value); }
        public Builder setLogBtnTextColor(int value) { return put("LogBtnTextColor", value); }
        public Builder setLogBtnOffsetY(int value) { return put("LogBtnOffsetY", value); }
        public Builder setSwitchAccHidden(boolean value) { return put("SwitchAccHidden", value); }
        public Builder setVendorPrivacyPrefix(String value) { return put("VendorPrivacyPrefix", value); }
        public Builder setVendorPrivacySuffix(String value) { return put("VendorPrivacySuffix", value); }
        public Builder setProtocolGravity(int value) { return put("ProtocolGravity", value); }
        public Builder setPrivacyOffsetY(int value) { return put("PrivacyOffsetY", value); }
        public Builder setLogBtnToastHidden(boolean value) { return put("LogBtnToastHidden", value); }
        public Builder setPageBackgroundDrawable(Drawable value) { return put("PageBackgroundDrawable", value); }

        public Builder setAppPrivacyColor(int color, int clickColor) { return put("AppPrivacyColor", new int[]{color, clickColor}); }

        public Builder setAppPrivacyOne(String name, String url) { return put("AppPrivacyOne", new String[]{name, url}); }

        public Builder setAppPrivacyTwo(String name, String url) { return put("AppPrivacyTwo", new String[]{name, url}); }
    }
}

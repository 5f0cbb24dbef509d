package com.lannovo.api.manager;

/**
 * The UI SDK's server settings: the material server's base URL, the upload server's base URL and
 * the project's UUID (author of cloud drafts).
 */
public class UIConfiguration {
    public final String baseUrl;
    public final String baseUploadUrl;
    public final String uuId;

    private UIConfiguration(Builder builder) {
        baseUrl = builder.baseUrl;
        baseUploadUrl = builder.baseUploadUrl;
        uuId = builder.uuId;
    }

    public static class Builder {
        private String baseUrl = "";
        private String baseUploadUrl = "";
        private String uuId = "";

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setBaseUploadUrl(String baseUploadUrl) {
            this.baseUploadUrl = baseUploadUrl;
            return this;
        }

        public Builder setUUID(String uuId) {
            this.uuId = uuId;
            return this;
        }

        public UIConfiguration get() {
            return new UIConfiguration(this);
        }
    }
}

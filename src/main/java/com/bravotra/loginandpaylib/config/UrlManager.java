/*
 * Holds six endpoint URLs, each with a built-in default, split into test and production values.
 * One pair is the channel lookup URLs; the other two pairs are passed on to the sensors package's
 * own UrlManager. Values come from builder(), where each with* method replaces one default, and
 * build() copies them into a new instance without checks. getOcpcChannelUrl picks the test or
 * production channel URL on every call from the debug flag of LoginEntry's current
 * LoginLibProperty. getUrlManager passes the remaining four URLs on unchanged.
 */
package com.bravotra.loginandpaylib.config;

import com.bravotra.loginandpaylib.LoginEntry;

public class UrlManager {
    private String ocpcChannelUrl = "https://ocpc-api.example/common/get_utm_source";
    private String ocpcChannelUrlTest = "http://ocpc-test.example/common/get_utm_source";
    private String serviceTestUrl = "https://stats.example/sa?project=my_project";
    private String serviceUrl = "https://stats.example/sa?project=app_project";
    private String ocpcTestUrl = "https://ocpc-test.example";
    private String ocpcUrl = "https://ocpc-api.example";

    /**
     * Returns a Builder whose fields already hold the defaults, so build() with no setter calls
     * gives the same URLs as the field initialisers here.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * {@link #ocpcChannelUrl}
     */
    public String getOcpcChannelUrl() {
        // The flag is read on each call, not stored at build time, so a new LoginEntry property
        // with a different isDebug changes the result. getProperty() must return non-null here, or
        // the call throws NullPointerException.
        if (LoginEntry.getInstance().getProperty().isDebug()) {
            return ocpcChannelUrlTest;
        }
        return ocpcChannelUrl;
    }

    /**
     * 转换url
     */
    public com.hudun.sensors.UrlManager getUrlManager() {
        // Builds a new object on every call from the test and production service and ocpc URLs.
        // The two channel URLs are not passed on.
        return com.hudun.sensors.UrlManager.builder()
                .withServiceTestUrl(serviceTestUrl)
                .withServiceUrl(serviceUrl)
                .withOcpcTestUrl(ocpcTestUrl)
                .withOcpcUrl(ocpcUrl)
                .build();
    }

    public static final class Builder {
        private String ocpcChannelUrl = "https://ocpc-api.example/common/get_utm_source";
        private String ocpcChannelUrlTest = "http://ocpc-test.example/common/get_utm_source";
        private String serviceTestUrl = "https://stats.example/sa?project=my_project";
        private String serviceUrl = "https://stats.example/sa?project=app_project";
        private String ocpcTestUrl = "https://ocpc-test.example";
        private String ocpcUrl = "https://ocpc-api.example";

        private Builder() {
        }

        /**
         * 渠道归因url
         *
         * @param ocpcChannelUrl 渠道归因url
         * @return this
         */
        public Builder withOcpcChannelUrl(String ocpcChannelUrl) {
            this.ocpcChannelUrl = ocpcChannelUrl;
            return this;
        }


        /**
         * 测试渠道归因url
         *
         * @param ocpcChannelUrlTest 测试渠道归因url
         * @return this
         */
        public Builder withOcpcChannelUrlTest(String ocpcChannelUrlTest) {
            this.ocpcChannelUrlTest = ocpcChannelUrlTest;
            return this;
        }

        /**
         * 测试数据采集服务
         *
         * @param serviceTestUrl 测试数据采集服务
         * @return this
         */
        public Builder withServiceTestUrl(String serviceTestUrl) {
            this.serviceTestUrl = serviceTestUrl;
            return this;
        }

        /**
         * 数据采集服务
         *
         * @param serviceUrl 数据采集服务
         * @return this
         */
        public Builder withServiceUrl(String serviceUrl) {
            this.serviceUrl = serviceUrl;
            return this;
        }

        /**
         * 测试数据采集地址
         *
         * @param ocpcTestUrl 测试数据采集地址
         * @return this
         */
        public Builder withOcpcTestUrl(String ocpcTestUrl) {
            this.ocpcTestUrl = ocpcTestUrl;
            return this;
        }

        /**
         * 数据采集地址
         *
         * @param ocpcUrl 数据采集地址
         * @return this
         */
        public Builder withOcpcUrl(String ocpcUrl) {
            this.ocpcUrl = ocpcUrl;
            return this;
        }

        /**
         * No null or format checks. A setter given null passes that null through to the built
         * instance, and fields never set keep the Builder's defaults.
         */
        public UrlManager build() {
            UrlManager urlManager = new UrlManager();
            urlManager.serviceTestUrl = this.serviceTestUrl;
            urlManager.serviceUrl = this.serviceUrl;
            urlManager.ocpcChannelUrl = this.ocpcChannelUrl;
            urlManager.ocpcTestUrl = this.ocpcTestUrl;
            urlManager.ocpcChannelUrlTest = this.ocpcChannelUrlTest;
            urlManager.ocpcUrl = this.ocpcUrl;
            return urlManager;
        }
    }
}

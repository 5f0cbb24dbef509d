// Stand-in for the vendor analytics URL holder (com.hudun.sensors.UrlManager): keeps the collector addresses it is built with.
package com.hudun.sensors;

public class UrlManager {
    private String serviceTestUrl;
    private String serviceUrl;
    private String ocpcTestUrl;
    private String ocpcUrl;

    public static Builder builder() {
        return new Builder();
    }

    public String getServiceUrl(boolean debug) {
        return debug ? serviceTestUrl : serviceUrl;
    }

    public String getOcpcUrl(boolean debug) {
        return debug ? ocpcTestUrl : ocpcUrl;
    }

    public static final class Builder {
        private final UrlManager m = new UrlManager();

        public Builder withServiceTestUrl(String url) { m.serviceTestUrl = url; return this; }

        public Builder withServiceUrl(String url) { m.serviceUrl = url; return this; }

        public Builder withOcpcTestUrl(String url) { m.ocpcTestUrl = url; return this; }

        public Builder withOcpcUrl(String url) { m.ocpcUrl = url; return this; }

        public UrlManager build() { return m; }
    }
}

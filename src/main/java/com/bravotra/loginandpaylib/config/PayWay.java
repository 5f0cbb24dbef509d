package com.bravotra.loginandpaylib.config;

/**
 * Payment channels; the value is what the order request sends as paymethod.
 */
public enum PayWay {
    WX("wxpay"),
    ZFB("alipay");

    private final String value;

    PayWay(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

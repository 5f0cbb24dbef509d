package com.bravotra.loginandpaylib.entity.request;

/**
 * Request body; the fields are sent and, when it extends BaseRequest, signed by build().
 */
public class VerifyImageRequestBean extends BaseRequest {
    private int width;
    private int height;
    private int length;
    private int fontsize;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }
}

package com.bravotra.loginandpaylib.entity.request;

/**
 * Request body; the fields are sent and, when it extends BaseRequest, signed by build().
 */
public class QQLoginRequestBean extends BaseRequest {
    private String openid;
    private String nickname;
    private String headportrait;
    private int showvip;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    public void setShowvip(int showvip) {
        this.showvip = showvip;
    }
}

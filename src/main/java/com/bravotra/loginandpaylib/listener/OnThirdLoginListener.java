/*
 * Third-party login outcome: success carries headUrl and nickName, others nothing.
 */
package com.bravotra.loginandpaylib.listener;

public interface OnThirdLoginListener {
    void onSuccess(String headUrl, String nickName);

    void onFailed();

    void onCancel();
}

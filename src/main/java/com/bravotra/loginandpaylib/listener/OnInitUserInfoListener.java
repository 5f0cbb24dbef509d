/*
 * Outcome callback for user info setup; neither method carries data.
 */
package com.bravotra.loginandpaylib.listener;

public interface OnInitUserInfoListener {
    void success();

    void failed();
}

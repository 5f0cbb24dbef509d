/*
 * Callback for the outcome of a login of a given type.
 */
package com.bravotra.loginandpaylib.listener;

import com.bravotra.loginandpaylib.config.LoginType;

public interface OnLoginListener {
    void onLoginResult(LoginType loginType, Boolean isSuccess);

    /**
     * A no-op by default, so implementations only override it when they handle cancellation.
     */
    default void onCancel(LoginType loginType) {

    }
}

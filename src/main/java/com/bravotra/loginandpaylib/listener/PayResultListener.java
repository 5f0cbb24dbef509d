/*
 * Callback for payment outcomes by pay way and order id. Only onPayResult has to be implemented;
 * the cancel and app-order callbacks default to doing nothing.
 */
package com.bravotra.loginandpaylib.listener;

import com.bravotra.loginandpaylib.config.PayWay;

public interface PayResultListener {
    void onPayResult(PayWay payWay, String orderId, boolean isSuccess);

    default void onPayCancel(PayWay payWay, String orderId) {

    }

    default void onPayAppOrder(String orderId, boolean isSuccess){

    }
}

/*
 * Single callback through which a caller receives the OAID string.
 */
package com.bravotra.loginandpaylib.listener;

public interface OnGetOaidListener {
    void success(String oaid);
}

/*
 * Contract through which the caller reports a debug flag to this library.
 */
package com.bravotra.networklib.base;

public interface INetworkRequiredInfo {
    public boolean isDebug();
}

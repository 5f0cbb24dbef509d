/*
 * Callback that receives an updated status, whose type is left open as Object.
 */
package com.alvaza.listener;

public interface ExtraLabelUpdatedListener {
    void onStatusUpdated(Object status);
}

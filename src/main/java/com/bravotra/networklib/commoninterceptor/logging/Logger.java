/*
 * Callback contract for emitting one message with an integer level and a tag.
 */
package com.bravotra.networklib.commoninterceptor.logging;

public interface Logger {

    void log(int level, String tag, String msg);
}

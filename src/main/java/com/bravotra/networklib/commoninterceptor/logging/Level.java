package com.bravotra.networklib.commoninterceptor.logging;

/**
 * 日志级别
 */
public interface Level {

    /**
     *  No logs.
     */
    int NONE = 0;

    /**
     *  Logs request and response lines.
     */
    int BASIC = 1;

    /**
     *  Logs request and response lines and their respective headers.
     */
    int HEADERS = 2;

    /**
     *  Logs request and response lines and their respective headers and bodies (if present).
     */
    int BODY = 3;
}

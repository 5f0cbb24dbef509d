package com.bravotra.networklib.environment;

/**
 * 这里存放默认的Environment
 */
public interface IEnvironment {
    /**
     * 获得默认的正式线Environment
     */
    String getFormal();

    /**
     *  获得默认的测试服Environment
     */
    String getTest();
}

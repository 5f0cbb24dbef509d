package com.bravotra.networklib.utils;

/**
 * Base64工具类
 */
public class Base64 {
}

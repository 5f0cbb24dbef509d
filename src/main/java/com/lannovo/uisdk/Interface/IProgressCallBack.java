package com.lannovo.uisdk.Interface;

import java.util.Map;

/**
 * The download progress (0..100) of materials, by their file URL.
 */
public interface IProgressCallBack {
    Map<String, Integer> getMap();
}

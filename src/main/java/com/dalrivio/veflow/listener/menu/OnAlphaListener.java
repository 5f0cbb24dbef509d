/*
 * Alpha control: reports each new value and supplies the starting one.
 */
package com.dalrivio.veflow.listener.menu;

/**
 * 透明度
 */
public interface OnAlphaListener {
    void onChange(float alpha);

    float getInitValue();
}

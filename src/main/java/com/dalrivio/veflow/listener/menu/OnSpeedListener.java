/*
 * Speed control: reports each new speed and supplies the starting one.
 */
package com.dalrivio.veflow.listener.menu;

/**
 * 速度
 */
public interface OnSpeedListener {
    void onChange(float speed);

    float getInitValue();
}

/*
 * Single callback told whether the color picker should open.
 */
package com.lannovo.uisdk.listener;

public interface OnPenListener {

    void colorPicker(boolean open);
}

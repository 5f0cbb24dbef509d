/*
 * Pairs a float asp value with a flag telling whether the exported image has a background, both
 * set in the constructor.
 */
package com.lannovo.uisdk.export;

/**
 * 图片导出的宽高信息类
 */
public class Result {
    float asp;
    boolean hasBg;  //hasBg  true 表示有背景  false 表示无背景

    public Result(float asp, boolean hasBg) {
        this.asp = asp;
        this.hasBg = hasBg;
    }

    public float getAsp() {
        return asp;
    }

    public boolean isHasBg() {
        return hasBg;
    }
}

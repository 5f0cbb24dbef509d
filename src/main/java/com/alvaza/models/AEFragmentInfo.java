/*
 * Holds a trim end that can be set and read back, while every other accessor returns zero or
 * false.
 */
package com.alvaza.models;

public class AEFragmentInfo {
    private float mTrimEnd;
    public int getHeight() {
        return 0;
    }
    public float getTrimEnd() {
        return mTrimEnd;
    }
    public float getTrimStart() {
        return 0;
    }
    public float getWidth() {
        return 0;
    }
    public boolean isUseAllScene() {
        return false;
    }
    public void setTrimEnd(float trimEnd) {
        this.mTrimEnd = trimEnd;
    }
}

// Stand-in for MNN Kit's MNNFlipType (not on Maven Central): how the input picture is flipped.
package com.alibaba.android.mnnkit.entity;

public enum MNNFlipType {
    FLIP_NONE,
    FLIP_X,
    FLIP_Y,
    FLIP_XY
}

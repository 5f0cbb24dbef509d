// Stand-in for Paddle Lite's Tensor (not on Maven Central): holds float data and its shape in
// memory; no native inference behind it.
package com.baidu.paddle.lite;

public class Tensor {
    private final float[] data;
    private final long[] shape;

    public Tensor(float[] data, long[] shape) {
        this.data = data;
        this.shape = shape;
    }

    public float[] getFloatData() {
        return data;
    }

    public long[] shape() {
        return shape;
    }
}

package com.alvaza.models;

/**
 * 掩膜配置
 */
public class ExtraDrawMaskFilterConfig {
    /**
     * 默认 混合模式
     */
    public static final int BLEND_MODE_SCREEN = 0;
    /**
     * 线性减淡（Add）
     */
    public static final int BLEND_MODE_LINEAR_DODGE = 1;


    /**
     * 空间sigma
     */
    public float sigmaSpace;
    /**
     * 颜色sigma
     */
    public float sigmaColor;
    /**
     * 最小覆盖
     */
    public float coverageMin;
    /**
     * 最大覆盖
     */
    public float coverageMax;
    /**
     * 光线包裹
     */
    public float lightWrapping;
    /**
     * 标识
     */
    public int flags;
    /**
     * 混合模式 默认screen模式
     */
    public int blendMode;

    /**
     * 构造函数
     */
    public ExtraDrawMaskFilterConfig() {
        // Default filter parameters. blendMode stays 0, which is BLEND_MODE_SCREEN.
        sigmaSpace = 0.80f;
        sigmaColor = 0.35f;
        coverageMin = 0.14f;
        coverageMax = 0.75f;
        lightWrapping = 0.05f;
        setFlipY(true);
    }

    /**
     * 反转y
     *
     * @param flag 对结果整体 上下翻转一次 默认开启
     * @return 设置
     */
    public ExtraDrawMaskFilterConfig setFlipY(boolean flag) {
        // flags bit 0 is flip Y, bit 1 is revert and bit 2 is gray mode. Each setter sets or
        // clears only its own bit and leaves the others alone.
        flags = flag ? flags | 1 : flags & ~1;
        return this;
    }

    /**
     * 设置反转
     *
     * @param flag 是否反转 默认关闭
     * @return 设置
     */
    @SuppressWarnings("unused")
    public ExtraDrawMaskFilterConfig setRevert(boolean flag) {
        flags = flag ? flags | (1 << 1) : flags & ~(1 << 1);
        return this;
    }

    /**
     * 设置灰色模式
     *
     * @param gray gray
     * @return 设置
     */
    @SuppressWarnings("unused")
    public ExtraDrawMaskFilterConfig setGrayMode(boolean gray) {
        flags = gray ? flags | (1 << 2) : flags & ~(1 << 2);
        return this;
    }
}

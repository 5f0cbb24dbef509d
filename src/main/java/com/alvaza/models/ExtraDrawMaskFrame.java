package com.alvaza.models;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * 外插绘制的视频流掩膜帧
 * 使用Direct ByteBuffer | Bitmap
 */
@SuppressWarnings("unused")
public class ExtraDrawMaskFrame {
    /**
     * 0 == mask Data Type 数据以 direct ByteBuffer 格式存在
     */
    public static final int MASK_DATA_TYPE_FLOAT_DIRECT_BUFFER = 0;
    /**
     * 1 == mask Data Type 数据以 Bitmap 格式存在
     */
    public static final int MASK_DATA_TYPE_BITMAP = 1;

    private ByteBuffer buffer;
    private Bitmap bitmap;
    private int width;
    private int height;
    private int maskDataType;
    private int channel;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getMaskDataType() {
        return maskDataType;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * 构造视频流掩膜帧（Buffer版本）
     * 需要是direct buffer，否则不保存
     *
     * @param buffer 灰度数据
     * @param width  掩膜宽
     * @param height 掩膜高
     */
    @SuppressWarnings("unused")
    public ExtraDrawMaskFrame(
            ByteBuffer buffer,
            int width,
            int height
    ) {
        maskDataType = MASK_DATA_TYPE_FLOAT_DIRECT_BUFFER;
        // A non-direct buffer is dropped and getBuffer returns null, although type, width and
        // height are still set. A null buffer throws here.
        if (buffer.isDirect()) {
            this.buffer = buffer;
        }
        this.width = width;
        this.height = height;
        // Buffer masks always count as one channel.
        channel = 1;
    }

    /**
     * 视频流掩膜帧（Bitmap版本）
     *
     * @param bmp 掩膜图像
     */
    public ExtraDrawMaskFrame(Bitmap bmp) {
        maskDataType = MASK_DATA_TYPE_BITMAP;
        this.bitmap = bmp;
        buffer = null;
        // Size is taken from the bitmap, so a null bitmap throws.
        this.width = bmp.getWidth();
        this.height = bmp.getHeight();
        // ALPHA_8 为单通道，其余格式按4通道处理
        channel = bmp.getConfig() != Bitmap.Config.ALPHA_8 ? 4 : 1;
    }
}

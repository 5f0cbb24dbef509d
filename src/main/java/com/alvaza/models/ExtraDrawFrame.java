package com.alvaza.models;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.alvaza.models.internal.FrameConverter;

/**
 * 外插绘制的视频流帧
 */
public class ExtraDrawFrame {
    /**
     * 正常格式
     */
    public static final int FRAME_TYPE_NORMAL = 0;
    /**
     * GL扩展纹理（OES）
     */
    public static final int FRAME_TYPE_OES = 1;
    /**
     * BGRA 格式
     */
    public static final int FRAME_TYPE_BGRA = 2;

    /**
     * 绑定的内部对象
     */
    public FrameConverter internalObj;

    /**
     * 对应的渲染流中的纹理
     */
    public int textureId;

    /**
     * 标识
     */
    public int flags;

    /**
     * 宽度
     */
    public int width;

    /**
     * 高度
     */
    public int height;

    /**
     * 变换的矩阵
     */
    public float[] transforms;

    /**
     * 旋转角度
     */
    public int degress;

    /**
     * 构造函数
     */
    public ExtraDrawFrame() {
        // A 4x4 identity matrix, so a new frame applies no transform until transforms is set.
        transforms = new float[16];
        Matrix.setIdentityM(transforms, 0);
    }

    /**
     * 转换成 Bitmap
     */

    public boolean asBitmap(Bitmap bitmap) {
        return FrameConverter.convertToBitmap(this, bitmap);
    }

    /**
     * 该帧是否来自掩膜对象
     *
     * @return 判断结果
     */
    public boolean fromMaskObject() {
        // Bit 10, value 1024, of flags marks frames that come from a mask object.
        return (flags & (1 << 10)) == (1 << 10);
    }

    /**
     * 转换输出
     *
     * @param mask           exDrawMaskFrame
     * @param maskDrawConfig maskDrawConfig
     * @return 绘制
     */
    public boolean drawFrameWithMask(ExtraDrawMaskFrame mask,
                                     ExtraDrawMaskFilterConfig maskDrawConfig) {
        return FrameConverter.convertWithMask(this, mask, maskDrawConfig);
    }

    /**
     * 复制
     *
     * @return 副本
     */
    public ExtraDrawFrame copy() {
        // internalObj is shared, not duplicated. transforms is copied into a new array.
        ExtraDrawFrame extraDrawFrame = new ExtraDrawFrame();
        extraDrawFrame.internalObj = internalObj;
        //变换的矩阵
        extraDrawFrame.transforms = transforms == null ? null : transforms.clone();
        //纹理id
        extraDrawFrame.textureId = textureId;
        //标识
        extraDrawFrame.flags = flags;
        //当前帧的数据宽度
        extraDrawFrame.width = width;
        //当前帧的数据高度
        extraDrawFrame.height = height;
        //当前帧的旋转角度
        extraDrawFrame.degress = degress;
        return extraDrawFrame;
    }

    /**
     * 解构
     *
     * @throws Throwable 失败
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            // Drops the converter reference; super.finalize runs even if this throws.
            internalObj = null;
        } finally {
            super.finalize();
        }
    }
}

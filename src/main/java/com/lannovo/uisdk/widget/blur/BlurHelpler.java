/*
 * Shrinks a bitmap by a scale factor and then blurs it with RenderScript's built-in Gaussian blur,
 * returning a new bitmap.
 */
package com.lannovo.uisdk.widget.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

@Deprecated
public class BlurHelpler {

    //这是高斯模糊
    private Bitmap blur(Context context, Bitmap image, float scale, int nBlur) {
        long startMs = System.currentTimeMillis();

        float scaleRatio = scale;

        int radius = nBlur;
        int width = Math.round(image.getWidth() * scaleRatio);
        int height = Math.round(image.getHeight() * scaleRatio);

        // Downscaling happens only for scale below 1, e.g. 1000x800 at 0.25 becomes 250x200;
        // otherwise the original size is blurred.
        if (scale < 1)
            image = Bitmap.createScaledBitmap(image, width, height, false);


        // The output bitmap copies the input so both allocations have matching size and format.
        Bitmap bitmap = Bitmap.createBitmap(image);
        //渲染脚本
        RenderScript rs = RenderScript.create(context);
        //脚本执行，具体操作逻辑类
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //输入类型
        Allocation tmpIn = Allocation.createFromBitmap(rs, image);
        //输出类型
        Allocation tmpOut = Allocation.createFromBitmap(rs, bitmap);
        // The intrinsic needs a radius above zero, so anything smaller becomes 1.
        theIntrinsic.setRadius(Math.max(1, radius));
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(bitmap);

        // The context is destroyed only after copyTo has filled the result.
        rs.destroy();

        return bitmap;
    }
}

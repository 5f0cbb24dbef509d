/*
 * Provides bitmap utilities plus shortcuts for registering masks, animations, transitions and
 * effects through CustomRegistry. The perspective warp runs in the native AlvaZaHelper library,
 * which the static initializer loads unless CoreHelper reports external loading; mergeBitmap uses
 * only Android's Canvas. The private constructor leaves every member reachable only statically.
 */
package com.alvaza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.alvaza.models.customfilter.IAnimation;
import com.alvaza.models.customfilter.IEffect;
import com.alvaza.models.customfilter.ITransition;
import com.alvaza.utils.internal.custom.CustomRegistry;

import java.nio.ByteBuffer;

public class AlvaZaHelper {

    static {
        // With external loading the library has to be loaded by other code before
        // apiImageTransform runs. A failed load throws an Error that is caught here, so the class
        // still initializes and the failure appears only when the native method is first called.
        if(!CoreHelper.isLoadLibrayExternal()) {
            try {
                System.loadLibrary("AlvaZaHelper");
            } catch (Error e) {

            }
        }
    }

    public final static String KEY_EXT_PAINT = "extPaint";
    public final static String KEY_WRITE_MODE = "writingMode";


    private AlvaZaHelper () {

    }

    public static Bitmap imageTransform(Bitmap src, Rect rect, Point pointLT, Point pointRT, Point pointLB, Point pointRB, Rect rcMap) {
        // Filled by the native call with the warped image's bounding box as inclusive left, top,
        // right, bottom.
        float[] dst = new float[4];
        byte[] pixels = apiImageTransform(src, rect.left*1.0F, rect.top*1.0F, rect.right*1.0F, rect.bottom*1.0F,
                pointLT.x*1.0F, pointLT.y*1.0F, pointRT.x*1.0F, pointRT.y*1.0F,
                pointLB.x*1.0F, pointLB.y*1.0F, pointRB.x*1.0F, pointRB.y*1.0F ,
                dst);
        // Inclusive bounds give the size by adding 1: dst {10, 20, 109, 69} yields a 100 x 50
        // bitmap, and rcMap becomes (10, 20, 110, 70) in Rect's exclusive right and bottom form.
        // The returned pixel array must hold at least w*h*4 bytes for copyPixelsFromBuffer.
        int w = (int) (dst[2] - dst[0] + 1);
        int h = (int) (dst[3] - dst[1] + 1);

        if(rcMap != null) {
            rcMap.left = (int)dst[0];
            rcMap.top = (int)dst[1];
            rcMap.right = (int)dst[2] + 1;
            rcMap.bottom = (int)dst[3] + 1;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
        return out;
    }

    public static Bitmap mergeBitmap(Bitmap bmp1, Bitmap bmp2, Rect rect2) {
        // The result always has bmp1's size; bmp1 fills it and bmp2 is scaled into rect2 on top,
        // with any part outside bmp1's bounds clipped.
        if(bmp1 == null || bmp1.isRecycled() || bmp2 == null || bmp2.isRecycled()) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(bmp1, null, new Rect(0, 0, bmp1.getWidth(), bmp1.getHeight()), null);
        canvas.drawBitmap(bmp2, null, rect2, null);
        return out;
    }

    public static int registerMask(String strMaskZip) {
        return CustomRegistry.registerMask(strMaskZip);
    }

    /**
     * Same as the two-argument overload with enableTimeRange set to false.
     */
    public static IAnimation registerAnim(String animJsonPath) {
        return CustomRegistry.registerAnim(animJsonPath, false);
    }

    public static IAnimation registerAnim(String animJsonPath, boolean enableTimeRange) {
        return CustomRegistry.registerAnim(animJsonPath, enableTimeRange);
    }

    public static ITransition registerTransition(String transJsonPath)
    {
        return CustomRegistry.registerTransition(transJsonPath);
    }

    public static IEffect registerEffect(String effectJsonPath)
    {
        return CustomRegistry.registerEffect(effectJsonPath);
    }

    private static native byte[] apiImageTransform(Bitmap src,
                                                   float l, float t, float r, float b, float x0, float y0,
                                                   float x1, float y1, float x2, float y2, float x3,float y3,
                                                   float[] dst);
}

/*
 * Turns a Paddle Lite float tensor into a greyscale bitmap, and blends a mask bitmap onto a source
 * image. draw copies the tensor's values and reads width and height from shape indices 3 and 2. It
 * hands these to floatArrayToBitmap, which min-max scales each value into one grey pixel.
 * synthetizeBitmap is static and independent of the other two: it multiplies the colors of two
 * bitmaps pixel by pixel.
 */
package com.lannovo.uisdk.analyzer.internal.paddle.visual;

import android.graphics.Bitmap;

import com.baidu.paddle.lite.Tensor;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Visualize {
    private static final String TAG = Visualize.class.getSimpleName();

    public Bitmap draw(Tensor tensor) {
        long t0 = System.currentTimeMillis();

        float[] res = tensor.getFloatData();
        long[] shape = tensor.shape();

        // Product of all dimensions, narrowed to int by the compound assignment; shape [1,1,4,5]
        // gives 20.
        int size = 1;
        for (long s : shape) {
            size *= s;
        }

        List<Float> resList = new LinkedList<>();
        for (int i = 0; i < size; i++) {
            resList.add(res[i]);
        }

        // Shape is read as N,C,H,W, so index 3 becomes the width and index 2 the height.
        Bitmap bitmap = floatArrayToBitmap(resList, (int) shape[3], (int) shape[2]);

        return bitmap;
    }


    private Bitmap floatArrayToBitmap(List<Float> floatArray,
                                      int width,
                                      int height) {
        // RGB
        int channels = 3;
        // Float to ARGB
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteBuffer bf = ByteBuffer.allocate(width * height * channels * 4);

        // Both calls throw if the tensor is empty.
        final float max = Collections.max(floatArray);
        final float min = Collections.min(floatArray);
        // The tiny epsilon keeps the division finite when every value is equal; each value then
        // maps to 0, which is black.
        final float MinusDivide = max - min + 1e-11f;
        int i = 0;
        for (float f : floatArray) {
            f = (f - min) / MinusDivide;
            // With min 2 and max 6, a value of 4 scales to 0.5 and truncates to 127; 1.0 becomes
            // 255, stored as byte -1 but read back as 255.
            byte a = (byte) (f * 255);
            // Each value fills four bytes (R, G, B equal, alpha opaque), so value i is pixel i.
            int j = i * 4;
            bf.put(j, a);
            bf.put(j + 1, a);
            bf.put(j + 2, a);
            bf.put(j + 3, (byte) 255);
            i++;
        }

        bmp.copyPixelsFromBuffer(bf);
        return bmp;
    }

    /**
     * @param original       原图
     * @param segmentAdapted 预测图
     */
    public static Bitmap synthetizeBitmap(Bitmap original, Bitmap segmentAdapted) {
        int width = original.getWidth();
        int height = original.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] pixelsSrc = new int[width * height];
        int[] pixelsSegment = new int[width * height];

        original.getPixels(pixelsSrc, 0, width, 0, 0, width, height);
        // The mask is read with the original's dimensions, so it must be at least that large or
        // getPixels throws.
        segmentAdapted.getPixels(pixelsSegment, 0, width, 0, 0, width, height);

        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++) {
                int index = width * h + w;

                //src color
                int sr = (pixelsSrc[index] >> 16) & 0xff;
                int sg = (pixelsSrc[index] >> 8) & 0xff;
                int sb = pixelsSrc[index] & 0xff;
                //dst color
                int da = (pixelsSegment[index] >> 24) & 0xff;
                int dr = (pixelsSegment[index] >> 16) & 0xff;
                int dg = (pixelsSegment[index] >> 8) & 0xff;
                int db = pixelsSegment[index] & 0xff;

                int a = da;
                // Multiply blend: sr 200 and dr 128 give 200*128/255 = 100; alpha comes only from
                // the mask.
                int r = sr * dr / 255;
                int g = sg * dg / 255;
                int b = sb * db / 255;

                pixelsSrc[index] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }

        bitmap.setPixels(pixelsSrc, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

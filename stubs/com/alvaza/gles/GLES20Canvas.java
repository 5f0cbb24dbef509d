package com.alvaza.gles;

import android.opengl.Matrix;

/**
 * Stand-in for the engine's GL canvas: no GL context, so render targets and draws do nothing. The texture
 * matrix rotation is plain matrix math and is done.
 */
public class GLES20Canvas {
    private int width;
    private int height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void beginRenderTarget(RawTexture target) {
    }

    public void endRenderTarget() {
    }

    public void drawTexture(ExtTexture texture, float[] transform, int x, int y, int w, int h) {
    }

    public void drawTexture(BitmapTexture texture, float[] transform, int x, int y, int w, int h) {
    }

    public void deleteRecycledResources() {
    }

    /** Rotates a 4x4 texture matrix by degrees about the texture centre. */
    public static void rotateTextureMatrix(float[] matrix, int degrees) {
        if (matrix == null || degrees % 360 == 0) {
            return;
        }
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(matrix, 0, degrees, 0f, 0f, 1f);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f);
    }
}

package com.alvaza.models;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.graphics.BitmapEx;
import com.alvaza.graphics.Canvas;
import com.alvaza.utils.internal.TextRenderer;

/**
 * when you use a text,give a padding and alignment to show it<br>
 * 当你使用文字的时候,给定文字的布局&对齐方式<br>
 */
public final class TextLayout {

    /**
     * the Alignment of the text .<br>
     * 文字的对齐方式<br>
     */
    public enum Alignment {

        /**
         * 右
         * right
         */
        right,
        /**
         * 中
         * center
         */
        center,
        /**
         * 左
         * left
         */
        left
    }

    private boolean vertical;
    private int width, height;
    private String textContent;
    private Alignment alignment;
    /**
     * The constructor replaces this default with the caller's Rect. fontSize is never assigned in
     * this class, so it stays 0, and vertical starts false.
     */
    private Rect padding = new Rect();
    private int fontSize = 0;

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * get Alignment.<br>
     * 获取对齐方式<br>
     *
     * @return the Alignment.
     */
    public Alignment getAlignment() {
        return alignment;
    }

    public TextLayout(int width, int height, String textContent, Rect padding, Alignment alignment) {
        this.width = width;
        this.height = height;
        this.textContent = textContent;
        this.padding = padding;
        this.alignment = alignment;
    }

    public String getTextContent() {
        return textContent;
    }

    /**
     * @return the vertical
     */
    public boolean isVertical() {
        return vertical;
    }

    /**
     * @param vertical the vertical to set
     */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * @return the padding
     */
    public Rect getPadding() {
        return padding;
    }

    public int getFontSize() {
        return fontSize;
    }


    /**
     * Draw the text at the given position of the canvas<br>
     */

    public final void draw(final Canvas canvas, final int x, final int y,
                           final Paint fontPaint) {
        draw(canvas, x, y, fontPaint, null);
    }

    /**
     * Draw the text at the given position of the canvas<br>
     */
    public final void draw(final Canvas canvas, final int x, final int y,
                           final Paint fontPaint, final Paint backgroundPaint) {
        // A texture is rendered on every call and recycled right after drawing, so repeated draws
        // render again. It is drawn at its own size with its top-left corner at (x, y). A null
        // render draws nothing.
        BitmapEx texture = TextRenderer.instance().render(this, getTextContent(), fontPaint,
                backgroundPaint);

        if (texture != null) {
            canvas.drawBitmap(texture, null, new RectF(x, y,
                    x + texture.getWidth(), y + texture.getHeight()), null);
            texture.recycle();
        }
    }

}

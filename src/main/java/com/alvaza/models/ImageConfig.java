/*
 * Immutable value object. Width, height and background colour are fixed in the constructor and
 * read back through getters, with no checks on the numbers.
 */
package com.alvaza.models;

/** Size and background colour of an exported picture. */
public class ImageConfig {
    private final int width;
    private final int height;
    private final int backgroundColor;

    public ImageConfig(int width, int height, int backgroundColor) {
        this.width = width;
        this.height = height;
        this.backgroundColor = backgroundColor;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}

package com.alvaza.utils.internal;

import android.graphics.Rect;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.models.CustomDrawObject;
import com.alvaza.models.internal.DrawableItem;
import com.alvaza.utils.internal.timeline.Timeline;

/** Stand-in for the engine class CustomDrawRenderer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CustomDrawRenderer {
    public static void draw(Canvas canvas, DrawableItem item, float currentTime, Rect clipBounds, Paint paint) {
    }
    public static void drawCustomObject(Canvas canvas, Timeline timeline, CustomDrawObject customDraw, float currentTime, Rect clipBounds, Paint paint) {
    }
    public static void drawCustomObject(Canvas canvas, com.alvaza.utils.internal.editing.Timeline timeline, CustomDrawObject customDraw, float currentTime, Rect clipBounds, Paint paint) {
    }
    public static void drawFragment(Canvas canvas, DrawableItem item, float currentTime, Rect clipBounds, Paint paint) {
    }
}

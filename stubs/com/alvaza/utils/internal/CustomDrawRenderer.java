package com.alvaza.utils.internal;

import android.graphics.Rect;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.models.CustomDrawObject;
import com.alvaza.models.internal.DrawableItem;
import com.alvaza.utils.internal.timeline.Timeline;

/** Stand-in for the engine class CustomDrawRenderer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CustomDrawRenderer {
    public static void draw(Canvas a0, DrawableItem a1, float a2, Rect a3, Paint a4) {
    }
    public static void drawCustomObject(Canvas a0, Timeline a1, CustomDrawObject a2, float a3, Rect a4, Paint a5) {
    }
    public static void drawCustomObject(Canvas a0, com.alvaza.utils.internal.editing.Timeline a1, CustomDrawObject a2, float a3, Rect a4, Paint a5) {
    }
    public static void drawFragment(Canvas a0, DrawableItem a1, float a2, Rect a3, Paint a4) {
    }
}

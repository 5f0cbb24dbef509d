package com.alvaza.internal.editor.modal.com.alvaza.internal.speed;

import com.alvaza.models.SpeedCurvePoint;
import java.util.List;

/** Stand-in for the engine class curve (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class curve {
    public static class SpeedCurveEncoder {
        public Object encode(List<SpeedCurvePoint> a0, int a1, long[] a2, boolean a3) {
            return null;
        }
    }
}

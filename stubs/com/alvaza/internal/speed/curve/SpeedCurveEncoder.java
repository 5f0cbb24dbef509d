package com.alvaza.internal.speed.curve;

import com.alvaza.models.SpeedCurvePoint;
import java.util.List;

/** Stand-in for the engine class SpeedCurveEncoder (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class SpeedCurveEncoder {
    public static long[] encode(java.util.List<com.alvaza.models.SpeedCurvePoint> speedCurve, int mediaId, long[] outKey, boolean flag) {
        return null;
    }
}

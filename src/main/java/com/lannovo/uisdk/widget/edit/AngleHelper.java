/*
 * Static helpers for drag gestures: snapping a rotation angle to a nearby multiple of 90,
 * measuring the distance between two points, checking whether a touch has moved past a 5-pixel
 * threshold, and converting degrees to radians.
 */
package com.lannovo.uisdk.widget.edit;

import android.graphics.PointF;

/**
 * 角度拖动工具类
 */

class AngleHelper {
    //判断是否需要固定角度的阈值
    private static final int MIN_MOVED = 5;

    /**
     * 调整角度 到最接近的 90的倍数上
     */
    static int fixAngle(int angle) {
        // Angles within 5 degrees of a multiple of 90 snap to it and all others stay as they are,
        // so 93 becomes 90, 178 becomes 180 and 45 is unchanged. Because Java's % keeps the sign,
        // negative angles mirror this: -93 becomes -90 and -178 becomes -180.
        if (angle > 0) {
            int mod = angle % 90;
            if (mod >= MIN_MOVED) {
                if (mod > 85) {
                    angle = angle / 90 * 90 + 90;
                }
            } else {
                angle = angle / 90 * 90;
            }
        } else {
            int abs = angle % 90;
            if (abs <= -MIN_MOVED) {
                if (abs < -85) {
                    angle = angle / 90 * 90 - 90;
                }
            } else {
                angle = angle / 90 * 90;
            }
        }
        return angle;
    }

    /**
     * 两点距离 xy
     */
    static double spacing(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * 判断是否移动过
     */
    static boolean isMoved(PointF downPoint, PointF point) {
        return isMoved(downPoint, point.x, point.y);
    }

    /**
     * 判断是否移动过
     */
    static boolean isMoved(PointF downPoint, float x, float y) {
        return Math.abs(downPoint.x - x) > MIN_MOVED || Math.abs(downPoint.y - y) > MIN_MOVED;
    }

    /**
     * 角度转弧度
     */
    static double degreeToRadian(double degree) {
        return degree * Math.PI / 180;
    }
}

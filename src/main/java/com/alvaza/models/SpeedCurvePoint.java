/*
 * Holds one point of a speed curve as a public float time factor.
 */
package com.alvaza.models;

public class SpeedCurvePoint {
    public float timeFactor;
}

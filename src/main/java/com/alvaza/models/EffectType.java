/*
 * Three effect kinds, listed in order: none, slow and reverse.
 */
package com.alvaza.models;

public enum EffectType {
    NONE, SLOW, REVERSE;
}

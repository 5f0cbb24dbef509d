/*
 * Names the media refresh kinds; POSITION is the only one.
 */
package com.alvaza.models;

public enum MediaRefreshType {
    POSITION;
}

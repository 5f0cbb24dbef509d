/*
 * Ways a MediaObject can fit its aspect ratio. MediaObject starts at KEEP_ASPECTRATIO.
 */
package com.alvaza.models;

public enum AspectRatioFitMode {
    KEEP_ASPECTRATIO, IGNORE_ASPECTRATIO, KEEP_ASPECTRATIO_EXPANDING;
}

/*
 * Export settings that default to PNG with a 720 smallest side; smallestSide and watermark stay
 * mutable.
 */
package com.lannovo.doodle.bean.config

data class ExportConfig(
    val type: ExportType = ExportType.PNG,
    var smallestSide: Int = 720,
    val quality: Int = 100,
    val duration: Float = 3.0f,
    val frameRate: Int = 30,
    val bitRate: Float = 8.00f,
    var watermark:Boolean = false,
)

package com.dalrivio.common.widget

/** The preset colours offered by the colour bars and backgrounds (ARGB strings). */
object AppConfig {
    @JvmField
    val colors: Array<String> = arrayOf(
        "#FFFFFFFF", "#FF000000", "#FF9E9E9E", "#FFF44336", "#FFFF9800", "#FFFFEB3B",
        "#FF4CAF50", "#FF00BCD4", "#FF2196F3", "#FF3F51B5", "#FF9C27B0", "#FFE91E63"
    )

    @JvmStatic
    fun colorInts(): IntArray = IntArray(colors.size) { android.graphics.Color.parseColor(colors[it]) }
}

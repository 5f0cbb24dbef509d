package com.dalrivio.common.helper

import android.content.Context
import android.content.res.Configuration

/** The app's light/dark state, as the system's night mode. */
object SkinProxy {
    @JvmStatic
    fun isDark(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}

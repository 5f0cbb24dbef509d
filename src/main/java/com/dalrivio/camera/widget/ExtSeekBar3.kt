package com.dalrivio.camera.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dalrivio.camera.R

/**
 * The parent has the same simple name, so it is fully qualified.
 */
class ExtSeekBar3(context: Context?, attrs: AttributeSet?) : com.lannovo.widget.seekbar.ExtSeekBar3(context, attrs) {
    init {
        // A null context skips both color calls.
        context?.let {
            // The progress color is the camera module's, and the background is from com.lannovo.
            setProColor(ContextCompat.getColor(it, R.color.camera_exposure_bg))
            setBgColor(ContextCompat.getColor(it, com.lannovo.R.color.transparent_white50))
        }
    }
}

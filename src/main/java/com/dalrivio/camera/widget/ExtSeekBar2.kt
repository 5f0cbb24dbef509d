package com.dalrivio.camera.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.lannovo.R
import com.lannovo.widget.ExtSeekBar

class ExtSeekBar2(context: Context?, attrs: AttributeSet?) : ExtSeekBar(context, attrs) {

    init {
        // Colors need a Context, so a null context leaves them unset, but the thumb below is still
        // set.
        context?.let {
            setBgColor(ContextCompat.getColor(it, R.color.transparent_white50))
            // The progress color comes from the camera module's resources, while the other two
            // come from com.lannovo.
            setProgressColor(ContextCompat.getColor(it, com.dalrivio.camera.R.color.camera_exposure_bg))
            setTextColor(ContextCompat.getColor(it, R.color.white))
        }
        setThumb(R.drawable.common_config_sbar_thumb_n)
    }

}

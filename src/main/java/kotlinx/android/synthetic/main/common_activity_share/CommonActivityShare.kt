/*
 * Activity extension properties for the share screen, with ids from com.lannovo.R. Each read calls
 * findViewById again, and the non-null declared type makes a missing view throw at the read.
 */
package kotlinx.android.synthetic.main.common_activity_share

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.VideoView
import android.view.ViewStub
import com.dalrivio.common.widget.material.ExtSlider
import com.lannovo.R

val Activity.ivImage: ImageView get() = findViewById(R.id.ivImage)
val Activity.btnMedia: ImageView get() = findViewById(R.id.btnMedia)
val Activity.btGoHome: ImageView get() = findViewById(R.id.btGoHome)
val Activity.btnAgain: Button get() = findViewById(R.id.btnAgain)
val Activity.btnShare: Button get() = findViewById(R.id.btnShare)
/**
 * A ViewStub removes itself from the hierarchy once inflated, so after that this read finds
 * nothing and throws, unless the inflated layout reuses the id.
 */
val Activity.vsVideo: ViewStub get() = findViewById(R.id.vsVideo)
val Activity.video: VideoView get() = findViewById(R.id.video)
val Activity.ivPlayStatue: ImageView get() = findViewById(R.id.ivPlayStatue)
val Activity.sbProgress: ExtSlider get() = findViewById(R.id.sbProgress)

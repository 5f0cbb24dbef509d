/*
 * Activity getters for the flow crop screen, with ids from com.dalrivio.veflow.R. Each calls
 * findViewById on every read and throws when the non-null result is missing. Unlike
 * doodle_activity_crop, this file declares no radio buttons besides rgProportion, and its title
 * view is tvTotalTitle rather than tvTitle.
 */
package kotlinx.android.synthetic.main.flow_activity_crop

import android.app.Activity
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvaza.VirtualVideoView
import com.dalrivio.veflow.R
import com.lannovo.puzzle.widget.ProportionalCropView

/** The views of layout flow_activity_crop, found by id (what the Android Extensions plugin generated). */
val Activity.btnClose: ImageView get() = findViewById(R.id.btnClose)
val Activity.btnExport: TextView get() = findViewById(R.id.btnExport)
val Activity.pcvView: ProportionalCropView get() = findViewById(R.id.pcvView)
val Activity.rgProportion: RadioGroup get() = findViewById(R.id.rgProportion)
val Activity.rlVideo: RelativeLayout get() = findViewById(R.id.rlVideo)
val Activity.tvTotalTitle: TextView get() = findViewById(R.id.tvTotalTitle)
val Activity.videoView: VirtualVideoView get() = findViewById(R.id.videoView)

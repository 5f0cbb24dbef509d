/*
 * Each property reads one view of the crop screen through Activity.findViewById, with ids from
 * com.lannovo.doodle.R, on every access and without caching. The declared types are non-null, so
 * an absent id throws at the read and a view of another class throws ClassCastException. Several
 * names here, such as btnClose, btnExport and videoView, also exist in other layout packages,
 * sometimes with other types, so the import decides which one a call site gets.
 */
package kotlinx.android.synthetic.main.doodle_activity_crop

import android.app.Activity
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvaza.VirtualVideoView
import com.lannovo.doodle.R
import com.lannovo.puzzle.widget.ProportionalCropView

/** The views of layout doodle_activity_crop, found by id (what the Android Extensions plugin generated). */
val Activity.btnClose: ImageView get() = findViewById(R.id.btnClose)
val Activity.btnExport: TextView get() = findViewById(R.id.btnExport)
val Activity.pcvView: ProportionalCropView get() = findViewById(R.id.pcvView)
val Activity.rbCropFree: RadioButton get() = findViewById(R.id.rbCropFree)
val Activity.rbCropOriginal: RadioButton get() = findViewById(R.id.rbCropOriginal)
val Activity.rbProportion11: RadioButton get() = findViewById(R.id.rbProportion11)
val Activity.rbProportion169: RadioButton get() = findViewById(R.id.rbProportion169)
val Activity.rbProportion21: RadioButton get() = findViewById(R.id.rbProportion21)
val Activity.rbProportion23: RadioButton get() = findViewById(R.id.rbProportion23)
val Activity.rbProportion32: RadioButton get() = findViewById(R.id.rbProportion32)
val Activity.rbProportion34: RadioButton get() = findViewById(R.id.rbProportion34)
val Activity.rbProportion43: RadioButton get() = findViewById(R.id.rbProportion43)
val Activity.rbProportion45: RadioButton get() = findViewById(R.id.rbProportion45)
val Activity.rbProportion67: RadioButton get() = findViewById(R.id.rbProportion67)
val Activity.rbProportion916: RadioButton get() = findViewById(R.id.rbProportion916)
val Activity.rgProportion: RadioGroup get() = findViewById(R.id.rgProportion)
val Activity.rlVideo: RelativeLayout get() = findViewById(R.id.rlVideo)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
/**
 * This has the same name and type as videoView in doodle_activity_drawing, and both resolve
 * R.id.videoView against the calling activity's current layout.
 */
val Activity.videoView: VirtualVideoView get() = findViewById(R.id.videoView)

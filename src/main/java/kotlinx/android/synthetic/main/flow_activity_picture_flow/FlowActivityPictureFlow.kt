/*
 * View getters for the picture-flow screen, resolving ids from com.dalrivio.veflow.R with
 * findViewById each time they are read. Their non-null types make a missing or mistyped view fail
 * at the read. ZoomLayout, PlayView and ExtTextView are project classes, so the layout must
 * inflate exactly those classes for the casts to succeed.
 */
package kotlinx.android.synthetic.main.flow_activity_picture_flow

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvaza.VirtualVideoView
import com.alvaza.base.lib.ui.ExtTextView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.widget.PlayView
import com.dalrivio.veflow.widget.ZoomLayout

/** The views of layout flow_activity_picture_flow, found by id (what the Android Extensions plugin generated). */
val Activity.btnClose: ImageView get() = findViewById(R.id.btnClose)
val Activity.btnConfig: ImageView get() = findViewById(R.id.btnConfig)
val Activity.btnExport: TextView get() = findViewById(R.id.btnExport)
val Activity.btnRevoke: ImageView get() = findViewById(R.id.btnRevoke)
val Activity.btnUndo: ImageView get() = findViewById(R.id.btnUndo)
val Activity.llMenu: LinearLayout get() = findViewById(R.id.llMenu)
val Activity.menuAnim: ExtTextView get() = findViewById(R.id.menuAnim)
val Activity.playView: PlayView get() = findViewById(R.id.playView)
/**
 * This root is a FrameLayout, while root in doodle_activity_drawing is a RelativeLayout.
 */
val Activity.root: FrameLayout get() = findViewById(R.id.root)
val Activity.videoView: VirtualVideoView get() = findViewById(R.id.videoView)
val Activity.zoomContainer: ZoomLayout get() = findViewById(R.id.zoomContainer)

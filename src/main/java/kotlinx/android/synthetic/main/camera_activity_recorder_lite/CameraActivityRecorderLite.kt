/*
 * Typed Activity extension properties for the recorder screen's views, with ids from
 * com.dalrivio.camera.R. Each read makes a fresh findViewById call and caches nothing. The
 * declared non-null types mean that reading one before setContentView, or on an activity whose
 * layout lacks the id, throws at the read instead of returning null.
 */
package kotlinx.android.synthetic.main.camera_activity_recorder_lite

import android.app.Activity
import com.dalrivio.camera.R

val Activity.cameraParent: android.widget.FrameLayout get() = findViewById(R.id.cameraParent)
val Activity.camera_preview: com.alvaza.base.lib.ui.PreviewFrameLayout get() = findViewById(R.id.camera_preview)
val Activity.gl_touch: com.dalrivio.camera.widget.GlTouchView get() = findViewById(R.id.gl_touch)
val Activity.menuCancel: android.widget.ImageView get() = findViewById(R.id.menuCancel)
val Activity.menuFragment: android.widget.FrameLayout get() = findViewById(R.id.menuFragment)
val Activity.menuLevelTwo: android.widget.FrameLayout get() = findViewById(R.id.menuLevelTwo)
val Activity.tvCameraTip: android.widget.TextView get() = findViewById(R.id.tvCameraTip)
val Activity.tvFormat: android.widget.TextView get() = findViewById(R.id.tvFormat)
val Activity.tvWaiting: android.widget.TextView get() = findViewById(R.id.tvWaiting)
val Activity.tvZoom: android.widget.TextView get() = findViewById(R.id.tvZoom)

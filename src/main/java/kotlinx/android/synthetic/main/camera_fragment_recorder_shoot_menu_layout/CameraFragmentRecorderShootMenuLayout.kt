package kotlinx.android.synthetic.main.camera_fragment_recorder_shoot_menu_layout

import androidx.fragment.app.Fragment
import com.dalrivio.camera.R

val Fragment.menu_flash: android.widget.CheckBox get() = requireView().findViewById(R.id.menu_flash)
val Fragment.menu_switch: android.widget.TextView get() = requireView().findViewById(R.id.menu_switch)
val Fragment.menu_beauty: android.widget.CheckBox get() = requireView().findViewById(R.id.menu_beauty)
val Fragment.menu_face: android.widget.CheckBox get() = requireView().findViewById(R.id.menu_face)
val Fragment.btnBorderLine: android.widget.CheckBox get() = requireView().findViewById(R.id.btnBorderLine)
val Fragment.ivGallery: android.widget.ImageView get() = requireView().findViewById(R.id.ivGallery)
val Fragment.btnDelay: android.widget.ImageView get() = requireView().findViewById(R.id.btnDelay)
val Fragment.btnKeli: android.widget.ImageView get() = requireView().findViewById(R.id.btnKeli)
val Fragment.btnRecord: android.widget.ImageView get() = requireView().findViewById(R.id.btnRecord)
val Fragment.btnProportion: android.widget.TextView get() = requireView().findViewById(R.id.btnProportion)
val Fragment.ivFilter: android.widget.TextView get() = requireView().findViewById(R.id.ivFilter)
val Fragment.groupMenu: android.widget.LinearLayout get() = requireView().findViewById(R.id.groupMenu)

/*
 * Fragment extension properties for the shoot-menu layout, each delegating to FragmentViews.find
 * with an id from com.dalrivio.camera.R. Their types come from the explicit type argument and are
 * platform types, so each is null until the fragment has a view and again after that view is
 * destroyed. Every read repeats the lookup.
 */
package kotlinx.android.synthetic.main.camera_fragment_recorder_shoot_menu_layout

import androidx.fragment.app.Fragment
import com.dalrivio.camera.R
import kotlinx.android.synthetic.FragmentViews

/**
 * This is typed as a CheckBox, so if the layout holds a view of another class under this id, the
 * read fails with ClassCastException where the result is used.
 */
val Fragment.menu_flash get() = FragmentViews.find<android.widget.CheckBox>(this, R.id.menu_flash)
val Fragment.menu_switch get() = FragmentViews.find<android.widget.TextView>(this, R.id.menu_switch)
val Fragment.menu_beauty get() = FragmentViews.find<android.widget.CheckBox>(this, R.id.menu_beauty)
val Fragment.menu_face get() = FragmentViews.find<android.widget.CheckBox>(this, R.id.menu_face)
val Fragment.btnBorderLine get() = FragmentViews.find<android.widget.CheckBox>(this, R.id.btnBorderLine)
val Fragment.ivGallery get() = FragmentViews.find<android.widget.ImageView>(this, R.id.ivGallery)
val Fragment.btnDelay get() = FragmentViews.find<android.widget.ImageView>(this, R.id.btnDelay)
val Fragment.btnKeli get() = FragmentViews.find<android.widget.ImageView>(this, R.id.btnKeli)
val Fragment.btnRecord get() = FragmentViews.find<android.widget.ImageView>(this, R.id.btnRecord)
val Fragment.btnProportion get() = FragmentViews.find<android.widget.TextView>(this, R.id.btnProportion)
val Fragment.ivFilter get() = FragmentViews.find<android.widget.TextView>(this, R.id.ivFilter)
val Fragment.groupMenu get() = FragmentViews.find<android.widget.LinearLayout>(this, R.id.groupMenu)

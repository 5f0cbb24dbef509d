/*
 * Typed properties for the collage menu views, each defined twice, once on Activity and once on
 * Fragment. An Activity getter runs findViewById on every read and keeps nothing, so repeated
 * reads repeat the search, and a read before the content view is set finds no view. A Fragment
 * getter hands the fragment and the same id to FragmentViews.find, and the type argument it passes
 * becomes the property type.
 */
package kotlinx.android.synthetic.main.puzzle_fragment_collage_menu

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R
import kotlinx.android.synthetic.FragmentViews

val Activity.btnAdjust: android.widget.RadioButton get() = findViewById(R.id.btnAdjust)
val Fragment.btnAdjust get() = FragmentViews.find<android.widget.RadioButton>(this, R.id.btnAdjust)
/**
 * btnCancel is typed as ImageView, unlike the RadioButton entries around it, so RadioButton calls
 * on it won't compile.
 */
val Activity.btnCancel: android.widget.ImageView get() = findViewById(R.id.btnCancel)
val Fragment.btnCancel get() = FragmentViews.find<android.widget.ImageView>(this, R.id.btnCancel)
val Activity.btnCopy: android.widget.RadioButton get() = findViewById(R.id.btnCopy)
val Fragment.btnCopy get() = FragmentViews.find<android.widget.RadioButton>(this, R.id.btnCopy)
val Activity.btnCrop: android.widget.RadioButton get() = findViewById(R.id.btnCrop)
val Fragment.btnCrop get() = FragmentViews.find<android.widget.RadioButton>(this, R.id.btnCrop)
val Activity.btnDelete: android.widget.RadioButton get() = findViewById(R.id.btnDelete)
val Fragment.btnDelete get() = FragmentViews.find<android.widget.RadioButton>(this, R.id.btnDelete)
val Activity.btnFilter: android.widget.RadioButton get() = findViewById(R.id.btnFilter)
val Fragment.btnFilter get() = FragmentViews.find<android.widget.RadioButton>(this, R.id.btnFilter)
val Activity.btnMask: android.widget.RadioButton get() = findViewById(R.id.btnMask)
val Fragment.btnMask get() = FragmentViews.find<android.widget.RadioButton>(this, R.id.btnMask)
val Activity.btnMirroring: android.widget.RadioButton get() = findViewById(R.id.btnMirroring)
val Fragment.btnMirroring get() = FragmentViews.find<android.widget.RadioButton>(this, R.id.btnMirroring)
val Activity.btnMirroringVer: android.widget.RadioButton get() = findViewById(R.id.btnMirroringVer)
val Fragment.btnMirroringVer get() = FragmentViews.find<android.widget.RadioButton>(this, R.id.btnMirroringVer)
val Activity.btnReplace: android.widget.RadioButton get() = findViewById(R.id.btnReplace)
val Fragment.btnReplace get() = FragmentViews.find<android.widget.RadioButton>(this, R.id.btnReplace)
val Activity.btnReset: android.widget.RadioButton get() = findViewById(R.id.btnReset)
val Fragment.btnReset get() = FragmentViews.find<android.widget.RadioButton>(this, R.id.btnReset)
/**
 * The declared type is what callers get, so it has to match the class of the view the layout puts
 * at R.id.mainMenu.
 */
val Activity.mainMenu: com.dalrivio.common.widget.ReboundHorScrollView get() = findViewById(R.id.mainMenu)
val Fragment.mainMenu get() = FragmentViews.find<com.dalrivio.common.widget.ReboundHorScrollView>(this, R.id.mainMenu)
/**
 * All ids come from the single com.lannovo.puzzle.R, so this rgMenu and the one for
 * puzzle_fragment_nine_pic look up the same id; the imported package only picks the declared type.
 */
val Activity.rgMenu: android.widget.RadioGroup get() = findViewById(R.id.rgMenu)
val Fragment.rgMenu get() = FragmentViews.find<android.widget.RadioGroup>(this, R.id.rgMenu)

/*
 * Nullable getters for the 32 views of the subtitle style fragment, each calling
 * FragmentViews.find with an explicit class and an id from com.dalrivio.veflow.R. Nothing is
 * cached: every read searches the fragment's current root again, and returns null when getView()
 * is null. The classes mix platform widgets with project widgets such as ColorBar, ExtCenterSlider
 * and StrawColorView. The inflated layout must use those exact classes, or the access throws
 * ClassCastException.
 */
package kotlinx.android.synthetic.main.flow_fragment_subtitle_style

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.common.widget.ColorBar
import com.dalrivio.common.widget.material.ExtCenterSlider
import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.common.widget.subtitle.StrawColorView
import com.dalrivio.veflow.R
import kotlinx.android.synthetic.FragmentViews

/** The views of layout flow_fragment_subtitle_style, found by id (what the Android Extensions plugin generated). */
val Fragment.barLineSpacing get() = FragmentViews.find<ExtCenterSlider>(this, R.id.barLineSpacing)
/**
 * This is an ExtCenterSlider, the same class as barLineSpacing and unlike the ExtSlider getters
 * below; the two slider classes come from separate imports.
 */
val Fragment.barWordKerning get() = FragmentViews.find<ExtCenterSlider>(this, R.id.barWordKerning)
val Fragment.btnBold get() = FragmentViews.find<TextView>(this, R.id.btnBold)
val Fragment.btnColorNone get() = FragmentViews.find<ImageView>(this, R.id.btnColorNone)
val Fragment.btnItalic get() = FragmentViews.find<TextView>(this, R.id.btnItalic)
val Fragment.btnUnderline get() = FragmentViews.find<TextView>(this, R.id.btnUnderline)
val Fragment.colorBar get() = FragmentViews.find<ColorBar>(this, R.id.colorBar)
/**
 * colorStraw is an ImageView while strawColor below is a StrawColorView; the names differ only in
 * word order, so check which id is meant.
 */
val Fragment.colorStraw get() = FragmentViews.find<ImageView>(this, R.id.colorStraw)
val Fragment.colorSwatches get() = FragmentViews.find<ImageView>(this, R.id.colorSwatches)
val Fragment.ivAlignCenter get() = FragmentViews.find<ImageView>(this, R.id.ivAlignCenter)
val Fragment.ivAlignLeft get() = FragmentViews.find<ImageView>(this, R.id.ivAlignLeft)
val Fragment.ivAlignRight get() = FragmentViews.find<ImageView>(this, R.id.ivAlignRight)
val Fragment.llBoldItalic get() = FragmentViews.find<LinearLayout>(this, R.id.llBoldItalic)
val Fragment.llColor get() = FragmentViews.find<LinearLayout>(this, R.id.llColor)
val Fragment.llColorSelect get() = FragmentViews.find<LinearLayout>(this, R.id.llColorSelect)
val Fragment.llSeekBar get() = FragmentViews.find<LinearLayout>(this, R.id.llSeekBar)
val Fragment.llShadow get() = FragmentViews.find<LinearLayout>(this, R.id.llShadow)
val Fragment.llSpacing get() = FragmentViews.find<LinearLayout>(this, R.id.llSpacing)
val Fragment.rgMenu get() = FragmentViews.find<RadioGroup>(this, R.id.rgMenu)
val Fragment.rvPreset get() = FragmentViews.find<RecyclerView>(this, R.id.rvPreset)
val Fragment.sliderAlpha get() = FragmentViews.find<ExtSlider>(this, R.id.sliderAlpha)
val Fragment.sliderAngle get() = FragmentViews.find<ExtSlider>(this, R.id.sliderAngle)
/**
 * sliderBas appears with the same ExtSlider type in doodle_fragment_doodle and
 * flow_fragment_particle_list, but each file resolves its own module's R.id.sliderBas.
 */
val Fragment.sliderBas get() = FragmentViews.find<ExtSlider>(this, R.id.sliderBas)
val Fragment.sliderDistance get() = FragmentViews.find<ExtSlider>(this, R.id.sliderDistance)
val Fragment.sliderRadius get() = FragmentViews.find<ExtSlider>(this, R.id.sliderRadius)
val Fragment.strawColor get() = FragmentViews.find<StrawColorView>(this, R.id.strawColor)
val Fragment.tvAlpha get() = FragmentViews.find<TextView>(this, R.id.tvAlpha)
val Fragment.tvAngle get() = FragmentViews.find<TextView>(this, R.id.tvAngle)
/**
 * tvBarValue is a plain TextView; these getters only look views up and keep no link between a
 * slider and its label.
 */
val Fragment.tvBarValue get() = FragmentViews.find<TextView>(this, R.id.tvBarValue)
val Fragment.tvDistance get() = FragmentViews.find<TextView>(this, R.id.tvDistance)
val Fragment.tvRadius get() = FragmentViews.find<TextView>(this, R.id.tvRadius)
val Fragment.tvSubMenuText get() = FragmentViews.find<TextView>(this, R.id.tvSubMenuText)

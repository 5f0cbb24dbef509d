/*
 * Getters for the ruler settings fragment. Each is a FragmentViews.find call with an id from
 * com.lannovo.doodle.R and a view class, returning null while the fragment has no view. The two
 * sliders and the switch are Material component classes, so the layout must inflate those exact
 * classes for the casts to pass.
 */
package kotlinx.android.synthetic.main.doodle_fragment_ruler

import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lannovo.doodle.R
import kotlinx.android.synthetic.FragmentViews

/** The views of layout doodle_fragment_ruler, found by id (what the Android Extensions plugin generated). */
val Fragment.locking get() = FragmentViews.find<CheckBox>(this, R.id.locking)
val Fragment.rbHorizontal get() = FragmentViews.find<RadioButton>(this, R.id.rbHorizontal)
val Fragment.rbVertical get() = FragmentViews.find<RadioButton>(this, R.id.rbVertical)
val Fragment.rgMenu get() = FragmentViews.find<RadioGroup>(this, R.id.rgMenu)
val Fragment.sliderHorizontal get() = FragmentViews.find<Slider>(this, R.id.sliderHorizontal)
val Fragment.sliderVertical get() = FragmentViews.find<Slider>(this, R.id.sliderVertical)
val Fragment.swRuler get() = FragmentViews.find<SwitchMaterial>(this, R.id.swRuler)

package kotlinx.android.synthetic.main.doodle_fragment_ruler

import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lannovo.doodle.R

/** The views of layout doodle_fragment_ruler, found by id (what the Android Extensions plugin generated). */
val Fragment.locking: CheckBox get() = requireView().findViewById(R.id.locking)
val Fragment.rbHorizontal: RadioButton get() = requireView().findViewById(R.id.rbHorizontal)
val Fragment.rbVertical: RadioButton get() = requireView().findViewById(R.id.rbVertical)
val Fragment.rgMenu: RadioGroup get() = requireView().findViewById(R.id.rgMenu)
val Fragment.sliderHorizontal: Slider get() = requireView().findViewById(R.id.sliderHorizontal)
val Fragment.sliderVertical: Slider get() = requireView().findViewById(R.id.sliderVertical)
val Fragment.swRuler: SwitchMaterial get() = requireView().findViewById(R.id.swRuler)

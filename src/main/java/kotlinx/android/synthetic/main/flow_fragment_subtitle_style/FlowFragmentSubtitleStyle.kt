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

/** The views of layout flow_fragment_subtitle_style, found by id (what the Android Extensions plugin generated). */
val Fragment.barLineSpacing: ExtCenterSlider get() = requireView().findViewById(R.id.barLineSpacing)
val Fragment.barWordKerning: ExtCenterSlider get() = requireView().findViewById(R.id.barWordKerning)
val Fragment.btnBold: TextView get() = requireView().findViewById(R.id.btnBold)
val Fragment.btnColorNone: ImageView get() = requireView().findViewById(R.id.btnColorNone)
val Fragment.btnItalic: TextView get() = requireView().findViewById(R.id.btnItalic)
val Fragment.btnUnderline: TextView get() = requireView().findViewById(R.id.btnUnderline)
val Fragment.colorBar: ColorBar get() = requireView().findViewById(R.id.colorBar)
val Fragment.colorStraw get() = FragmentViews.find<ImageView>(this, R.id.colorStraw)
val Fragment.colorSwatches: ImageView get() = requireView().findViewById(R.id.colorSwatches)
val Fragment.ivAlignCenter: ImageView get() = requireView().findViewById(R.id.ivAlignCenter)
val Fragment.ivAlignLeft: ImageView get() = requireView().findViewById(R.id.ivAlignLeft)
val Fragment.ivAlignRight: ImageView get() = requireView().findViewById(R.id.ivAlignRight)
val Fragment.llBoldItalic: LinearLayout get() = requireView().findViewById(R.id.llBoldItalic)
val Fragment.llColor: LinearLayout get() = requireView().findViewById(R.id.llColor)
val Fragment.llColorSelect: LinearLayout get() = requireView().findViewById(R.id.llColorSelect)
val Fragment.llSeekBar: LinearLayout get() = requireView().findViewById(R.id.llSeekBar)
val Fragment.llShadow: LinearLayout get() = requireView().findViewById(R.id.llShadow)
val Fragment.llSpacing: LinearLayout get() = requireView().findViewById(R.id.llSpacing)
val Fragment.rgMenu: RadioGroup get() = requireView().findViewById(R.id.rgMenu)
val Fragment.rvPreset: RecyclerView get() = requireView().findViewById(R.id.rvPreset)
val Fragment.sliderAlpha: ExtSlider get() = requireView().findViewById(R.id.sliderAlpha)
val Fragment.sliderAngle: ExtSlider get() = requireView().findViewById(R.id.sliderAngle)
val Fragment.sliderBas: ExtSlider get() = requireView().findViewById(R.id.sliderBas)
val Fragment.sliderDistance: ExtSlider get() = requireView().findViewById(R.id.sliderDistance)
val Fragment.sliderRadius: ExtSlider get() = requireView().findViewById(R.id.sliderRadius)
val Fragment.strawColor: StrawColorView get() = requireView().findViewById(R.id.strawColor)
val Fragment.tvAlpha: TextView get() = requireView().findViewById(R.id.tvAlpha)
val Fragment.tvAngle: TextView get() = requireView().findViewById(R.id.tvAngle)
val Fragment.tvBarValue: TextView get() = requireView().findViewById(R.id.tvBarValue)
val Fragment.tvDistance: TextView get() = requireView().findViewById(R.id.tvDistance)
val Fragment.tvRadius: TextView get() = requireView().findViewById(R.id.tvRadius)
val Fragment.tvSubMenuText: TextView get() = requireView().findViewById(R.id.tvSubMenuText)

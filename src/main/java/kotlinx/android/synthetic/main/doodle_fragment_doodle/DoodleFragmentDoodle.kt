package kotlinx.android.synthetic.main.doodle_fragment_doodle

import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dalrivio.common.widget.material.ExtSlider
import com.lannovo.doodle.R
import com.lannovo.widget.loading.CustomLoadingView

/** The views of layout doodle_fragment_doodle, found by id (what the Android Extensions plugin generated). */
val Fragment.btnMenuSure: ImageView get() = requireView().findViewById(R.id.btnMenuSure)
val Fragment.btnSure: TextView get() = requireView().findViewById(R.id.btnSure)
val Fragment.ivNone: ImageView get() = requireView().findViewById(R.id.ivNone)
val Fragment.loading: CustomLoadingView get() = requireView().findViewById(R.id.loading)
val Fragment.rbAlpha: RadioButton get() = requireView().findViewById(R.id.rbAlpha)
val Fragment.rbBrush: RadioButton get() = requireView().findViewById(R.id.rbBrush)
val Fragment.rbHardness: RadioButton get() = requireView().findViewById(R.id.rbHardness)
val Fragment.rbSize: RadioButton get() = requireView().findViewById(R.id.rbSize)
val Fragment.rgMenu: RadioGroup get() = requireView().findViewById(R.id.rgMenu)
val Fragment.rlAdjust: RelativeLayout get() = requireView().findViewById(R.id.rlAdjust)
val Fragment.rvSort: RecyclerView get() = requireView().findViewById(R.id.rvSort)
val Fragment.sliderBas: ExtSlider get() = requireView().findViewById(R.id.sliderBas)
val Fragment.tvMenuTitle: TextView get() = requireView().findViewById(R.id.tvMenuTitle)
val Fragment.viewpager: ViewPager2 get() = requireView().findViewById(R.id.viewpager)

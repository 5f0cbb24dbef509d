package kotlinx.android.synthetic.main.doodle_fragment_shape

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.common.widget.material.ExtSlider
import com.lannovo.doodle.R

/** The views of layout doodle_fragment_shape, found by id (what the Android Extensions plugin generated). */
val Fragment.btnMenuSure: ImageView get() = requireView().findViewById(R.id.btnMenuSure)
val Fragment.llSize: LinearLayout get() = requireView().findViewById(R.id.llSize)
val Fragment.rvShape: RecyclerView get() = requireView().findViewById(R.id.rvShape)
val Fragment.sliderSize: ExtSlider get() = requireView().findViewById(R.id.sliderSize)
val Fragment.tvMenuTitle: TextView get() = requireView().findViewById(R.id.tvMenuTitle)

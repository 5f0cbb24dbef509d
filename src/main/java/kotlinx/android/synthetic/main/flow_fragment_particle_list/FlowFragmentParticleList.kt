package kotlinx.android.synthetic.main.flow_fragment_particle_list

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dalrivio.common.widget.loading.CustomLoadingView
import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.veflow.R

/** The views of layout flow_fragment_particle_list, found by id (what the Android Extensions plugin generated). */
val Fragment.barLayout: LinearLayout get() = requireView().findViewById(R.id.barLayout)
val Fragment.ivSure: ImageView get() = requireView().findViewById(R.id.ivSure)
val Fragment.loading: CustomLoadingView get() = requireView().findViewById(R.id.loading)
val Fragment.rvSort: RecyclerView get() = requireView().findViewById(R.id.rvSort)
val Fragment.sliderBas: ExtSlider get() = requireView().findViewById(R.id.sliderBas)
val Fragment.tvBottomTitle: TextView get() = requireView().findViewById(R.id.tvBottomTitle)
val Fragment.viewpager: ViewPager2 get() = requireView().findViewById(R.id.viewpager)

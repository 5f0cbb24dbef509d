package kotlinx.android.synthetic.main.doodle_fragment_doodle_background

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lannovo.doodle.R
import com.lannovo.widget.loading.CustomLoadingView

/** The views of layout doodle_fragment_doodle_background, found by id (what the Android Extensions plugin generated). */
val Fragment.btnLocal: TextView get() = requireView().findViewById(R.id.btnLocal)
val Fragment.btnMenuSure: ImageView get() = requireView().findViewById(R.id.btnMenuSure)
val Fragment.btnSure: TextView get() = requireView().findViewById(R.id.btnSure)
val Fragment.ivNone: ImageView get() = requireView().findViewById(R.id.ivNone)
val Fragment.llLocal: LinearLayout get() = requireView().findViewById(R.id.llLocal)
val Fragment.loading: CustomLoadingView get() = requireView().findViewById(R.id.loading)
val Fragment.rvSort: RecyclerView get() = requireView().findViewById(R.id.rvSort)
val Fragment.tvMenuTitle: TextView get() = requireView().findViewById(R.id.tvMenuTitle)
val Fragment.viewpager: ViewPager2 get() = requireView().findViewById(R.id.viewpager)

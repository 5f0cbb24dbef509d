package kotlinx.android.synthetic.main.doodle_fragment_draft

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lannovo.doodle.R

/** The views of layout doodle_fragment_draft, found by id (what the Android Extensions plugin generated). */
val Fragment.btnClose: ImageView get() = requireView().findViewById(R.id.btnClose)
val Fragment.btnNext: TextView get() = requireView().findViewById(R.id.btnNext)
val Fragment.draftTop: LinearLayout get() = requireView().findViewById(R.id.draftTop)
val Fragment.fragmentContainer: FrameLayout get() = requireView().findViewById(R.id.fragmentContainer)
val Fragment.rvTitle: RecyclerView get() = requireView().findViewById(R.id.rvTitle)
val Fragment.tvTitle: TextView get() = requireView().findViewById(R.id.tvTitle)
val Fragment.viewpager: ViewPager2 get() = requireView().findViewById(R.id.viewpager)

/*
 * Nullable view getters for the particle list fragment. Each is a FragmentViews.find call with an
 * id from com.dalrivio.veflow.R, is null while the fragment has no view, and runs again on every
 * read.
 */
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
import kotlinx.android.synthetic.FragmentViews

/** The views of layout flow_fragment_particle_list, found by id (what the Android Extensions plugin generated). */
val Fragment.barLayout get() = FragmentViews.find<LinearLayout>(this, R.id.barLayout)
val Fragment.ivSure get() = FragmentViews.find<ImageView>(this, R.id.ivSure)
/**
 * This is the CustomLoadingView from com.dalrivio.common.widget.loading, not the com.lannovo class
 * used by doodle_fragment_doodle, so the two loading properties are not interchangeable.
 */
val Fragment.loading get() = FragmentViews.find<CustomLoadingView>(this, R.id.loading)
val Fragment.rvSort get() = FragmentViews.find<RecyclerView>(this, R.id.rvSort)
val Fragment.sliderBas get() = FragmentViews.find<ExtSlider>(this, R.id.sliderBas)
val Fragment.tvBottomTitle get() = FragmentViews.find<TextView>(this, R.id.tvBottomTitle)
val Fragment.viewpager get() = FragmentViews.find<ViewPager2>(this, R.id.viewpager)

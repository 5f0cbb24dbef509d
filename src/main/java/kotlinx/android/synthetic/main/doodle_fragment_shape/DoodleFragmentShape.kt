/*
 * Shape menu getters backed by FragmentViews.find, each a fresh lookup in the fragment's root that
 * yields null when there is no view. btnMenuSure and tvMenuTitle share names and types with
 * doodle_fragment_doodle.
 */
package kotlinx.android.synthetic.main.doodle_fragment_shape

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.common.widget.material.ExtSlider
import com.lannovo.doodle.R
import kotlinx.android.synthetic.FragmentViews

/** The views of layout doodle_fragment_shape, found by id (what the Android Extensions plugin generated). */
val Fragment.btnMenuSure get() = FragmentViews.find<ImageView>(this, R.id.btnMenuSure)
val Fragment.llSize get() = FragmentViews.find<LinearLayout>(this, R.id.llSize)
val Fragment.rvShape get() = FragmentViews.find<RecyclerView>(this, R.id.rvShape)
/**
 * This is the ExtSlider from com.dalrivio.common.widget.material, the same class that sliderBas
 * uses in other layout packages.
 */
val Fragment.sliderSize get() = FragmentViews.find<ExtSlider>(this, R.id.sliderSize)
val Fragment.tvMenuTitle get() = FragmentViews.find<TextView>(this, R.id.tvMenuTitle)

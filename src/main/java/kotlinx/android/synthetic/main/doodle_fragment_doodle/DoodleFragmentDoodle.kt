/*
 * Per-fragment view getters for the doodle menu, each passing a com.lannovo.doodle.R id and an
 * explicit view class to FragmentViews.find. The lookup runs in fragment.getView() on every read.
 * The getters therefore yield null before a view exists and after onDestroyView. Calls from
 * callbacks that may run without a view need ?. on them.
 */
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
import kotlinx.android.synthetic.FragmentViews

/** The views of layout doodle_fragment_doodle, found by id (what the Android Extensions plugin generated). */
val Fragment.btnMenuSure get() = FragmentViews.find<ImageView>(this, R.id.btnMenuSure)
val Fragment.btnSure get() = FragmentViews.find<TextView>(this, R.id.btnSure)
val Fragment.ivNone get() = FragmentViews.find<ImageView>(this, R.id.ivNone)
/**
 * This is the CustomLoadingView from com.lannovo.widget.loading. The loading getter in
 * flow_fragment_particle_list uses a different class from com.dalrivio.common, so the import picks
 * the type.
 */
val Fragment.loading get() = FragmentViews.find<CustomLoadingView>(this, R.id.loading)
val Fragment.rbAlpha get() = FragmentViews.find<RadioButton>(this, R.id.rbAlpha)
val Fragment.rbBrush get() = FragmentViews.find<RadioButton>(this, R.id.rbBrush)
val Fragment.rbHardness get() = FragmentViews.find<RadioButton>(this, R.id.rbHardness)
val Fragment.rbSize get() = FragmentViews.find<RadioButton>(this, R.id.rbSize)
val Fragment.rgMenu get() = FragmentViews.find<RadioGroup>(this, R.id.rgMenu)
val Fragment.rlAdjust get() = FragmentViews.find<RelativeLayout>(this, R.id.rlAdjust)
val Fragment.rvSort get() = FragmentViews.find<RecyclerView>(this, R.id.rvSort)
val Fragment.sliderBas get() = FragmentViews.find<ExtSlider>(this, R.id.sliderBas)
val Fragment.tvMenuTitle get() = FragmentViews.find<TextView>(this, R.id.tvMenuTitle)
val Fragment.viewpager get() = FragmentViews.find<ViewPager2>(this, R.id.viewpager)

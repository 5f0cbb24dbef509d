/*
 * Fragment view getters for the draft screen over FragmentViews.find. They give null whenever the
 * fragment has no view and search the tree again on each read. btnClose is an ImageView here,
 * matching doodle_activity_crop but not doodle_activity_drawing.
 */
package kotlinx.android.synthetic.main.doodle_fragment_draft

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lannovo.doodle.R
import kotlinx.android.synthetic.FragmentViews

/** The views of layout doodle_fragment_draft, found by id (what the Android Extensions plugin generated). */
val Fragment.btnClose get() = FragmentViews.find<ImageView>(this, R.id.btnClose)
val Fragment.btnNext get() = FragmentViews.find<TextView>(this, R.id.btnNext)
val Fragment.draftTop get() = FragmentViews.find<LinearLayout>(this, R.id.draftTop)
/**
 * This only finds a FrameLayout by id; reading it does not attach or host any child fragment.
 */
val Fragment.fragmentContainer get() = FragmentViews.find<FrameLayout>(this, R.id.fragmentContainer)
val Fragment.rvTitle get() = FragmentViews.find<RecyclerView>(this, R.id.rvTitle)
val Fragment.tvTitle get() = FragmentViews.find<TextView>(this, R.id.tvTitle)
val Fragment.viewpager get() = FragmentViews.find<ViewPager2>(this, R.id.viewpager)

/*
 * Nullable lookups for the doodle background fragment, each resolved through FragmentViews.find
 * against the fragment's current root view. Most names repeat those of doodle_fragment_doodle with
 * the same types and the same R class, so code can switch imports between the two packages without
 * type changes. btnLocal and llLocal exist only here.
 */
package kotlinx.android.synthetic.main.doodle_fragment_doodle_background

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lannovo.doodle.R
import com.lannovo.widget.loading.CustomLoadingView
import kotlinx.android.synthetic.FragmentViews

/** The views of layout doodle_fragment_doodle_background, found by id (what the Android Extensions plugin generated). */
val Fragment.btnLocal get() = FragmentViews.find<TextView>(this, R.id.btnLocal)
val Fragment.btnMenuSure get() = FragmentViews.find<ImageView>(this, R.id.btnMenuSure)
val Fragment.btnSure get() = FragmentViews.find<TextView>(this, R.id.btnSure)
val Fragment.ivNone get() = FragmentViews.find<ImageView>(this, R.id.ivNone)
/**
 * This is typed as a LinearLayout; when the fragment has no view yet, the read returns null rather
 * than throwing.
 */
val Fragment.llLocal get() = FragmentViews.find<LinearLayout>(this, R.id.llLocal)
val Fragment.loading get() = FragmentViews.find<CustomLoadingView>(this, R.id.loading)
val Fragment.rvSort get() = FragmentViews.find<RecyclerView>(this, R.id.rvSort)
val Fragment.tvMenuTitle get() = FragmentViews.find<TextView>(this, R.id.tvMenuTitle)
val Fragment.viewpager get() = FragmentViews.find<ViewPager2>(this, R.id.viewpager)

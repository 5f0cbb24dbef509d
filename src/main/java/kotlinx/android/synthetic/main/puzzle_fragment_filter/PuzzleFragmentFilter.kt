/*
 * Typed lookups for the filter screen's views on activities and fragments. Activity getters search
 * with findViewById on each read; Fragment getters pass the fragment and id to FragmentViews.find.
 * Several names here (btnSure, loading, tvTitle, viewpager) also exist for puzzle_fragment_layout
 * with the same types and the same R ids, so importing either package finds the same view in a
 * given hierarchy.
 */
package kotlinx.android.synthetic.main.puzzle_fragment_filter

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R
import kotlinx.android.synthetic.FragmentViews

val Activity.btnLocal: android.widget.ImageView get() = findViewById(R.id.btnLocal)
val Fragment.btnLocal get() = FragmentViews.find<android.widget.ImageView>(this, R.id.btnLocal)
/**
 * btnLocal2 is a TextView while btnLocal is an ImageView; they are separate ids, not one view seen
 * two ways.
 */
val Activity.btnLocal2: android.widget.TextView get() = findViewById(R.id.btnLocal2)
val Fragment.btnLocal2 get() = FragmentViews.find<android.widget.TextView>(this, R.id.btnLocal2)
val Activity.btnSure: android.widget.ImageView get() = findViewById(R.id.btnSure)
val Fragment.btnSure get() = FragmentViews.find<android.widget.ImageView>(this, R.id.btnSure)
val Activity.ivNone: android.widget.ImageView get() = findViewById(R.id.ivNone)
val Fragment.ivNone get() = FragmentViews.find<android.widget.ImageView>(this, R.id.ivNone)
val Activity.llMenu: android.widget.LinearLayout get() = findViewById(R.id.llMenu)
val Fragment.llMenu get() = FragmentViews.find<android.widget.LinearLayout>(this, R.id.llMenu)
val Activity.loading: com.dalrivio.common.widget.loading.CustomLoadingView get() = findViewById(R.id.loading)
val Fragment.loading get() = FragmentViews.find<com.dalrivio.common.widget.loading.CustomLoadingView>(this, R.id.loading)
val Activity.rvSort: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvSort)
val Fragment.rvSort get() = FragmentViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.rvSort)
val Activity.sliderBas: com.dalrivio.common.widget.material.ExtSlider get() = findViewById(R.id.sliderBas)
val Fragment.sliderBas get() = FragmentViews.find<com.dalrivio.common.widget.material.ExtSlider>(this, R.id.sliderBas)
val Activity.sortLayout: android.widget.RelativeLayout get() = findViewById(R.id.sortLayout)
val Fragment.sortLayout get() = FragmentViews.find<android.widget.RelativeLayout>(this, R.id.sortLayout)
val Activity.tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)
val Fragment.tvTitle get() = FragmentViews.find<android.widget.TextView>(this, R.id.tvTitle)
/**
 * viewpager here uses a lower-case p, a different id from the viewPager of
 * puzzle_fragment_nine_pic and puzzle_fragment_subtitle_all.
 */
val Activity.viewpager: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.viewpager)
val Fragment.viewpager get() = FragmentViews.find<androidx.viewpager2.widget.ViewPager2>(this, R.id.viewpager)

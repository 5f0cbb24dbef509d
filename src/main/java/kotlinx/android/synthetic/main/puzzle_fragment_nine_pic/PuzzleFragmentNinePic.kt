/*
 * Typed lookups for the nine picture screen's views; Activity getters call findViewById on every
 * read, and Fragment getters pass the fragment and the id to FragmentViews.find.
 */
package kotlinx.android.synthetic.main.puzzle_fragment_nine_pic

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R
import kotlinx.android.synthetic.FragmentViews

val Activity.loading: com.dalrivio.common.widget.loading.CustomLoadingView get() = findViewById(R.id.loading)
val Fragment.loading get() = FragmentViews.find<com.dalrivio.common.widget.loading.CustomLoadingView>(this, R.id.loading)
val Activity.rbFour: android.widget.RadioButton get() = findViewById(R.id.rbFour)
val Fragment.rbFour get() = FragmentViews.find<android.widget.RadioButton>(this, R.id.rbFour)
val Activity.rbNine: android.widget.RadioButton get() = findViewById(R.id.rbNine)
val Fragment.rbNine get() = FragmentViews.find<android.widget.RadioButton>(this, R.id.rbNine)
/**
 * rgMenu reads the same R.id.rgMenu as the collage menu's rgMenu, with the same RadioGroup type.
 */
val Activity.rgMenu: android.widget.RadioGroup get() = findViewById(R.id.rgMenu)
val Fragment.rgMenu get() = FragmentViews.find<android.widget.RadioGroup>(this, R.id.rgMenu)
val Activity.rvColor: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvColor)
val Fragment.rvColor get() = FragmentViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.rvColor)
/**
 * viewPager with a capital P is its own id, distinct from the viewpager of the filter, layout and
 * template screens.
 */
val Activity.viewPager: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.viewPager)
val Fragment.viewPager get() = FragmentViews.find<androidx.viewpager2.widget.ViewPager2>(this, R.id.viewPager)

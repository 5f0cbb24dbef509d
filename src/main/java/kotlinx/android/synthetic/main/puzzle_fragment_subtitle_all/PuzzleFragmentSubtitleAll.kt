/*
 * Typed lookups for the subtitle screen's views, using findViewById on each read for activities
 * and FragmentViews.find for fragments.
 */
package kotlinx.android.synthetic.main.puzzle_fragment_subtitle_all

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R
import kotlinx.android.synthetic.FragmentViews

val Activity.btnSure: android.widget.ImageView get() = findViewById(R.id.btnSure)
val Fragment.btnSure get() = FragmentViews.find<android.widget.ImageView>(this, R.id.btnSure)
/**
 * mask is typed only as View, so callers get the base View API unless they cast.
 */
val Activity.mask: android.view.View get() = findViewById(R.id.mask)
val Fragment.mask get() = FragmentViews.find<android.view.View>(this, R.id.mask)
val Activity.tabMenu: com.google.android.material.tabs.TabLayout get() = findViewById(R.id.tabMenu)
val Fragment.tabMenu get() = FragmentViews.find<com.google.android.material.tabs.TabLayout>(this, R.id.tabMenu)
/**
 * viewPager here reads the capital-P id it shares with the nine picture screen.
 */
val Activity.viewPager: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.viewPager)
val Fragment.viewPager get() = FragmentViews.find<androidx.viewpager2.widget.ViewPager2>(this, R.id.viewPager)

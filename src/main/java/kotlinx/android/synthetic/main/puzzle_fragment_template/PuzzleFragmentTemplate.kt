/*
 * Typed lookups for the template screen's bars, indicator and pager on activities and fragments;
 * Activity getters call findViewById on each read, and Fragment getters delegate to
 * FragmentViews.find with the fragment and the id.
 */
package kotlinx.android.synthetic.main.puzzle_fragment_template

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R
import kotlinx.android.synthetic.FragmentViews

/**
 * TemplateToolbar, with its capital letter, is a different id from toolbar below, though both are
 * MaterialToolbar.
 */
val Activity.TemplateToolbar: com.google.android.material.appbar.MaterialToolbar get() = findViewById(R.id.TemplateToolbar)
val Fragment.TemplateToolbar get() = FragmentViews.find<com.google.android.material.appbar.MaterialToolbar>(this, R.id.TemplateToolbar)
val Activity.appBar: com.google.android.material.appbar.AppBarLayout get() = findViewById(R.id.appBar)
val Fragment.appBar get() = FragmentViews.find<com.google.android.material.appbar.AppBarLayout>(this, R.id.appBar)
val Activity.appTemplateBar: com.google.android.material.appbar.AppBarLayout get() = findViewById(R.id.appTemplateBar)
val Fragment.appTemplateBar get() = FragmentViews.find<com.google.android.material.appbar.AppBarLayout>(this, R.id.appTemplateBar)
/**
 * tabMenu here is a MagicIndicator, while the layout and subtitle screens type R.id.tabMenu as
 * TabLayout; the imported package decides the cast.
 */
val Activity.tabMenu: net.lucode.hackware.magicindicator.MagicIndicator get() = findViewById(R.id.tabMenu)
val Fragment.tabMenu get() = FragmentViews.find<net.lucode.hackware.magicindicator.MagicIndicator>(this, R.id.tabMenu)
val Activity.toolbar: com.google.android.material.appbar.MaterialToolbar get() = findViewById(R.id.toolbar)
val Fragment.toolbar get() = FragmentViews.find<com.google.android.material.appbar.MaterialToolbar>(this, R.id.toolbar)
val Activity.viewpager: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.viewpager)
val Fragment.viewpager get() = FragmentViews.find<androidx.viewpager2.widget.ViewPager2>(this, R.id.viewpager)

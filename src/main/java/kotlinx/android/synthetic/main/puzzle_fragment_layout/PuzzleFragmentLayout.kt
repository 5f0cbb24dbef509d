/*
 * Typed lookups for the layout screen's views; Activity getters run findViewById on every read,
 * and Fragment getters delegate to FragmentViews.find with the fragment and the id.
 */
package kotlinx.android.synthetic.main.puzzle_fragment_layout

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R
import kotlinx.android.synthetic.FragmentViews

val Activity.btnSure: android.widget.ImageView get() = findViewById(R.id.btnSure)
val Fragment.btnSure get() = FragmentViews.find<android.widget.ImageView>(this, R.id.btnSure)
val Activity.loading: com.dalrivio.common.widget.loading.CustomLoadingView get() = findViewById(R.id.loading)
val Fragment.loading get() = FragmentViews.find<com.dalrivio.common.widget.loading.CustomLoadingView>(this, R.id.loading)
/**
 * swNum is a Material SwitchMaterial, so its checked state comes from the CompoundButton API it
 * extends.
 */
val Activity.swNum: com.google.android.material.switchmaterial.SwitchMaterial get() = findViewById(R.id.swNum)
val Fragment.swNum get() = FragmentViews.find<com.google.android.material.switchmaterial.SwitchMaterial>(this, R.id.swNum)
/**
 * tabMenu is a TabLayout here but a MagicIndicator for puzzle_fragment_template, though both read
 * R.id.tabMenu; importing the wrong package casts the view to the wrong class.
 */
val Activity.tabMenu: com.google.android.material.tabs.TabLayout get() = findViewById(R.id.tabMenu)
val Fragment.tabMenu get() = FragmentViews.find<com.google.android.material.tabs.TabLayout>(this, R.id.tabMenu)
val Activity.tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)
val Fragment.tvTitle get() = FragmentViews.find<android.widget.TextView>(this, R.id.tvTitle)
val Activity.viewpager: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.viewpager)
val Fragment.viewpager get() = FragmentViews.find<androidx.viewpager2.widget.ViewPager2>(this, R.id.viewpager)

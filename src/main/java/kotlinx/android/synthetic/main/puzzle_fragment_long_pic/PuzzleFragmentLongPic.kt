/*
 * Typed lookups for the long picture screen's views; each Activity getter searches with
 * findViewById on every read, and each Fragment getter hands the fragment and id to
 * FragmentViews.find.
 */
package kotlinx.android.synthetic.main.puzzle_fragment_long_pic

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R
import kotlinx.android.synthetic.FragmentViews

val Activity.btnLocal: android.widget.ImageView get() = findViewById(R.id.btnLocal)
val Fragment.btnLocal get() = FragmentViews.find<android.widget.ImageView>(this, R.id.btnLocal)
val Activity.btnSure: android.widget.ImageView get() = findViewById(R.id.btnSure)
val Fragment.btnSure get() = FragmentViews.find<android.widget.ImageView>(this, R.id.btnSure)
val Activity.llMenu: android.widget.LinearLayout get() = findViewById(R.id.llMenu)
val Fragment.llMenu get() = FragmentViews.find<android.widget.LinearLayout>(this, R.id.llMenu)
/**
 * rvPic is a RecyclerView, so it shows nothing until a caller gives it an adapter and a layout
 * manager.
 */
val Activity.rvPic: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvPic)
val Fragment.rvPic get() = FragmentViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.rvPic)
val Activity.tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)
val Fragment.tvTitle get() = FragmentViews.find<android.widget.TextView>(this, R.id.tvTitle)

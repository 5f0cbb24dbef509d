/*
 * Typed lookups for the mask screen's views on activities and fragments. Activity getters run
 * findViewById on each read, and Fragment getters delegate to FragmentViews.find with the fragment
 * and the id. The same R.id names (btnSure, draftNone, tvTitle) appear for other screens in this
 * package tree, so a lookup finds whichever view holds that id in the searched hierarchy.
 */
package kotlinx.android.synthetic.main.puzzle_fragment_mask

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R
import kotlinx.android.synthetic.FragmentViews

val Activity.btnSure: android.widget.ImageView get() = findViewById(R.id.btnSure)
val Fragment.btnSure get() = FragmentViews.find<android.widget.ImageView>(this, R.id.btnSure)
val Activity.colorView: com.dalrivio.common.widget.ColorDragView get() = findViewById(R.id.colorView)
val Fragment.colorView get() = FragmentViews.find<com.dalrivio.common.widget.ColorDragView>(this, R.id.colorView)
/**
 * draftNone is a ViewStub; a stub removes itself from its parent when inflated, and since nothing
 * here caches it, reads after inflation no longer return the stub, so keep the first reference if
 * it is needed again.
 */
val Activity.draftNone: android.view.ViewStub get() = findViewById(R.id.draftNone)
val Fragment.draftNone get() = FragmentViews.find<android.view.ViewStub>(this, R.id.draftNone)
val Activity.llColor: android.widget.LinearLayout get() = findViewById(R.id.llColor)
val Fragment.llColor get() = FragmentViews.find<android.widget.LinearLayout>(this, R.id.llColor)
val Activity.llThickness: android.widget.LinearLayout get() = findViewById(R.id.llThickness)
val Fragment.llThickness get() = FragmentViews.find<android.widget.LinearLayout>(this, R.id.llThickness)
val Activity.rvMask: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvMask)
val Fragment.rvMask get() = FragmentViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.rvMask)
val Activity.sliderFeathering: com.dalrivio.common.widget.material.ExtSlider get() = findViewById(R.id.sliderFeathering)
val Fragment.sliderFeathering get() = FragmentViews.find<com.dalrivio.common.widget.material.ExtSlider>(this, R.id.sliderFeathering)
val Activity.sliderThickness: com.dalrivio.common.widget.material.ExtSlider get() = findViewById(R.id.sliderThickness)
val Fragment.sliderThickness get() = FragmentViews.find<com.dalrivio.common.widget.material.ExtSlider>(this, R.id.sliderThickness)
val Activity.tvTip: android.widget.TextView get() = findViewById(R.id.tvTip)
val Fragment.tvTip get() = FragmentViews.find<android.widget.TextView>(this, R.id.tvTip)
val Activity.tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)
val Fragment.tvTitle get() = FragmentViews.find<android.widget.TextView>(this, R.id.tvTitle)

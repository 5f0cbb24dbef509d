/*
 * Pairs of same-named getters for the details layout, one on Activity and one on Fragment, so the
 * receiver type picks the overload. The Activity form has a non-null type and throws on a missing
 * view. The Fragment form goes through FragmentViews.find and gives null when there is no view.
 */
package kotlinx.android.synthetic.main.puzzle_activity_details

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R
import kotlinx.android.synthetic.FragmentViews

val Activity.appBar: com.google.android.material.appbar.AppBarLayout get() = findViewById(R.id.appBar)
val Fragment.appBar get() = FragmentViews.find<com.google.android.material.appbar.AppBarLayout>(this, R.id.appBar)
val Activity.rvTemplate: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvTemplate)
val Fragment.rvTemplate get() = FragmentViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.rvTemplate)
val Activity.toolbar: com.google.android.material.appbar.MaterialToolbar get() = findViewById(R.id.toolbar)
val Fragment.toolbar get() = FragmentViews.find<com.google.android.material.appbar.MaterialToolbar>(this, R.id.toolbar)

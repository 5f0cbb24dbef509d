/*
 * Exposes the draftNone stub and the rvCategory list as typed properties; activity getters call
 * findViewById on every read, and fragment getters pass the fragment and the id to
 * FragmentViews.find.
 */
package kotlinx.android.synthetic.main.puzzle_fragment_category

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R
import kotlinx.android.synthetic.FragmentViews

val Activity.draftNone: android.view.ViewStub get() = findViewById(R.id.draftNone)
val Fragment.draftNone get() = FragmentViews.find<android.view.ViewStub>(this, R.id.draftNone)
val Activity.rvCategory: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvCategory)
val Fragment.rvCategory get() = FragmentViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.rvCategory)

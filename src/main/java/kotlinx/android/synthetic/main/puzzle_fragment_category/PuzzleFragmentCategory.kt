package kotlinx.android.synthetic.main.puzzle_fragment_category

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R

val Activity.draftNone: android.view.ViewStub get() = findViewById(R.id.draftNone)
val Fragment.draftNone: android.view.ViewStub get() = requireView().findViewById(R.id.draftNone)
val Activity.rvCategory: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvCategory)
val Fragment.rvCategory: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rvCategory)

package kotlinx.android.synthetic.main.doodle_fragment_category

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.doodle.R

/** The views of layout doodle_fragment_category, found by id (what the Android Extensions plugin generated). */
val Fragment.rvCategory: RecyclerView get() = requireView().findViewById(R.id.rvCategory)

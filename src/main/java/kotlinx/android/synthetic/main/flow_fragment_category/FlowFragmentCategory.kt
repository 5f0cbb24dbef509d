package kotlinx.android.synthetic.main.flow_fragment_category

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.veflow.R
import kotlinx.android.synthetic.FragmentViews

/** The views of layout flow_fragment_category, found by id (what the Android Extensions plugin generated). */
val Fragment.rvCategory get() = FragmentViews.find<RecyclerView>(this, R.id.rvCategory)

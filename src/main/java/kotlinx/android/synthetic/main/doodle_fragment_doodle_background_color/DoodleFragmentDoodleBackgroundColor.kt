package kotlinx.android.synthetic.main.doodle_fragment_doodle_background_color

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.doodle.R
import kotlinx.android.synthetic.FragmentViews

/** The views of layout doodle_fragment_doodle_background_color, found by id (what the Android Extensions plugin generated). */
val Fragment.rvColor get() = FragmentViews.find<RecyclerView>(this, R.id.rvColor)

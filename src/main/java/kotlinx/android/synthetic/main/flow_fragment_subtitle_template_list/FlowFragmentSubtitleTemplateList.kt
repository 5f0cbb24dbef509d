package kotlinx.android.synthetic.main.flow_fragment_subtitle_template_list

import androidx.fragment.app.Fragment
import com.dalrivio.common.widget.loading.CustomLoadingView
import com.dalrivio.veflow.R
import kotlinx.android.synthetic.FragmentViews

/** The views of layout flow_fragment_subtitle_template_list, found by id (what the Android Extensions plugin generated). */
val Fragment.loading get() = FragmentViews.find<CustomLoadingView>(this, R.id.loading)

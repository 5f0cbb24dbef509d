package kotlinx.android.synthetic.main.doodle_fragment_upload

import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.doodle.R
import kotlinx.android.synthetic.FragmentViews

/** The views of layout doodle_fragment_upload, found by id (what the Android Extensions plugin generated). */
val Fragment.draftNone get() = FragmentViews.find<ViewStub>(this, R.id.draftNone)
val Fragment.rvDraft get() = FragmentViews.find<RecyclerView>(this, R.id.rvDraft)

package kotlinx.android.synthetic.main.doodle_fragment_upload

import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.doodle.R

/** The views of layout doodle_fragment_upload, found by id (what the Android Extensions plugin generated). */
val Fragment.draftNone: ViewStub get() = requireView().findViewById(R.id.draftNone)
val Fragment.rvDraft: RecyclerView get() = requireView().findViewById(R.id.rvDraft)

package kotlinx.android.synthetic.main.doodle_fragment_backup

import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.doodle.R

/** The views of layout doodle_fragment_backup, found by id (what the Android Extensions plugin generated). */
val Fragment.btnBackup: Button get() = requireView().findViewById(R.id.btnBackup)
val Fragment.rvDraft: RecyclerView get() = requireView().findViewById(R.id.rvDraft)

package kotlinx.android.synthetic.main.doodle_fragment_backup

import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.doodle.R
import kotlinx.android.synthetic.FragmentViews

/** The views of layout doodle_fragment_backup, found by id (what the Android Extensions plugin generated). */
val Fragment.btnBackup get() = FragmentViews.find<Button>(this, R.id.btnBackup)
val Fragment.rvDraft get() = FragmentViews.find<RecyclerView>(this, R.id.rvDraft)

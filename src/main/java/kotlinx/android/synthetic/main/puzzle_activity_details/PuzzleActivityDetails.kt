package kotlinx.android.synthetic.main.puzzle_activity_details

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R

val Activity.appBar: com.google.android.material.appbar.AppBarLayout get() = findViewById(R.id.appBar)
val Fragment.appBar: com.google.android.material.appbar.AppBarLayout get() = requireView().findViewById(R.id.appBar)
val Activity.rvTemplate: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvTemplate)
val Fragment.rvTemplate: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rvTemplate)
val Activity.toolbar: com.google.android.material.appbar.MaterialToolbar get() = findViewById(R.id.toolbar)
val Fragment.toolbar: com.google.android.material.appbar.MaterialToolbar get() = requireView().findViewById(R.id.toolbar)

package kotlinx.android.synthetic.main.puzzle_fragment_long_pic

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R

val Activity.btnLocal: android.widget.ImageView get() = findViewById(R.id.btnLocal)
val Fragment.btnLocal: android.widget.ImageView get() = requireView().findViewById(R.id.btnLocal)
val Activity.btnSure: android.widget.ImageView get() = findViewById(R.id.btnSure)
val Fragment.btnSure: android.widget.ImageView get() = requireView().findViewById(R.id.btnSure)
val Activity.llMenu: android.widget.LinearLayout get() = findViewById(R.id.llMenu)
val Fragment.llMenu: android.widget.LinearLayout get() = requireView().findViewById(R.id.llMenu)
val Activity.rvPic: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvPic)
val Fragment.rvPic: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rvPic)
val Activity.tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)
val Fragment.tvTitle: android.widget.TextView get() = requireView().findViewById(R.id.tvTitle)

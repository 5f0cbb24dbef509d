package kotlinx.android.synthetic.main.flow_fragment_subtitle

import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalrivio.veflow.R

/** The views of layout flow_fragment_subtitle, found by id (what the Android Extensions plugin generated). */
val Fragment.btnAdd: TextView get() = requireView().findViewById(R.id.btnAdd)
val Fragment.btnAnim: RadioButton get() = requireView().findViewById(R.id.btnAnim)
val Fragment.btnBubble: RadioButton get() = requireView().findViewById(R.id.btnBubble)
val Fragment.btnCancel: TextView get() = requireView().findViewById(R.id.btnCancel)
val Fragment.btnDelete: TextView get() = requireView().findViewById(R.id.btnDelete)
val Fragment.btnEdit: TextView get() = requireView().findViewById(R.id.btnEdit)
val Fragment.btnFlower: RadioButton get() = requireView().findViewById(R.id.btnFlower)
val Fragment.btnReset: TextView get() = requireView().findViewById(R.id.btnReset)
val Fragment.btnStyle: RadioButton get() = requireView().findViewById(R.id.btnStyle)
val Fragment.rgMenu: RadioGroup get() = requireView().findViewById(R.id.rgMenu)
val Fragment.topFragment: FrameLayout get() = requireView().findViewById(R.id.topFragment)

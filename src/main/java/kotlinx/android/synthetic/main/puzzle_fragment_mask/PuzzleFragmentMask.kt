package kotlinx.android.synthetic.main.puzzle_fragment_mask

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R

val Activity.btnSure: android.widget.ImageView get() = findViewById(R.id.btnSure)
val Fragment.btnSure: android.widget.ImageView get() = requireView().findViewById(R.id.btnSure)
val Activity.colorView: com.dalrivio.common.widget.ColorDragView get() = findViewById(R.id.colorView)
val Fragment.colorView: com.dalrivio.common.widget.ColorDragView get() = requireView().findViewById(R.id.colorView)
val Activity.draftNone: android.view.ViewStub get() = findViewById(R.id.draftNone)
val Fragment.draftNone: android.view.ViewStub get() = requireView().findViewById(R.id.draftNone)
val Activity.llColor: android.widget.LinearLayout get() = findViewById(R.id.llColor)
val Fragment.llColor: android.widget.LinearLayout get() = requireView().findViewById(R.id.llColor)
val Activity.llThickness: android.widget.LinearLayout get() = findViewById(R.id.llThickness)
val Fragment.llThickness: android.widget.LinearLayout get() = requireView().findViewById(R.id.llThickness)
val Activity.rvMask: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvMask)
val Fragment.rvMask: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rvMask)
val Activity.sliderFeathering: com.dalrivio.common.widget.material.ExtSlider get() = findViewById(R.id.sliderFeathering)
val Fragment.sliderFeathering: com.dalrivio.common.widget.material.ExtSlider get() = requireView().findViewById(R.id.sliderFeathering)
val Activity.sliderThickness: com.dalrivio.common.widget.material.ExtSlider get() = findViewById(R.id.sliderThickness)
val Fragment.sliderThickness: com.dalrivio.common.widget.material.ExtSlider get() = requireView().findViewById(R.id.sliderThickness)
val Activity.tvTip: android.widget.TextView get() = findViewById(R.id.tvTip)
val Fragment.tvTip: android.widget.TextView get() = requireView().findViewById(R.id.tvTip)
val Activity.tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)
val Fragment.tvTitle: android.widget.TextView get() = requireView().findViewById(R.id.tvTitle)

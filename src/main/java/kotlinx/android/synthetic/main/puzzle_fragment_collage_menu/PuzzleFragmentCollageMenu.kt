package kotlinx.android.synthetic.main.puzzle_fragment_collage_menu

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R

val Activity.btnAdjust: android.widget.RadioButton get() = findViewById(R.id.btnAdjust)
val Fragment.btnAdjust: android.widget.RadioButton get() = requireView().findViewById(R.id.btnAdjust)
val Activity.btnCancel: android.widget.ImageView get() = findViewById(R.id.btnCancel)
val Fragment.btnCancel: android.widget.ImageView get() = requireView().findViewById(R.id.btnCancel)
val Activity.btnCopy: android.widget.RadioButton get() = findViewById(R.id.btnCopy)
val Fragment.btnCopy: android.widget.RadioButton get() = requireView().findViewById(R.id.btnCopy)
val Activity.btnCrop: android.widget.RadioButton get() = findViewById(R.id.btnCrop)
val Fragment.btnCrop: android.widget.RadioButton get() = requireView().findViewById(R.id.btnCrop)
val Activity.btnDelete: android.widget.RadioButton get() = findViewById(R.id.btnDelete)
val Fragment.btnDelete: android.widget.RadioButton get() = requireView().findViewById(R.id.btnDelete)
val Activity.btnFilter: android.widget.RadioButton get() = findViewById(R.id.btnFilter)
val Fragment.btnFilter: android.widget.RadioButton get() = requireView().findViewById(R.id.btnFilter)
val Activity.btnMask: android.widget.RadioButton get() = findViewById(R.id.btnMask)
val Fragment.btnMask: android.widget.RadioButton get() = requireView().findViewById(R.id.btnMask)
val Activity.btnMirroring: android.widget.RadioButton get() = findViewById(R.id.btnMirroring)
val Fragment.btnMirroring: android.widget.RadioButton get() = requireView().findViewById(R.id.btnMirroring)
val Activity.btnMirroringVer: android.widget.RadioButton get() = findViewById(R.id.btnMirroringVer)
val Fragment.btnMirroringVer: android.widget.RadioButton get() = requireView().findViewById(R.id.btnMirroringVer)
val Activity.btnReplace: android.widget.RadioButton get() = findViewById(R.id.btnReplace)
val Fragment.btnReplace: android.widget.RadioButton get() = requireView().findViewById(R.id.btnReplace)
val Activity.btnReset: android.widget.RadioButton get() = findViewById(R.id.btnReset)
val Fragment.btnReset: android.widget.RadioButton get() = requireView().findViewById(R.id.btnReset)
val Activity.mainMenu: com.dalrivio.common.widget.ReboundHorScrollView get() = findViewById(R.id.mainMenu)
val Fragment.mainMenu: com.dalrivio.common.widget.ReboundHorScrollView get() = requireView().findViewById(R.id.mainMenu)
val Activity.rgMenu: android.widget.RadioGroup get() = findViewById(R.id.rgMenu)
val Fragment.rgMenu: android.widget.RadioGroup get() = requireView().findViewById(R.id.rgMenu)

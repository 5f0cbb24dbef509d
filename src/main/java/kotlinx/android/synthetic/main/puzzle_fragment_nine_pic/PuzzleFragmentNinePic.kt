package kotlinx.android.synthetic.main.puzzle_fragment_nine_pic

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R

val Activity.loading: com.dalrivio.common.widget.loading.CustomLoadingView get() = findViewById(R.id.loading)
val Fragment.loading: com.dalrivio.common.widget.loading.CustomLoadingView get() = requireView().findViewById(R.id.loading)
val Activity.rbFour: android.widget.RadioButton get() = findViewById(R.id.rbFour)
val Fragment.rbFour: android.widget.RadioButton get() = requireView().findViewById(R.id.rbFour)
val Activity.rbNine: android.widget.RadioButton get() = findViewById(R.id.rbNine)
val Fragment.rbNine: android.widget.RadioButton get() = requireView().findViewById(R.id.rbNine)
val Activity.rgMenu: android.widget.RadioGroup get() = findViewById(R.id.rgMenu)
val Fragment.rgMenu: android.widget.RadioGroup get() = requireView().findViewById(R.id.rgMenu)
val Activity.rvColor: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvColor)
val Fragment.rvColor: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rvColor)
val Activity.viewPager: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.viewPager)
val Fragment.viewPager: androidx.viewpager2.widget.ViewPager2 get() = requireView().findViewById(R.id.viewPager)

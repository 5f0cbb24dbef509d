package kotlinx.android.synthetic.main.puzzle_fragment_filter

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R

val Activity.btnLocal: android.widget.ImageView get() = findViewById(R.id.btnLocal)
val Fragment.btnLocal: android.widget.ImageView get() = requireView().findViewById(R.id.btnLocal)
val Activity.btnLocal2: android.widget.TextView get() = findViewById(R.id.btnLocal2)
val Fragment.btnLocal2: android.widget.TextView get() = requireView().findViewById(R.id.btnLocal2)
val Activity.btnSure: android.widget.ImageView get() = findViewById(R.id.btnSure)
val Fragment.btnSure: android.widget.ImageView get() = requireView().findViewById(R.id.btnSure)
val Activity.ivNone: android.widget.ImageView get() = findViewById(R.id.ivNone)
val Fragment.ivNone: android.widget.ImageView get() = requireView().findViewById(R.id.ivNone)
val Activity.llMenu: android.widget.LinearLayout get() = findViewById(R.id.llMenu)
val Fragment.llMenu: android.widget.LinearLayout get() = requireView().findViewById(R.id.llMenu)
val Activity.loading: com.dalrivio.common.widget.loading.CustomLoadingView get() = findViewById(R.id.loading)
val Fragment.loading: com.dalrivio.common.widget.loading.CustomLoadingView get() = requireView().findViewById(R.id.loading)
val Activity.rvSort: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvSort)
val Fragment.rvSort: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rvSort)
val Activity.sliderBas: com.dalrivio.common.widget.material.ExtSlider get() = findViewById(R.id.sliderBas)
val Fragment.sliderBas: com.dalrivio.common.widget.material.ExtSlider get() = requireView().findViewById(R.id.sliderBas)
val Activity.sortLayout: android.widget.RelativeLayout get() = findViewById(R.id.sortLayout)
val Fragment.sortLayout: android.widget.RelativeLayout get() = requireView().findViewById(R.id.sortLayout)
val Activity.tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)
val Fragment.tvTitle: android.widget.TextView get() = requireView().findViewById(R.id.tvTitle)
val Activity.viewpager: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.viewpager)
val Fragment.viewpager: androidx.viewpager2.widget.ViewPager2 get() = requireView().findViewById(R.id.viewpager)

package kotlinx.android.synthetic.main.puzzle_fragment_layout

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R

val Activity.btnSure: android.widget.ImageView get() = findViewById(R.id.btnSure)
val Fragment.btnSure: android.widget.ImageView get() = requireView().findViewById(R.id.btnSure)
val Activity.loading: com.dalrivio.common.widget.loading.CustomLoadingView get() = findViewById(R.id.loading)
val Fragment.loading: com.dalrivio.common.widget.loading.CustomLoadingView get() = requireView().findViewById(R.id.loading)
val Activity.swNum: com.google.android.material.switchmaterial.SwitchMaterial get() = findViewById(R.id.swNum)
val Fragment.swNum: com.google.android.material.switchmaterial.SwitchMaterial get() = requireView().findViewById(R.id.swNum)
val Activity.tabMenu: com.google.android.material.tabs.TabLayout get() = findViewById(R.id.tabMenu)
val Fragment.tabMenu: com.google.android.material.tabs.TabLayout get() = requireView().findViewById(R.id.tabMenu)
val Activity.tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)
val Fragment.tvTitle: android.widget.TextView get() = requireView().findViewById(R.id.tvTitle)
val Activity.viewpager: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.viewpager)
val Fragment.viewpager: androidx.viewpager2.widget.ViewPager2 get() = requireView().findViewById(R.id.viewpager)

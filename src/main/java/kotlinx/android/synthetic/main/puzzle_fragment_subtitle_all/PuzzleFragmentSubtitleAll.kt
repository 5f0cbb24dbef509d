package kotlinx.android.synthetic.main.puzzle_fragment_subtitle_all

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R

val Activity.btnSure: android.widget.ImageView get() = findViewById(R.id.btnSure)
val Fragment.btnSure: android.widget.ImageView get() = requireView().findViewById(R.id.btnSure)
val Activity.mask: android.view.View get() = findViewById(R.id.mask)
val Fragment.mask: android.view.View get() = requireView().findViewById(R.id.mask)
val Activity.tabMenu: com.google.android.material.tabs.TabLayout get() = findViewById(R.id.tabMenu)
val Fragment.tabMenu: com.google.android.material.tabs.TabLayout get() = requireView().findViewById(R.id.tabMenu)
val Activity.viewPager: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.viewPager)
val Fragment.viewPager: androidx.viewpager2.widget.ViewPager2 get() = requireView().findViewById(R.id.viewPager)

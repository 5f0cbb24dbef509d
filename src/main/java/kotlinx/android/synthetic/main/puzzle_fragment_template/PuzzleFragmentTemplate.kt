package kotlinx.android.synthetic.main.puzzle_fragment_template

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lannovo.puzzle.R

val Activity.TemplateToolbar: com.google.android.material.appbar.MaterialToolbar get() = findViewById(R.id.TemplateToolbar)
val Fragment.TemplateToolbar: com.google.android.material.appbar.MaterialToolbar get() = requireView().findViewById(R.id.TemplateToolbar)
val Activity.appBar: com.google.android.material.appbar.AppBarLayout get() = findViewById(R.id.appBar)
val Fragment.appBar: com.google.android.material.appbar.AppBarLayout get() = requireView().findViewById(R.id.appBar)
val Activity.appTemplateBar: com.google.android.material.appbar.AppBarLayout get() = findViewById(R.id.appTemplateBar)
val Fragment.appTemplateBar: com.google.android.material.appbar.AppBarLayout get() = requireView().findViewById(R.id.appTemplateBar)
val Activity.tabMenu: net.lucode.hackware.magicindicator.MagicIndicator get() = findViewById(R.id.tabMenu)
val Fragment.tabMenu: net.lucode.hackware.magicindicator.MagicIndicator get() = requireView().findViewById(R.id.tabMenu)
val Activity.toolbar: com.google.android.material.appbar.MaterialToolbar get() = findViewById(R.id.toolbar)
val Fragment.toolbar: com.google.android.material.appbar.MaterialToolbar get() = requireView().findViewById(R.id.toolbar)
val Activity.viewpager: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.viewpager)
val Fragment.viewpager: androidx.viewpager2.widget.ViewPager2 get() = requireView().findViewById(R.id.viewpager)

/*
 * Getters for the subtitle editing fragment's buttons and containers. Each delegates to
 * FragmentViews.find with a com.dalrivio.veflow.R id and returns null until the fragment's view
 * exists. Each read repeats the tree search, so repeated use can keep the result in a local.
 */
package kotlinx.android.synthetic.main.flow_fragment_subtitle

import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalrivio.veflow.R
import kotlinx.android.synthetic.FragmentViews

/** The views of layout flow_fragment_subtitle, found by id (what the Android Extensions plugin generated). */
val Fragment.btnAdd get() = FragmentViews.find<TextView>(this, R.id.btnAdd)
val Fragment.btnAnim get() = FragmentViews.find<RadioButton>(this, R.id.btnAnim)
val Fragment.btnBubble get() = FragmentViews.find<RadioButton>(this, R.id.btnBubble)
val Fragment.btnCancel get() = FragmentViews.find<TextView>(this, R.id.btnCancel)
val Fragment.btnDelete get() = FragmentViews.find<TextView>(this, R.id.btnDelete)
val Fragment.btnEdit get() = FragmentViews.find<TextView>(this, R.id.btnEdit)
val Fragment.btnFlower get() = FragmentViews.find<RadioButton>(this, R.id.btnFlower)
val Fragment.btnReset get() = FragmentViews.find<TextView>(this, R.id.btnReset)
val Fragment.btnStyle get() = FragmentViews.find<RadioButton>(this, R.id.btnStyle)
val Fragment.rgMenu get() = FragmentViews.find<RadioGroup>(this, R.id.rgMenu)
/**
 * This only looks up a FrameLayout; placing a fragment there is done by a fragment transaction on
 * R.id.topFragment, not through this getter.
 */
val Fragment.topFragment get() = FragmentViews.find<FrameLayout>(this, R.id.topFragment)

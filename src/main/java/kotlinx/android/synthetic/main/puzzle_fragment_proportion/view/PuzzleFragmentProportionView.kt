/*
 * Typed lookups for the proportion views with only a View receiver. Each getter calls findViewById
 * on the view it is read from, which searches that view and its descendants on every read, so
 * callers read them from the inflated root or from a parent of these views.
 */
package kotlinx.android.synthetic.main.puzzle_fragment_proportion.view

import android.view.View
import com.lannovo.puzzle.R

val View.btnSure: android.widget.ImageView get() = findViewById(R.id.btnSure)
val View.rbCropFree: android.widget.RadioButton get() = findViewById(R.id.rbCropFree)
val View.rbCropOriginal: android.widget.RadioButton get() = findViewById(R.id.rbCropOriginal)
/**
 * The rbProportion entries are separate RadioButton ids; nothing here ties them to rgProportion,
 * which is looked up in the same way.
 */
val View.rbProportion11: android.widget.RadioButton get() = findViewById(R.id.rbProportion11)
val View.rbProportion169: android.widget.RadioButton get() = findViewById(R.id.rbProportion169)
val View.rbProportion21: android.widget.RadioButton get() = findViewById(R.id.rbProportion21)
val View.rbProportion23: android.widget.RadioButton get() = findViewById(R.id.rbProportion23)
val View.rbProportion32: android.widget.RadioButton get() = findViewById(R.id.rbProportion32)
val View.rbProportion34: android.widget.RadioButton get() = findViewById(R.id.rbProportion34)
val View.rbProportion43: android.widget.RadioButton get() = findViewById(R.id.rbProportion43)
val View.rbProportion45: android.widget.RadioButton get() = findViewById(R.id.rbProportion45)
val View.rbProportion67: android.widget.RadioButton get() = findViewById(R.id.rbProportion67)
val View.rbProportion916: android.widget.RadioButton get() = findViewById(R.id.rbProportion916)
val View.rgProportion: android.widget.RadioGroup get() = findViewById(R.id.rgProportion)
val View.tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)

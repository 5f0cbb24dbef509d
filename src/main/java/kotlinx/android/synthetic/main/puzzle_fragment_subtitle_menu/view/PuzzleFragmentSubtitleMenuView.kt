/*
 * Typed lookups for the subtitle menu views on a View receiver; each read calls findViewById on
 * that view, searching it and its descendants afresh.
 */
package kotlinx.android.synthetic.main.puzzle_fragment_subtitle_menu.view

import android.view.View
import com.lannovo.puzzle.R

val View.btnAdd: android.widget.RadioButton get() = findViewById(R.id.btnAdd)
val View.btnAdjust: android.widget.RadioButton get() = findViewById(R.id.btnAdjust)
val View.btnBubble: android.widget.RadioButton get() = findViewById(R.id.btnBubble)
/**
 * btnCancel is an ImageView among RadioButtons, and it reads the same R.id.btnCancel as the
 * collage menu's btnCancel.
 */
val View.btnCancel: android.widget.ImageView get() = findViewById(R.id.btnCancel)
val View.btnCopy: android.widget.RadioButton get() = findViewById(R.id.btnCopy)
val View.btnDelete: android.widget.RadioButton get() = findViewById(R.id.btnDelete)
val View.btnEdit: android.widget.RadioButton get() = findViewById(R.id.btnEdit)
val View.btnFlower: android.widget.RadioButton get() = findViewById(R.id.btnFlower)
val View.btnFont: android.widget.RadioButton get() = findViewById(R.id.btnFont)
val View.btnStyle: android.widget.RadioButton get() = findViewById(R.id.btnStyle)
/**
 * mainMenu also shares its id and its ReboundHorScrollView type with the collage menu.
 */
val View.mainMenu: com.dalrivio.common.widget.ReboundHorScrollView get() = findViewById(R.id.mainMenu)
val View.rgMenu: android.widget.RadioGroup get() = findViewById(R.id.rgMenu)

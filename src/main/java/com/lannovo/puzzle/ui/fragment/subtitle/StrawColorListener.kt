/*
 * Passes eyedropper picker events to the subtitle style fragment: on release the picker is hidden,
 * and a chosen color goes both to the subtitle and to the strawColor swatch.
 */
package com.lannovo.puzzle.ui.fragment.subtitle

import com.lannovo.puzzle.R
import com.dalrivio.common.widget.subtitle.StrawColorView
import com.dalrivio.common.widget.subtitle.TextColorpickerView

class StrawColorListener(private val fragment: SubtitleStyleFragment) : TextColorpickerView.ColorListener {

    override fun onUp() {
        fragment.hideColorPickerView()
    }

    override fun onColorSelected(color: Int) {
        fragment.setColor(color)
        fragment.view!!.findViewById<StrawColorView>(R.id.strawColor).setColor(color)
    }
}

package com.dalrivio.veflow.ui.fragment.subtitle

import android.graphics.Bitmap
import com.alvaza.VirtualVideo
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.info.PresetStyle

/**
 * The steps StyleInfoFragment hands out to its helpers: unpack a preset, load a draft copy into a
 * video for the colour picker's snapshot, and show that snapshot as the picker.
 */
internal suspend fun downloadPreset(item: PresetStyle, fragment: StyleInfoFragment) =
    fragment.loadPresetStyle(item)

internal fun bitmapBlock(draft: ProjectDraft): (VirtualVideo) -> Unit = ShortLoadCallback(draft)

internal suspend fun showStrawBitmap(bitmap: Bitmap?, fragment: StyleInfoFragment, w: Int, h: Int) =
    fragment.showStrawColorPicker(bitmap, w, h)

/*
 * Toasts the reduction label, a space and the undo info, or the unknown-error string when the info
 * is null.
 */
package com.lannovo.puzzle.ui.activity

import com.lannovo.puzzle.R

internal class ReductionToastCallback(private val activity: PuzzleActivity) : (String?) -> Unit {
    override fun invoke(undoInfo: String?) {
        if (undoInfo == null) {
            activity.onToast(activity.getString(R.string.puzzle_unknown_error))
        } else {
            val info = activity.getString(R.string.puzzle_reduction) + " $undoInfo"
            activity.onToast(info)
        }
    }
}

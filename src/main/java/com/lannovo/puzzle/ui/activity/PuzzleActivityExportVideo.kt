package com.lannovo.puzzle.ui.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Calls the view model's exitEdit with path on the Main dispatcher.
 */
private suspend fun PuzzleActivity.exitEditFor(path: String) {
    withContext(Dispatchers.Main) {
        mViewModel.exitEdit(path)
    }
}

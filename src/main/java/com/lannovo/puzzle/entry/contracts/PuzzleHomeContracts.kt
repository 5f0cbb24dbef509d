/*
 * Activity result contract that opens the puzzle home screen through HomeActivity.newInstance; it
 * takes no input and always yields a null result, whatever the result code.
 */
package com.lannovo.puzzle.entry.contracts

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.lannovo.puzzle.ui.activity.HomeActivity

/**
 * 打开拼图首页
 */
class PuzzleHomeContracts : ActivityResultContract<Void, Void>() {
    override fun createIntent(context: Context, input: Void?): Intent {
        return HomeActivity.newInstance(context)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Void? {
        return null
    }
}

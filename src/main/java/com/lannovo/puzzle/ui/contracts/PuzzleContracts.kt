/*
 * Launches PuzzleActivity with a PuzzleEditConfig and returns the string stored under media_path,
 * which getIntent writes. The result code is not checked, so a null intent, missing extra or null
 * path all return null.
 */
package com.lannovo.puzzle.ui.contracts

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.lannovo.puzzle.bean.jump.PuzzleEditConfig
import com.lannovo.puzzle.ui.activity.PuzzleActivity

class PuzzleContracts: ActivityResultContract<PuzzleEditConfig, String?>() {
    override fun createIntent(context: Context, input: PuzzleEditConfig): Intent {
        return PuzzleActivity.newInstance(context, input);
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        return intent?.getStringExtra(EXPORT_PATH)
    }


    companion object {
        private const val EXPORT_PATH = "media_path"


        fun getIntent(path: String?): Intent {
            val intent = Intent();
            intent.putExtra(EXPORT_PATH, path)
            return intent
        }
    }

}

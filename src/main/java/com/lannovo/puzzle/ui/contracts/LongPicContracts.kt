/*
 * Launches LongPictureActivity with a LongPicConfig and returns the string stored under
 * media_path, which getIntent writes. A null path, a null intent or a missing extra all come back
 * as null, whatever the result code.
 */
package com.lannovo.puzzle.ui.contracts

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.lannovo.puzzle.bean.jump.LongPicConfig
import com.lannovo.puzzle.ui.activity.LongPictureActivity

class LongPicContracts : ActivityResultContract<LongPicConfig, String?>() {
    override fun createIntent(context: Context, input: LongPicConfig): Intent {
        return LongPictureActivity.newInstance(context, input)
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

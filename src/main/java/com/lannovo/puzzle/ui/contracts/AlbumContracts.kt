/*
 * Launches AlbumActivity with no input and reads back an AlbumResult parcelled under the
 * media_path key. getIntent builds a result intent with that same key, so a result made with it is
 * what parseResult returns. The result code is not checked, and a null intent or absent extra
 * gives null.
 */
package com.lannovo.puzzle.ui.contracts

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.activity.result.contract.ActivityResultContract

import com.lannovo.puzzle.bean.info.AlbumResult
import com.lannovo.puzzle.ui.activity.AlbumActivity

class AlbumContracts : ActivityResultContract<Void, AlbumResult?>() {
    override fun createIntent(context: Context, input: Void?): Intent =
        AlbumActivity.newInstance(context)

    override fun parseResult(resultCode: Int, intent: Intent?): AlbumResult? {
        // Android 13 added the class-typed getParcelableExtra; older versions use the untyped
        // form.
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra<AlbumResult>(EXPORT_PATH, AlbumResult::class.java)
        } else {
            intent?.getParcelableExtra<AlbumResult>(EXPORT_PATH)
        }
        return result
    }


    companion object {
        private const val EXPORT_PATH = "media_path"


        fun getIntent(info: AlbumResult): Intent {
            val intent = Intent();
            intent.putExtra(EXPORT_PATH, info)
            return intent
        }
    }


}

/*
 * Opens the drawing board with a DrawingConfig and returns the export path carried by the board's
 * reply intent; getIntent builds that reply under the key parseResult reads.
 */
package com.lannovo.doodle.ui.contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.lannovo.doodle.bean.jump.DrawingConfig
import com.lannovo.doodle.ui.activity.DrawingActivity

/**
 * 画板
 */
class DrawingContracts : ActivityResultContract<DrawingConfig, String?>() {

    override fun createIntent(context: Context, input: DrawingConfig): Intent {
        return DrawingActivity.newInstance(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        // Null when the intent is missing or holds no path; the result code is ignored, so a set
        // path comes back even on cancel.
        return intent?.getStringExtra(EXPORT_PATH)
    }

    companion object {
        private const val EXPORT_PATH = "media_path"

        /**
         * @param path 导出路径
         */
        fun getIntent(path: String): Intent {
            val intent = Intent()
            intent.putExtra(EXPORT_PATH, path)
            return intent
        }
    }
}

/*
 * Starts the line-art screen with a LineArtConfig and reads back a draft id, which getIntent packs
 * into the reply intent.
 */
package com.lannovo.doodle.ui.contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.lannovo.doodle.bean.jump.LineArtConfig
import com.lannovo.doodle.ui.activity.LineArtActivity

/**
 * 线稿
 */
class LineArtContracts : ActivityResultContract<LineArtConfig, Long>() {

    override fun createIntent(context: Context, input: LineArtConfig): Intent {
        return LineArtActivity.newInstance(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Long {
        // A missing intent and a missing extra both give -1, so -1 marks that no draft id came
        // back; the result code is not examined.
        return intent?.getLongExtra(DRAFT_ID, -1)?:-1
    }

    companion object {
        private const val DRAFT_ID = "draft_id"

        @JvmStatic
        fun getIntent(id: Long): Intent {
            val intent = Intent()
            intent.putExtra(DRAFT_ID, id)
            return intent
        }
    }
}

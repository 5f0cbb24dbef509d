/*
 * Contract that opens the crop screen in draft mode for a given path and reads back a draft id.
 * getIntent builds the result Intent under the same extra key that parseResult reads.
 */
package com.dalrivio.veflow.entry

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.veflow.bean.jump.CropConfig
import com.dalrivio.veflow.bean.type.CropType
import com.dalrivio.veflow.ui.activity.CropActivity

class FlowPathContracts : ActivityResultContract<String, Long>() {

    override fun createIntent(context: Context, input: String): Intent {
        return CropActivity.newInstance(
            context,
            CropConfig(CropType.FUNC_DRAFT, input)
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Long {
        // -1 stands for no id. It is returned when the intent is null or lacks the extra.
        return intent?.getLongExtra(DRAFT_ID, -1L) ?: -1L
    }

    companion object {
        private const val DRAFT_ID = "draft_id"

        fun getIntent(draftId: Long): Intent {
            return Intent().also { it.putExtra(DRAFT_ID, draftId) }
        }
    }
}

/*
 * Launches the crop screen with a CropConfig and decodes its reply. The reply carries one of three
 * extras, built by the companion getIntent overloads: a positive aspect ratio, a positive draft id
 * or a clip rectangle. parseResult returns a Float, a Long or a Parcelable accordingly.
 */
package com.lannovo.doodle.ui.contracts

import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import com.lannovo.doodle.bean.jump.CropConfig
import com.lannovo.doodle.ui.activity.CropActivity

/**
 * 裁剪
 */
class CropContracts : ActivityResultContract<CropConfig, Any?>() {

    override fun createIntent(context: Context, input: CropConfig): Intent {
        return CropActivity.newInstance(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        // The result code is not checked, and a positive asp wins: an intent holding 1.5f yields
        // the Float 1.5 even when other extras are set.
        val asp = intent?.getFloatExtra(ASP, -1f) ?: -1f
        if (asp > 0) {
            return asp
        }

        val draft_id = intent?.getLongExtra(DRAFT_ID, -1) ?: -1
        if (draft_id > 0) {
            return draft_id
        }
        // Reached only when asp and the draft id are missing or not positive; yields the stored
        // rectangle, or null when there is no rectangle or no intent.
        return intent?.getParcelableExtra<Parcelable>(CLIP_RECT_F)
    }

    companion object {
        private const val CLIP_RECT_F = "clipRectF"
        private const val ASP = "asp"
        private const val DRAFT_ID = "draft_id"

        @JvmStatic
        fun getIntent(rectF: RectF): Intent {
            val intent = Intent()
            intent.putExtra(CLIP_RECT_F, rectF)
            return intent
        }

        @JvmStatic
        fun getIntent(asp: Float): Intent {
            val intent = Intent()
            intent.putExtra(ASP, asp)
            return intent
        }

        @JvmStatic
        fun getIntent(draft_id: Long): Intent {
            val intent = Intent()
            intent.putExtra(DRAFT_ID, draft_id)
            return intent
        }
    }
}

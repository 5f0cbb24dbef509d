/*
 * Opens the crop screen for a CropConfig and reads its result Intent as either a positive aspect
 * ratio Float or a RectF. The companion's getIntent overloads write the result under the same keys
 * that parseResult reads, and parseResult checks the ratio first.
 */
package com.dalrivio.veflow.ui.contracts

import android.content.Context
import android.content.Intent
import android.graphics.RectF
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.veflow.bean.jump.CropConfig
import com.dalrivio.veflow.ui.activity.CropActivity
import kotlin.jvm.JvmStatic

class CropContracts : ActivityResultContract<CropConfig, Any?>() {
    override fun createIntent(context: Context, input: CropConfig): Intent {
        return CropActivity.newInstance(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        // A null intent or a missing extra gives -1, which fails the check. For example, asp 1.5
        // returns 1.5, but 0 falls through to the rect.
        val asp = intent?.getFloatExtra(ASP, -1f) ?: -1f
        if (asp > 0f) {
            return asp
        }
        return intent?.getParcelableExtra(CLIP_RECT_F)
    }

    companion object {

        private const val ASP = "asp"
        private const val CLIP_RECT_F = "clipRectF"

        @JvmStatic
        fun getIntent(asp: Float): Intent {
            return Intent().apply {
                putExtra(ASP, asp)
            }
        }

        @JvmStatic
        fun getIntent(rectF: RectF): Intent {
            return Intent().apply {
                putExtra(CLIP_RECT_F, rectF)
            }
        }

    }
}

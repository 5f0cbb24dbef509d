/*
 * Launches CropActivity with a CropConfig and returns either a Float aspect ratio or a RectF crop
 * area, so callers must check the type. The two getIntent overloads build the matching result
 * intents, and @JvmStatic lets Java call them on the class.
 */
package com.lannovo.puzzle.ui.contracts

import android.content.Context
import android.content.Intent
import android.graphics.RectF

import androidx.activity.result.contract.ActivityResultContract

import com.lannovo.puzzle.bean.jump.CropConfig
import com.lannovo.puzzle.ui.activity.CropActivity

import kotlin.jvm.JvmStatic

class CropContracts : ActivityResultContract<CropConfig, Any?>() {

    override fun createIntent(context: Context, input: CropConfig): Intent =
        CropActivity.newInstance(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        val asp = intent?.getFloatExtra("asp", -1f) ?: -1f
        // A positive asp wins, so getIntent(1.5f) yields 1.5f. A missing, zero or negative asp
        // falls back to clipRectF, which is null if absent.
        return if (asp > 0) {
            asp
        } else {
            intent?.getParcelableExtra<RectF>("clipRectF")
        }
    }

    companion object {
        @JvmStatic
        fun getIntent(rectF: RectF): Intent {
            val intent = Intent();
            intent.putExtra("clipRectF", rectF)
            return intent
        }


        @JvmStatic
        fun getIntent(asp: Float): Intent {
            val intent = Intent();
            intent.putExtra("asp", asp)
            return intent
        }
    }


}

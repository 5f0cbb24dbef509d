/*
 * Launches DetailsActivity with a DetailsConfig and returns the DetailsResult parcelled under
 * result_info. result() builds an intent with that key for the result side. The result code is not
 * consulted, so a null intent or missing extra gives null.
 */
package com.lannovo.puzzle.ui.contracts

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.activity.result.contract.ActivityResultContract

import com.lannovo.puzzle.bean.info.DetailsResult
import com.lannovo.puzzle.bean.jump.DetailsConfig
import com.lannovo.puzzle.ui.activity.DetailsActivity

class DetailsContracts : ActivityResultContract<DetailsConfig, DetailsResult?>() {
    override fun createIntent(context: Context, input: DetailsConfig): Intent {
        return DetailsActivity.newInstance(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): DetailsResult? {
        // Android 13 and later use the class-typed getParcelableExtra; earlier versions use the
        // untyped one.
        return if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            intent?.getParcelableExtra<DetailsResult>(RESULT_PARAM, DetailsResult::class.java)
        }else{
            intent?.getParcelableExtra(RESULT_PARAM)
        }

    }

    companion object {
        private const val RESULT_PARAM = "result_info"

        fun result(result: DetailsResult): Intent {
            val intent = Intent()
            intent.putExtra(RESULT_PARAM, result)
            return intent
        }

    }

}

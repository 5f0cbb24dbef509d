/*
 * Opens the share screen with a ShareConfig and passes its reply intent through unchanged. The
 * companion writes a mode flag into that intent and tests it.
 */
package com.lannovo.doodle.ui.contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.lannovo.doodle.bean.jump.ShareConfig
import com.lannovo.doodle.ui.activity.ShareActivity

class ShareContracts:ActivityResultContract<ShareConfig,Intent?>(){
    override fun createIntent(context: Context, input: ShareConfig): Intent {
        return ShareActivity.newInstance(context,input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Intent? {
        // The result code is ignored, so a cancelled screen still returns whatever intent it set.
        return intent
    }
    companion object{
        private const val PARAM_MODE="model"
        const val MODE_ARTBOARD =1

        @JvmStatic
        fun getIntent(mode:Int):Intent{
            val intent=Intent()
            intent.putExtra(PARAM_MODE,mode)
            return intent
        }

        fun isArtboard(intent: Intent?):Boolean{
            // True only for a non-null intent whose mode equals MODE_ARTBOARD; a missing extra
            // reads as -1 and gives false.
            return intent!=null && intent.getIntExtra(PARAM_MODE,-1)==MODE_ARTBOARD
        }
    }
}

/*
 * Activity result contract that opens ShareListActivity with a ShareConfig as an extra under
 * PARAM_CONFIG. The activity returns nothing here, so parseResult yields null for any result code.
 * newInstance builds the same Intent for callers that start the activity directly.
 */
package com.dalrivio.common.ui.contracts

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.common.bean.config.ShareConfig
import com.dalrivio.common.ui.activity.ShareListActivity

class ShareListContracts : ActivityResultContract<ShareConfig, Void>() {

    override fun createIntent(context: Context, input: ShareConfig): Intent {
        return newInstance(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Void? {
        return null
    }

    companion object {
        const val PARAM_CONFIG = "config"

        fun newInstance(context: Context, config: ShareConfig): Intent {
            val intent = Intent(context, ShareListActivity::class.java)
            // The cast selects the Parcelable overload of putExtra, so the receiving activity must
            // read the extra back as a Parcelable.
            intent.putExtra(PARAM_CONFIG, config as Parcelable)
            return intent
        }
    }
}

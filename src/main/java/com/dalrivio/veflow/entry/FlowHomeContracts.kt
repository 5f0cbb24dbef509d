/*
 * Activity-result contract that opens HomeActivity with no input and yields no result; parseResult
 * returns null for any result code.
 */
package com.dalrivio.veflow.entry

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.veflow.ui.activity.HomeActivity

class FlowHomeContracts : ActivityResultContract<Void, Void>() {
    override fun createIntent(context: Context, input: Void?): Intent = HomeActivity.newInstance(context)

    override fun parseResult(resultCode: Int, intent: Intent?): Void? = null

}

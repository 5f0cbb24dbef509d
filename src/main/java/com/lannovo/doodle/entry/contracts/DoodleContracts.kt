/*
 * Opens HomeActivity through the Activity Result API; it takes no input, and parseResult always
 * returns null, ignoring the result code and intent.
 */
package com.lannovo.doodle.entry.contracts

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.lannovo.doodle.ui.activity.HomeActivity

class DoodleContracts : ActivityResultContract<Void?, Void?>() {

    override fun createIntent(context: Context, input: Void?): Intent {
        return HomeActivity.newInstance(context)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Void? {
        return null
    }

}

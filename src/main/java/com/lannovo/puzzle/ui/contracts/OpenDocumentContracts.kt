/*
 * Opens the system document picker limited to the given MIME types. It returns the picker's result
 * intent, or null when the picker did not return RESULT_OK.
 */
package com.lannovo.puzzle.ui.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

class OpenDocumentContracts : ActivityResultContract<Array<String>?, Intent?>() {

    override fun createIntent(context: Context, input: Array<String>?): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT)
            .putExtra(Intent.EXTRA_MIME_TYPES, input)
            .setType("*/*")
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Intent? {
        return intent?.takeIf { resultCode == Activity.RESULT_OK }
    }
}

/*
 * Asks the system document picker for a file, narrowing the choice to the given MIME types, and
 * returns the picker's reply intent.
 */
package com.lannovo.doodle.ui.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class OpenDocumentContracts : ActivityResultContract<Array<String>?, Intent?>() {

    override fun createIntent(context: Context, input: Array<String>?): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT)
                .putExtra(Intent.EXTRA_MIME_TYPES, input).setType("*/*")
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Intent? {
        // The reply intent's data holds the picked document URI; any result other than RESULT_OK
        // yields null.
        return intent?.takeIf { resultCode == Activity.RESULT_OK }
    }
}

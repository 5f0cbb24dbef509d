package com.dalrivio.veflow.entry

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.veflow.ui.activity.PictureFlowActivity
import java.io.File

/**
 * Opens the editor for a draft id; the result is the exported file, or null when the editor was
 * left without an export.
 */
class FlowIDContracts : ActivityResultContract<Long, Uri?>() {

    override fun createIntent(context: Context, input: Long): Intent =
        PictureFlowActivity.newInstance(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) intent?.data else null

    companion object {
        /**
         * The result of an export: a content or file uri as given, a plain path as a file uri.
         */
        fun getIntent(path: String?): Intent = Intent().also {
            if (!path.isNullOrEmpty()) {
                it.data = if (path.startsWith("content") || path.startsWith("file")) Uri.parse(path)
                else Uri.fromFile(File(path))
            }
        }
    }
}

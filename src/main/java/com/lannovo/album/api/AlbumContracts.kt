package com.lannovo.album.api

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.lannovo.album.ui.AlbumPickerActivity
import java.util.ArrayList

/**
 * Opens the album picker and returns the chosen picture paths (null when cancelled).
 */
class AlbumContracts : ActivityResultContract<Void, ArrayList<String>?>() {
    override fun createIntent(context: Context, input: Void?): Intent =
        Intent(context, AlbumPickerActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?): ArrayList<String>? =
        intent?.getStringArrayListExtra(MEDIA_PATH)

    companion object {
        private const val MEDIA_PATH = "media_path"

        fun getIntent(list: ArrayList<String>): Intent = Intent().putStringArrayListExtra(MEDIA_PATH, list)
    }
}

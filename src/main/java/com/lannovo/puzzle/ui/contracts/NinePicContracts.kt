/*
 * Launches NinePicActivity with no input and returns the string list stored under media_path.
 * getIntent writes that list together with an int under cur_item. A null intent or missing list
 * gives null regardless of the result code.
 */
package com.lannovo.puzzle.ui.contracts

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.lannovo.puzzle.ui.activity.NinePicActivity

import java.util.ArrayList

class NinePicContracts : ActivityResultContract<Void, List<String>?>() {
    override fun createIntent(context: Context, input: Void?): Intent =
        NinePicActivity.newInstance(context)


    override fun parseResult(resultCode: Int, intent: Intent?): List<String>? {
        return intent?.getStringArrayListExtra(EXPORT_PATH)
    }


    companion object {
        private const val EXPORT_PATH = "media_path"
        private const val CUR_ITEM = "cur_item"


        /**
         * Takes an ArrayList because Intent stores string lists only in that form.
         */
        fun getIntent(path: ArrayList<String>?, curItem: Int): Intent {
            val intent = Intent();
            intent.putExtra(EXPORT_PATH, path)
            intent.putExtra(CUR_ITEM, curItem)
            return intent
        }
    }


}

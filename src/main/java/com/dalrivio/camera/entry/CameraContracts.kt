/*
 * Activity-result contract with no input: createIntent takes RecorderLiteActivity's own launch
 * intent, and parseResult reads the path list only when the result is RESULT_OK.
 */
package com.dalrivio.camera.entry

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.camera.ui.activity.RecorderLiteActivity
import java.util.ArrayList

/** Opens the recorder; the result is the recorded media paths ("media_list"), or null if none. */
class CameraContracts : ActivityResultContract<Void?, ArrayList<String>?>() {
    override fun createIntent(context: Context, input: Void?): Intent = RecorderLiteActivity.newInstance(context)

    /**
     * Null both when the result is not OK and when the intent or the extra is missing, so a caller
     * cannot tell these cases apart.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ArrayList<String>? =
        if (resultCode == Activity.RESULT_OK) intent?.getStringArrayListExtra(PARAM_MEDIA_LIST) else null

    companion object {
        /**
         * The recorder must put its list under this same key for parseResult to find it.
         */
        const val PARAM_MEDIA_LIST = "media_list"
    }
}

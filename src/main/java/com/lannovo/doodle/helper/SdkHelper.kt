/*
 * Holds one process-wide SDK callback and forwards export requests to it on the main thread; album
 * picking returns the callback's contract, or null when none is set.
 */
package com.lannovo.doodle.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.activity.result.contract.ActivityResultContract
import com.lannovo.doodle.entry.DoodleSdkCustomizeCallBack
import java.util.ArrayList

object SdkHelper {
    private const val MSG_EXPORT = 1

    private var mSdkCallBack: DoodleSdkCustomizeCallBack? = null

    /**
     * The callback is read again when the message is handled, and msg.obj is cleared afterwards so
     * the message no longer holds the Context.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_EXPORT -> mSdkCallBack?.onExport(msg.obj as Context)
            }
            msg.obj = null
        }
    }

    fun initCallBack(callBack: DoodleSdkCustomizeCallBack?) {
        mSdkCallBack = callBack
    }

    //导出处理
    fun onExport(context: Context) {
        // Nothing is posted without a callback; otherwise onExport runs later, even when called
        // from the main thread.
        mSdkCallBack?.let {
            val message = mHandler.obtainMessage(MSG_EXPORT)
            message.obj = context
            message.sendToTarget()
        }

    }

    fun getAlbumContracts(): ActivityResultContract<Void, ArrayList<String>>? =
        mSdkCallBack?.onActionAlbum()

}

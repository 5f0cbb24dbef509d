/*
 * Holds one process-wide customization callback and routes SDK events to it. onExport posts a
 * message to a main-looper Handler, so the callback's onExport runs later on the main thread even
 * when called from another thread; getAlbumContracts returns the callback's album contract cast to
 * a picker contract, or null when no callback is set.
 */
package com.dalrivio.veflow.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.activity.result.contract.ActivityResultContract
import com.dalrivio.veflow.entry.FlowSdkCustomizeCallBack

object SdkHelper {
    private var mFlowSdkCallBack: FlowSdkCustomizeCallBack? = null

    private const val MSG_EXPORT = 1
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_EXPORT -> if (null != mFlowSdkCallBack) mFlowSdkCallBack?.onExport(msg.obj as Context)
            }
            // Clears the Context reference so the recycled Message doesn't keep it.
            msg.obj = null
        }
    }


    fun initCallBack(callBack: FlowSdkCustomizeCallBack?) {
        mFlowSdkCallBack = callBack
    }

    fun onExport(context: Context) {
        if (null != mFlowSdkCallBack) {
            val message: Message = mHandler.obtainMessage(MSG_EXPORT)
            message.obj = context
            message.sendToTarget()
        }

    }

    //album Contracts
    fun getAlbumContracts(): ActivityResultContract<Void?, java.util.ArrayList<String>?>? {
        if (null != mFlowSdkCallBack) {
            @Suppress("UNCHECKED_CAST")
            return mFlowSdkCallBack?.onActionAlbum() as ActivityResultContract<Void?, java.util.ArrayList<String>?>?
        }
        return null
    }
}

/*
 * Handles the flow SDK's album and export requests in the same way as the doodle callback. Each
 * album launch rebuilds the album config from Configuration, and export waits for the user to pick
 * a minimum side in a size dialog before FlowSdkInit continues.
 */
package com.selledex.palmpuzzle.helper

import android.content.Context

import androidx.activity.result.contract.ActivityResultContract

import com.selledex.palmpuzzle.configs.Configuration
import com.selledex.palmpuzzle.view.SizeDialog
import com.lannovo.album.api.AlbumSdkInit
import com.dalrivio.veflow.entry.FlowSdkCustomizeCallBack
import com.dalrivio.veflow.entry.FlowSdkInit

import java.util.ArrayList

class FlowCustomizeCallBack : FlowSdkCustomizeCallBack {
    private var mExportSize: SizeDialog? = null
    private val mConfiguration: Configuration = Configuration()

    /**
     * 增加素材跳转事件
     */
    override fun onActionAlbum(): ActivityResultContract<Void, ArrayList<String>> {
        // Registering a new config before returning the contract means each album launch from this
        // callback starts from the defaults in initAlbumConfig.
        AlbumSdkInit.setAlbumConfig(mConfiguration.initAlbumConfig())
        @Suppress("UNCHECKED_CAST")
        return AlbumSdkInit.getAlbumContracts() as ActivityResultContract<Void, ArrayList<String>>
    }

    /**
     * 弹出尺寸选择框，选择后继续导出
     *
     * context     上下文
     */
    override fun onExport(context: Context) {
        // Kept in a field because the listener, built before create returns, needs it to dismiss
        // the dialog once a choice is made.
        mExportSize =
            SizeDialog.Builder(context).setListener(object : SizeDialog.OnClickSizeListener {
                override fun onMinSide(side: Int) {
                    if (mExportSize != null) {
                        mExportSize!!.dismiss()
                    }
                    // Only the side choice resumes the export; onCancel just closes the dialog.
                    FlowSdkInit.onContinueExport(context, false, side)
                }

                override fun onCancel() {
                    if (mExportSize != null) {
                        mExportSize!!.dismiss()
                    }
                }
            }).create()
        if (mExportSize != null) {
            mExportSize!!.show()
        }
    }
}

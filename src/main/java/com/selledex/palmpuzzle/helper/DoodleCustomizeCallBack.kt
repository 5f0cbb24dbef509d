/*
 * Handles the doodle SDK's album and export requests. An album launch first installs a freshly
 * built album config and then returns the album contract. Export is paused behind a size dialog:
 * onExport builds and shows it, and only a side choice resumes the doodle export.
 */
package com.selledex.palmpuzzle.helper

import android.content.Context

import androidx.activity.result.contract.ActivityResultContract

import com.selledex.palmpuzzle.configs.Configuration
import com.selledex.palmpuzzle.view.SizeDialog
import com.lannovo.album.api.AlbumSdkInit
import com.lannovo.doodle.entry.DoodleSdkCustomizeCallBack
import com.lannovo.doodle.entry.DoodleSdkInit

import java.util.ArrayList

//涂鸦页自定义回调
class DoodleCustomizeCallBack : DoodleSdkCustomizeCallBack {
    private var mExportSize: SizeDialog? = null
    private val mConfiguration: Configuration = Configuration()

    // 返回进入相册页面的合约实例
    override fun onActionAlbum(): ActivityResultContract<Void, ArrayList<String>> {
        //相册配置
        AlbumSdkInit.setAlbumConfig(mConfiguration.initAlbumConfig())
        @Suppress("UNCHECKED_CAST")
        return AlbumSdkInit.getAlbumContracts() as ActivityResultContract<Void, ArrayList<String>>
    }

    //涂鸦导出
    override fun onExport(context: Context) {
        // The listener exists before the dialog does, so it reaches the dialog only through this
        // field, which is assigned before show and is therefore set by the time the user clicks.
        mExportSize =
            SizeDialog.Builder(context).setListener(object : SizeDialog.OnClickSizeListener {
                override fun onMinSide(side: Int) {
                    if (mExportSize != null) {
                        mExportSize!!.dismiss()
                    }
                    // Runs after the dialog closes, passing the chosen side. onCancel never
                    // reaches this call.
                    DoodleSdkInit.onContinueExport(context, false, side)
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

/*
 * Handles the puzzle SDK's album, album-limit and export requests. One AlbumConfig is built when
 * the callback is created, and both album methods register that same object, so onAlbumConfig's
 * changes carry into later album launches. Export waits on a size dialog.
 */
package com.selledex.palmpuzzle.helper

import android.content.Context

import androidx.activity.result.contract.ActivityResultContract

import com.selledex.palmpuzzle.configs.Configuration
import com.selledex.palmpuzzle.view.SizeDialog
import com.lannovo.album.api.AlbumConfig
import com.lannovo.album.api.AlbumSdkInit
import com.lannovo.puzzle.entry.PuzzleSdkCustomizeCallBack
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.dalrivio.common.bean.ExportConfig

import java.util.ArrayList

//拼图页自定义回调处理
class PuzzleCustomizeCallBack : PuzzleSdkCustomizeCallBack {
    private var mExportSize: SizeDialog? = null
    private val mAlbumConfig: AlbumConfig

    init {
        mAlbumConfig = Configuration().initAlbumConfig()
    }

    /**
     * 增加素材跳转事件
     */
    override fun onActionAlbum(): ActivityResultContract<Void, ArrayList<String>> {
        AlbumSdkInit.setAlbumConfig(mAlbumConfig)
        @Suppress("UNCHECKED_CAST")
        return AlbumSdkInit.getAlbumContracts() as ActivityResultContract<Void, ArrayList<String>>
    }

    // 更新相册配置属性
    override fun onAlbumConfig(max: Int) {
        // Registers the shared config and then changes it in place. For example, max 9 gives a
        // selection range of 1 to 9, and that range stays on mAlbumConfig for later onActionAlbum
        // calls.
        AlbumSdkInit.setAlbumConfig(mAlbumConfig)
        mAlbumConfig.setAlbumSupport(2)
        mAlbumConfig.setLimitNum(1, max)
    }

    /**
     * 弹出尺寸选择框，选择后继续导出
     *
     * info      导出配置
     */
    override fun onExport(context: Context, info: ExportConfig) {
        mExportSize =
            SizeDialog.Builder(context).setListener(object : SizeDialog.OnClickSizeListener {
                override fun onMinSide(side: Int) {
                    if (mExportSize != null) {
                        mExportSize!!.dismiss()
                    }
                    // The chosen side travels inside info itself, not as a separate argument as in
                    // the doodle and flow callbacks.
                    info.smallestSide = side
                    PuzzleSdkInit.onContinueExport(context, info)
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

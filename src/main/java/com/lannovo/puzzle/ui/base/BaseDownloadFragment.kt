package com.lannovo.puzzle.ui.base

import androidx.lifecycle.lifecycleScope
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 包含下载功能的fragment
 */
abstract class BaseDownloadFragment(layoutId: Int) : BasePuzzleFragment(layoutId), DownLoadHelper.DownloadListener {

    protected lateinit var mCategoryAdapter: BaseCategoryAdapter

    /**
     * Insertion-ordered map from download key to the item being downloaded; an entry is removed on
     * completion or failure.
     */
    private val mDownList: MutableMap<String, BaseDownload> = LinkedHashMap()

    fun isInitialized() : Boolean{
       return  ::mCategoryAdapter.isInitialized
    }

    fun downloadCategory(info: CategoryInfo) {
        val context = context ?: return
        val url = info.url
        val key = CommonUtils.getKey(info.networkData.id, url)
        if (DownloadManager.isCanDownload(context, info, key)) {
            val downPath = info.downPath ?: return
            info.downStatue = DownloadStatue.DOWN_ING
            mCategoryAdapter.refreshItem(info)
            mDownList[key] = info
            if (url.startsWith("asset://")) {//模板路径为assets类型时,拷贝模板至下载目录
                lifecycleScope.launch(Dispatchers.IO) {
                    val copied = CoreUtils.assetRes2File(context.assets, url.substring(8), downPath)
                    // The result is reported on Main, so these calls reach the adapter on the same
                    // thread as the DownloadManager callbacks do.
                    withContext(Dispatchers.Main) {
                        if (copied) downloadCompleted(key, downPath) else downloadFail(key, "")
                    }
                }
            } else {
                DownloadManager.addDownload(key, url, downPath, this).start()
            }
        }
    }

    /** [DownLoadHelper.DownloadListener] **/
    override fun downloadProgress(key: String, progress: Float) {
        mDownList[key]?.downloadProgress = progress
    }

    /**
     * If the key is not tracked, it is still removed and its row refreshed; otherwise the item is
     * marked successful and, if it is the current selection, applied through setCategory first.
     */
    override fun downloadCompleted(key: String, filePath: String) {
        val download = mDownList[key]
        if (download == null) {
            mDownList.remove(key)
            mCategoryAdapter.refreshItem(key)
            return
        }
        download.downStatue = DownloadStatue.DOWN_SUCCESS
        //下载完成后设置当前模板
        val current = mCategoryAdapter.current
        if (current != null && CommonUtils.getKey(current.networkData.id, current.networkData.file) == key) {
            setCategory(current)
        }
        mDownList.remove(key)
        mCategoryAdapter.refreshItem(key)
    }

    /**
     * Counts the failure on a tracked item, then forgets the key and refreshes the row; an unknown
     * key only triggers the refresh.
     */
    override fun downloadFail(key: String, msg: String) {
        mDownList[key]?.also {
            it.failNum = it.failNum + 1
            it.downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mCategoryAdapter.refreshItem(key)
    }

    abstract fun setCategory(info: CategoryInfo)

    /**
     * Clearing mDownList means any later callback finds no tracked item; mCategoryAdapter must be
     * initialized here or the lateinit access throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mCategoryAdapter.data.clear()
        mDownList.clear()
        DownloadManager.closeAll()
    }
}

package com.dalrivio.veflow.ui.fragment

import androidx.lifecycle.lifecycleScope
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.ui.adapter.BaseCategoryAdapter
import com.alvaza.base.lib.utils.CoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * @Description:下载相关基础类
 */
abstract class BaseDownloadFragment : BaseFlowFragment(), DownLoadHelper.DownloadListener {

    protected lateinit var mCategoryAdapter: BaseCategoryAdapter

    /**
     * 是否初始化过
     */
    fun isInitialized(): Boolean {
        // Lets callers check readiness, because reading the lateinit adapter before it is assigned
        // would throw.
        return ::mCategoryAdapter.isInitialized
    }

    /**
     * 当前下载项
     */
    private val mDownList: LinkedHashMap<String, BaseDownload> = LinkedHashMap()

    /**
     * 下载当前分类
     * @param info CategoryInfo
     */
    fun downloadCategory(info: CategoryInfo) {
        context?.let { context ->
            val url = info.url
            val key = CommonUtils.getKey(info.networkData.id, url)
            // Nothing is marked or tracked unless DownloadManager allows the download. The same
            // happens when downPath is null, although in that case the item has already been
            // marked and stored.
            if (DownloadManager.isCanDownload(context, info, key)) {
                info.downStatue = DownloadStatue.DOWN_ING
                mCategoryAdapter.refreshItem(info)
                mDownList[key] = info
                info.downPath?.let { downPath ->
                    if (url.startsWith("asset://")) {
                        // 本地资源：从 assets 复制到下载路径
                        lifecycleScope.launch(Dispatchers.IO) {
                            val assets = context.assets
                            val result = CoreUtils.assetRes2File(assets, url.substring(8), downPath)
                            // Moves back to the main thread so the callbacks can touch the adapter
                            // safely.
                            withContext(Dispatchers.Main) {
                                if (result) downloadCompleted(key, downPath) else downloadFail(key, "")
                            }
                        }
                    } else {
                        DownloadManager.addDownload(
                            key,
                            url,
                            downPath,
                            this
                        ).start()
                    }
                }
            }
        }
    }


    /**
     * 下载进度
     */
    override fun downloadProgress(key: String, progress: Float) {
        val temp = mDownList[key] ?: return
        temp.downloadProgress = progress
    }


    /**
     * 下载完成
     */
    override fun downloadCompleted(key: String, filePath: String) {
        // An untracked key still has its adapter row refreshed before returning.
        val download = mDownList[key] ?: run {
            mDownList.remove(key)
            mCategoryAdapter.refreshItem(key)
            return
        }
        download.downStatue = DownloadStatue.DOWN_SUCCESS
        //当前选中项
        val current = mCategoryAdapter.current
        // setCategory is called only when the finished key matches the key built from the current
        // item's id and file.
        if (current != null && key == CommonUtils.getKey(
                current.networkData.id,
                current.networkData.file
            )
        ) {
            setCategory(current)
        }
        mDownList.remove(key)
        mCategoryAdapter.refreshItem(key)
    }

    override fun downloadFail(key: String, msg: String) {
        val download = mDownList[key]
        // failNum grows on each failure of a tracked item, and the entry is then dropped so it can
        // be started again.
        download?.run {
            failNum++
            downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mCategoryAdapter.refreshItem(key)
    }

    abstract fun setCategory(info: CategoryInfo)

    override fun onDestroyView() {
        super.onDestroyView()
        // Needs mCategoryAdapter to be assigned, and also stops every download in DownloadManager.
        mCategoryAdapter.data.clear()
        mDownList.clear()
        DownloadManager.closeAll()
    }
}

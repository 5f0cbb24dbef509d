package com.lannovo.puzzle.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.PagerSnapHelper

import com.selledex.util.UserUtil
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.DetailsResult
import com.lannovo.puzzle.bean.jump.DetailsConfig
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.ui.adapter.DetailsAdapter
import com.lannovo.puzzle.ui.base.BasePuzzleActivity
import com.lannovo.puzzle.ui.contracts.DetailsContracts
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.helper.init
import com.dalrivio.common.utils.CommonUtils

import kotlinx.android.synthetic.main.puzzle_activity_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 合集素材详情
 */
class DetailsActivity :
    BasePuzzleActivity(R.layout.puzzle_activity_details), DownLoadHelper.DownloadListener {

    companion object {
        /**
         * Extra key shared by newInstance, which writes the config, and mDetailsConfig, which
         * reads it back.
         */
        private const val PARAM_DATA = "param_data"

        @JvmStatic
        fun newInstance(context: Context, value: DetailsConfig): Intent {
            return Intent(context, DetailsActivity::class.java).apply {
                putExtra(PARAM_DATA, value)
            }
        }
    }

    private val mDetailsConfig by bindExtra<DetailsConfig>(PARAM_DATA)
    private var mAdapter: DetailsAdapter? = null
    /**
     * Fetches in flight keyed by CommonUtils.getKey; an entry lives from downloadCategory until a
     * completion or failure callback removes it.
     */
    private val mDownList = mutableMapOf<String, BaseDownload>()

    override fun init() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // Falls back to a literal title when the config or its sort is missing.
        toolbar.title = mDetailsConfig?.sort?.name ?: "详情"
        toolbar.setTitleCentered(true)
        initList()
    }

    private fun initList() {
        val data = mDetailsConfig?.list
        // With no items there is nothing to page through, so the screen closes at once.
        if (data.isNullOrEmpty()) {
            finish()
            return
        }
        val adapter = DetailsAdapter(data.toMutableList()).also {
            this.mAdapter = it
        }
        rvTemplate.init(adapter, this, 1)
        PagerSnapHelper().attachToRecyclerView(rvTemplate)
        val index = mDetailsConfig?.index ?: 0
        rvTemplate.scrollToPosition(index)
        adapter.addChildClickViewIds(R.id.btnUse)
        // A user who is both virtual-logged-in and flagged VIP is sent to login instead of using
        // the item.
        adapter.setOnItemChildClickListener { _, _, position ->
            if (UserUtil.isVirtualLogin() && UserUtil.isUserVip()) {
                UserUtil.startLogin(this@DetailsActivity)
            } else {
                // Stored before any fetch so that downloadCompleted can hand this position to
                // setCategory later.
                adapter.lastChecked = position
                val item = adapter.getItem(position)
                // Either a recorded success or a file already found at downPath counts as
                // downloaded.
                if (item.downStatue == DownloadStatue.DOWN_SUCCESS
                    || PuzzlePathUtils.isDownload(item.downPath)
                ) {
                    setCategory(item, position)
                } else {
                    downloadCategory(item)
                }
            }
        }
    }

    /**
     * 设置当前选中合集
     */
    private fun setCategory(data: CategoryInfo, position: Int) {
        // Without a sort no result is set and the activity stays open.
        mDetailsConfig?.sort?.let { sort ->
            setResult(
                Activity.RESULT_OK,
                DetailsContracts.result(DetailsResult(sort, data))
            )
            finish()
        }
    }

    /**
     * 下载合集素材
     */
    private fun downloadCategory(info: CategoryInfo) {
        val path = info.url
        val key = CommonUtils.getKey(info.networkData.id, path)
        if (DownloadManager.isCanDownload(this@DetailsActivity, info, key)) {
            // The row is switched to the downloading state before any work starts.
            info.downStatue = DownloadStatue.DOWN_ING
            mAdapter?.refreshItem(info)
            mDownList[key] = info
            val savePath = info.downPath ?: return
            if (path.startsWith("asset://")) {
                lifecycleScope.launch(Dispatchers.IO) {
                    val isSuccess = CoreUtils.assetRes2File(
                        this@DetailsActivity.assets,
                        path.substring("asset://".length),
                        savePath
                    )
                    withContext(Dispatchers.Main) {
                        if (isSuccess) {
                            downloadCompleted(key, savePath)
                        } else {
                            onToast(getString(com.lannovo.R.string.common_download_fail))
                            downloadFail(key, getString(com.lannovo.R.string.common_download_fail))
                        }
                    }
                }
            } else {
                // Since this activity is the listener, the callbacks below receive the same key
                // stored in mDownList.
                DownloadManager.addDownload(key, path, savePath, this).start()
            }
        }
    }

    override fun downloadProgress(key: String, progress: Float) {
        // Progress for a key that is not tracked is ignored.
        val target = mDownList[key] ?: return
        target.downloadProgress = progress
    }

    override fun downloadCompleted(key: String, filePath: String) {
        val target = mDownList[key]
        when {
            // An untracked key still gets its row refreshed.
            null == target -> {
                mDownList.remove(key)
                mAdapter?.refreshItem(key)
            }
            else -> {
                target.downStatue = DownloadStatue.DOWN_SUCCESS
                // Auto-selection happens only when the finished key matches the key built from the
                // current item's id and file.
                mAdapter?.current?.let { info ->
                    val currentKey = CommonUtils.getKey(info.networkData.id, info.networkData.file)
                    if (key == currentKey) {
                        setCategory(info, mAdapter?.lastChecked ?: 0)
                    }
                }
                mDownList.remove(key)
                mAdapter?.refreshItem(key)
            }
        }
    }

    override fun downloadFail(key: String, msg: String) {
        // failNum grows by one for each failure reported for a tracked key.
        mDownList[key]?.let { t ->
            t.failNum += 1
            t.downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mAdapter?.refreshItem(key)
    }
}

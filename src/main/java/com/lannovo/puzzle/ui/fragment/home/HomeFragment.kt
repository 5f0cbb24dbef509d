/*
 * Runs the puzzle home screen: each button either opens a host screen through OnHomeListener or
 * starts an activity-result contract. Photos picked in the album take one of two paths. With no
 * url, they go to the long-picture editor, whose output file is then passed to the share contract.
 * With a url, the paths go into the activity-scoped draft view model and the template archive is
 * fetched, either copied from assets or downloaded through DownloadManager. The CategoryInfo
 * stored in mDraftViewMode.categoryMaterial by downTemplate is read back in downloadCompleted,
 * which unzips the archive if needed and creates the draft.
 */
package com.lannovo.puzzle.ui.fragment.home

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryTemplateConfig
import com.lannovo.puzzle.bean.config.TemplateConfig
import com.lannovo.puzzle.bean.jump.LongPicConfig
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.listener.OnHomeListener
import com.lannovo.puzzle.listener.OnTemplateListener
import com.lannovo.puzzle.manager.MaterialManager
import com.lannovo.puzzle.manager.TemplateManager
import com.lannovo.puzzle.ui.contracts.AlbumContracts
import com.lannovo.puzzle.ui.contracts.LongPicContracts
import com.lannovo.puzzle.ui.contracts.NinePicContracts
import com.lannovo.puzzle.utils.FragmentUtils
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.DraftViewModel
import com.lannovo.puzzle.viewmodel.TemplateViewModel
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.bean.ResultInfo
import com.dalrivio.common.bean.config.ShareConfig
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.log
import com.dalrivio.common.ui.contracts.ShareContracts
import com.dalrivio.common.utils.CommonUtils

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements DownLoadHelper.DownloadListener so that DownloadManager reports a finished or failed
 * remote template download back to downloadCompleted and downloadFail.
 */
class HomeFragment : BaseFragment(), DownLoadHelper.DownloadListener {
    /**
     * Stays null until template data exists; once set, initTemplate never adds a second child
     * fragment.
     */
    private var mTemplateFragment: TemplateFragment? = null
    private lateinit var mLongPicContracts: ActivityResultLauncher<LongPicConfig>
    private lateinit var mNinePicContracts: ActivityResultLauncher<Void>

    private lateinit var mListener: OnHomeListener

    private lateinit var mAlbumContracts: ActivityResultLauncher<Void>
    private lateinit var mShareContract: ActivityResultLauncher<ShareConfig>
    /**
     * Both view models are scoped to the activity, so the host and other fragments of that
     * activity get the same instances and data.
     */
    private val mTemplateViewModel by lazy {
        ViewModelProvider(requireActivity()).get(TemplateViewModel::class.java)
    }
    internal val mDraftViewMode by lazy {
        ViewModelProvider(requireActivity()).get(DraftViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement OnHomeListener, or this cast throws ClassCastException when the
        // fragment attaches.
        mListener = context as OnHomeListener
    }

    override fun initRegisterContract() {
        // All launchers are created with registerForActivityResult, which AndroidX allows only
        // before the fragment reaches the started state.
        mLongPicContracts =
            registerForActivityResult(LongPicContracts()) { outputPath: String? ->
                if (outputPath != null) {
                    // Sharing starts only when the long-picture screen returns a path; a null
                    // result ends the flow.
                    mShareContract.launch(ShareConfig(outputPath, "image/*", false, null))
                }
            }
        mNinePicContracts =
            registerForActivityResult(NinePicContracts()) { pathList: List<String>? ->
                if (pathList != null && pathList.isNotEmpty()) {
                    // A toast appears only for a non-null, non-empty list of saved paths.
                    onToast(getString(R.string.puzzle_save_success))
                }
            }
        // The share result is ignored.
        mShareContract = registerForActivityResult(ShareContracts()) { _: Void? -> }

        mAlbumContracts = registerForActivityResult(AlbumContracts()) {
            if (it != null) {
                // A null url sends the picked paths to the long-picture flow. Otherwise the paths
                // and asp are stored before downloadTemplate starts, so they are in the view model
                // when the draft is created later.
                if (it.url == null) {
                    mLongPicContracts.launch(LongPicConfig(it.pathList))
                } else {
                    mDraftViewMode.addPathList(it.pathList, it.asp)
                    downTemplate(it.url!!)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.puzzle_fragment_home
    }

    override fun init() {
        initView()
        initModel()
        initTemplate()
    }

    private fun initTemplate() {
        // Called from init and again whenever sortLiveData reports success, so template data that
        // arrives after the view is built still creates the child fragment exactly once.
        if (mTemplateViewModel.dataList.isNotEmpty() && mTemplateFragment == null) {
            mTemplateFragment = TemplateFragment.newInstance()
            mTemplateFragment!!.setListener(object : OnTemplateListener {
                override fun selectTemplate(info: TemplateMaterial) {
                    mListener.onClickTemplate(info)
                }

                override fun getConfig(): TemplateConfig {
                    val config = CategoryTemplateConfig(spanCount = 2, orientation = 1)
                    // The embedded template list uses two columns, orientation 1 and the flag set
                    // to true, which differs from the false flag used by the multi-grid button.
                    return TemplateConfig(config, true, "推荐")
                }

                override fun getSort() = mTemplateViewModel.sortList
                override fun onBackPressed() {
                }
            })
            FragmentUtils.changeFragment(childFragmentManager, R.id.contentMenu, mTemplateFragment!!)
        }
    }

    private fun initModel() {
        mTemplateViewModel.sortLiveData.observe(viewLifecycleOwner) {
            val result = it.getOrNull() as? ResultInfo
            // Only a ResultInfo whose code is 100 triggers initTemplate; failures and other result
            // types are ignored.
            if (result != null && result.code == 100) {
                initTemplate()
            }
        }
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.btnFinish).setOnClickListener {
            mListener.onBack()
        }
        requireView().findViewById<MaterialButton>(R.id.btnDraftBox).setOnClickListener {
            mListener.onDraftBox()
        }
        requireView().findViewById<RelativeLayout>(R.id.btnStartCreating).setOnClickListener {
            mAlbumContracts.launch(null)
        }
        requireView().findViewById<RelativeLayout>(R.id.btnGogPuzzle).setOnClickListener {
            val puzzle = mTemplateViewModel.puzzle
            // An empty puzzle list means no grid templates are loaded, so a resource toast is
            // shown instead of opening the list.
            if (puzzle.isEmpty()) {
                onToast(getString(R.string.puzzle_resource))
            } else {
                val config =
                    CategoryTemplateConfig(spanCount = 2, orientation = 1)
                val templateConfig = TemplateConfig(
                    config,
                    false,
                    "多格拼图"
                )
                mListener.onTemplateData(templateConfig, puzzle)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.btnFreePuzzle).setOnClickListener {
            // The free puzzle is built from the bundled asset archive, and
            // TemplateManager.freePuzzle must prepare its localPath before the template opens.
            val templateMaterial = TemplateMaterial(
                sort = Sort("-90", "home"),
                networkData = NetworkData("free", "100", "asset://freePuzzle.zip"),
            )
            if (TemplateManager.freePuzzle(templateMaterial.localPath)) {
                mListener.onClickTemplate(templateMaterial)
            } else {
                onToast(getString(R.string.puzzle_unknown_error))
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.btnLongPicPuzzle).setOnClickListener {
            mLongPicContracts.launch(LongPicConfig())
        }
        requireView().findViewById<RelativeLayout>(R.id.btnNinePic).setOnClickListener {
            mNinePicContracts.launch(null)
        }

        // The gradient width is textSize times the character count, a rough width of the text. For
        // example, a 40 px size and 4 characters give a span of 0 to 160 px, and CLAMP repeats the
        // edge colours beyond that span.
        val mPaintColor = intArrayOf(
            Color.parseColor("#dddff8"), Color.parseColor("#efe5e7"),
            Color.parseColor("#fbdcdb")
        )
        val mBtn = requireView().findViewById<TextView>(R.id.btnAdd)
        //渐变色
        val shader = LinearGradient(
            0f, 0f, mBtn.paint.textSize *
                    mBtn.text.length, 0f, mPaintColor, null, Shader.TileMode.CLAMP
        )
        mBtn.paint.shader = shader
        // Forces a redraw so the new shader is used.
        mBtn.invalidate()
    }

    /**
     * Shows the loading indicator. Every branch below ends in hideLoading, downloadCompleted or
     * the download callbacks, and each of these clears the indicator.
     */
    private fun downTemplate(url: String) {
        showLoading()

        //下载
        val categoryMaterial =
            CategoryInfo(NetworkData(name = "标准拼图", id = "100", file = url))
        mDraftViewMode.categoryMaterial = categoryMaterial
        val downPath = categoryMaterial.downPath
        // When the archive is already on disk, downloadCompleted is called directly with
        // placeholder arguments. It ignores key and filePath and reads the category from the view
        // model.
        if (PuzzlePathUtils.isDownload(downPath)) {
            downloadCompleted("0", "0")
        } else {
            // The key, built from the category id and the url, identifies this download to
            // DownloadManager.
            val key = CommonUtils.getKey(categoryMaterial.networkData.id, url)
            if (DownloadManager.isCanDownload(requireContext(), categoryMaterial, key)) {
                categoryMaterial.downStatue = DownloadStatue.DOWN_ING
                if (downPath != null) {
                    if (url.startsWith("asset://")) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            val pathName = url.substring(8)
                            if (CoreUtils.assetRes2File(
                                    requireContext().assets, pathName, downPath
                                )
                            ) {
                                // Continues on the main thread, because downloadCompleted touches
                                // the UI and the view model.
                                withContext(Dispatchers.Main) {
                                    downloadCompleted(key, downPath)
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    hideLoading()
                                    onToast(getString(com.lannovo.R.string.common_download_fail))
                                }
                            }
                        }
                    } else {
                        // Remote urls are downloaded with this fragment as the listener, so the
                        // result arrives in downloadCompleted or downloadFail.
                        DownloadManager.addDownload(key, url, downPath, this).start()
                    }
                } else {
                    // With no download path, the loading indicator is hidden without any message.
                    hideLoading()
                }
            } else {
                // When DownloadManager refuses the download, the loading indicator is hidden
                // without any message.
                hideLoading()
            }
        }
    }

    override fun downloadCompleted(key: String, filePath: String) {
        // This is the CategoryInfo stored by downTemplate. If it is null, the method only hides
        // the loading indicator.
        val categoryMaterial = mDraftViewMode.categoryMaterial
        if (categoryMaterial != null) {
            // Converts the category into a Sort under the "templatePuzzle" name so a
            // TemplateMaterial can be built and its localPath derived.
            val sort = MaterialManager.category2Sort("templatePuzzle", categoryMaterial)
            val templateMaterial = TemplateMaterial(sort, categoryMaterial.networkData)
            val localPath = templateMaterial.localPath

            when {
                // An archive that is already extracted skips unzipping. The draft is created here,
                // and the hideLoading call at the end still runs.
                PuzzlePathUtils.isDownload(localPath) -> {
                    //已经下载
                    mDraftViewMode.newDraft(requireContext(), templateMaterial)
                }
                else -> {
                    // The archive location is derived again from the file url, the same value used
                    // as the download target.
                    val downPath = PuzzlePathUtils.getDownPath(templateMaterial.networkData.file)
                    if (localPath != null && downPath != null) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            try {
                                // Unzipping runs on the IO dispatcher. A failure is caught as
                                // IOException, and loading is cleared from the coroutine in both
                                // outcomes.
                                FileUtils.unzip(downPath, localPath)
                                withContext(Dispatchers.Main) {
                                    mDraftViewMode.newDraft(requireContext(), templateMaterial)
                                    hideLoading()
                                }
                            } catch (e: IOException) {
                                e.log("Unzip")
                                // Removes whatever the failed unzip left at localPath, so no
                                // partial template directory remains.
                                File(localPath).deleteRecursively()
                                withContext(Dispatchers.Main) {
                                    hideLoading()
                                    onToast("Unzip $e")
                                }
                            }
                        }
                        // Returns early so the shared hideLoading below does not hide the
                        // indicator while the unzip coroutine is still running.
                        return
                    } else {
                        onToast(getString(R.string.puzzle_unknown_error))
                    }
                }
            }
        }
        // Reached when the category is null, the template was already extracted, or a path was
        // missing.
        hideLoading()
    }

    /**
     * The download's message is shown to the user as is.
     */
    override fun downloadFail(key: String, msg: String) {
        hideLoading()
        onToast(msg)
    }

    /**
     * Progress is ignored, and the loading indicator shows no percentage.
     */
    override fun downloadProgress(key: String, progress: Float) {

    }
}

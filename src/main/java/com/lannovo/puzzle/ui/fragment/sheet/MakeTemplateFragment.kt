/*
 * Turns the current project draft into a template and uploads it, shown as a bottom-sheet dialog.
 * On view creation it fills summary text from the activity-scoped PuzzleViewModel draft, renders a
 * cover image in the background, lists the visible collage images so each can be locked, shows the
 * hidden materials, and loads template categories from TemplateViewModel. Tapping the upload tip
 * validates the form, builds a reshaped draft into a TemplateUpload and hands it to UploadHelper.
 * The helper calls back uploadFile, which posts through TemplateSource and reports the result back
 * to the helper; the helper's progress LiveData then drives the loading dialog and dismisses the
 * sheet on success.
 */
package com.lannovo.puzzle.ui.fragment.sheet

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import androidx.appcompat.widget.ListPopupWindow
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lannovo.helper.loadImageCenterCrop
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.TemplateMedia
import com.lannovo.puzzle.bean.info.upload.TemplateUpload
import com.lannovo.puzzle.bean.info.upload.UploadInfo
import com.lannovo.puzzle.bean.material.BaseMaterial
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.type.UploadStatue
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.UploadHelper
import com.lannovo.puzzle.listener.OnUploadListener
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.ui.adapter.MaterialAdapter
import com.lannovo.puzzle.ui.adapter.TemplateMediaAdapter
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.PuzzleUtils
import com.lannovo.puzzle.viewmodel.PuzzleViewModel
import com.lannovo.puzzle.viewmodel.TemplateViewModel
import com.lannovo.puzzle.viewmodel.source.TemplateSource
import com.lannovo.ui.dialog.LoadingDialog
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.helper.ExportHelper
import com.dalrivio.common.helper.init
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.DateTimeUtils
import com.dalrivio.common.utils.LoadingUtils
import com.dalrivio.common.utils.ToastUtils
import kotlinx.android.synthetic.main.puzzle_fragment_make_template.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

class MakeTemplateFragment : BottomSheetDialogFragment(), OnUploadListener {
    /**
     * Scoped to the hosting activity, so the draft read here is shared with anything else that
     * requests PuzzleViewModel from the same activity.
     */
    private val mGlobalViewModel: PuzzleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PuzzleViewModel::class.java)
    }
    /**
     * Also activity-scoped; its dataList holds the categories offered in the sort menu.
     */
    private val mTemplateViewModel: TemplateViewModel by lazy {
        ViewModelProvider(requireActivity()).get(TemplateViewModel::class.java)
    }
    /**
     * Used only by uploadFile to send the finished template.
     */
    private val mTemplateSource = TemplateSource()

    private var mRoot: View? = null
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Set in init and only valid after it; clickUpload and uploadFile both rely on it.
     */
    private lateinit var mUploadHelper: UploadHelper
    /**
     * Assigned only when the draft has hidden materials, so it stays uninitialised otherwise.
     */
    private lateinit var mMaterialAdapter: MaterialAdapter
    private lateinit var mTemplateMediaAdapter: TemplateMediaAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRoot = inflater.inflate(R.layout.puzzle_fragment_make_template, container, false)
        return mRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init touches synthetic view references, so it runs only once the layout has been
        // inflated.
        if (mRoot != null) {
            init()
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window and its bottom-sheet container exist by then;
        // clearing the container background leaves only the inflated layout's own background
        // visible.
        dialog?.window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            ?.background = ColorDrawable(Color.TRANSPARENT)
    }

    /**
     * initDataInfo writes a first media summary with zero replaceable items, and initMedia must
     * run after it because its adapter listener rewrites the same tvMedia text.
     */
    private fun init() {
        initDataInfo()
        initMedia()
        initHideMaterial()
        mUploadHelper = UploadHelper(requireContext(), this).also {
            // Observing with viewLifecycleOwner stops updates once the view is destroyed. Code 0
            // shows the loader, 1 shows progress, 3 shows a toast, 201 only hides the loader, and
            // 200 hides it, closes the sheet and confirms; code 2 and unknown codes are ignored.
            it.progress.observe(viewLifecycleOwner, Observer { msg ->
                when (msg?.code) {
                    0 -> {
                        showLoading() //show loading
                    }
                    3 -> {
                        onToast(msg.message)
                    }
                    2 -> {
                    }
                    201 -> {
                        hideLoading() //hide loading
                    }
                    200 -> {
                        hideLoading() //hide loading
                        dismiss()
                        onToast(getString(R.string.puzzle_success))
                    }
                    1 -> {
                        val info = msg.data
                        if (info != null) {
                            // Converting to Float avoids integer division; for example, progress
                            // 512 of totalSize 2048 gives 512 * 100 / 2048 = 25.0, shown as
                            // "25.0%".
                            val progress = String.format(
                                "%.1f%%",
                                info.progress.toFloat() * 100 / info.totalSize
                            )
                            showLoading("${msg.message} $progress") //show progress
                        }
                    }
                }
            })
        }
        tvUploadTip.setOnClickListener {
            clickUpload()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mTemplateViewModel.sortLiveData.observe(viewLifecycleOwner, Observer {
            sortUi()
        })
        // With no cached categories it asks the view model to reload, and the sortLiveData
        // observer above reruns sortUi on each emission; with a cached list the UI is set at once.
        if (mTemplateViewModel.dataList.isEmpty()) {
            mTemplateViewModel.refresh() //重新获取数据
        } else {
            sortUi()
        }
        btnSort.setOnClickListener {
            // With no categories the button already shows the "new" label, so tapping it opens no
            // menu.
            if (mTemplateViewModel.dataList.isEmpty()) {
                //无数据
            } else {
                showMenu(it)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        //name
        etTemplateName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(text: Editable?) {
                if (text != null) {
                    val ts = text.toString()
                    //长度超出范围
                    inputNameLayout.error =
                        if (ts.length > 10) getString(R.string.puzzle_error_text_num) else null
                }
            }
        })
        //desc
        etTemplateDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(text: Editable?) {
                if (text != null) {
                    val ts = text.toString()
                    //长度超出范围
                    inputDescLayout.error =
                        if (ts.length > 60) getString(R.string.puzzle_error_text_num) else null
                }
            }
        })
    }

    /**
     * Reads the live draft, not an onCopy result, to build the four summary lines.
     */
    private fun initDataInfo() {
        //获取草稿
        val projectDraft = mGlobalViewModel.projectDraft
        //保存封面
        saveCover()
        //media
        StringBuilder().also { sb ->
            sb.append("${getString(R.string.puzzle_media)}：${projectDraft.collageList.size}        ")
            // Replaceable starts at 0 here; the TemplateMediaAdapter listener in initMedia
            // replaces this line with real counts.
            sb.append("${getString(R.string.puzzle_replaceable)}：${0}        ")
            // Hidden images are counted, and the count is appended only when non-zero.
            val hideSize = projectDraft.collageList.filter { it.hide }.size
            if (hideSize > 0) {
                sb.append("${getString(R.string.puzzle_hide)}：${hideSize}")
            }
            tvMedia.text = sb.toString()
        }
        //material
        StringBuilder().also { sb ->
            sb.append(getString(R.string.puzzle_material))
            sb.append("：")
            // Each material type appears only when present; with hidden items the count reads
            // total/hidden, e.g. 5 subtitles with 2 hidden gives "(5/2)".
            if (projectDraft.subtitleList.size > 0) {
                val hideSize = projectDraft.subtitleList.filter { it.hide }.size
                if (hideSize > 0) {
                    sb.append("${getString(R.string.puzzle_subtitle)}(${projectDraft.subtitleList.size}/${hideSize})      ")
                } else {
                    sb.append("${getString(R.string.puzzle_subtitle)}(${projectDraft.subtitleList.size})      ")
                }
            }
            if (projectDraft.stickerList.size > 0) {
                val hideSize = projectDraft.stickerList.filter { it.hide }.size
                if (hideSize > 0) {
                    sb.append("${getString(R.string.puzzle_sticker)}(${projectDraft.stickerList.size}/${hideSize})     ")
                } else {
                    sb.append("${getString(R.string.puzzle_sticker)}(${projectDraft.stickerList.size})     ")
                }
            }
            // A filter is always counted as a single item.
            if (projectDraft.filterInfo != null) {
                sb.append("${getString(R.string.puzzle_filter)}(1)      ")
            }
            tvMaterial.text = sb.toString()
        }
        //file
        run {
            val sb = "${getString(R.string.puzzle_create_time)}：" +
                    "${DateTimeUtils.getCurrent(projectDraft.draft.createTime)}      "
            tvFile.text = sb
        }
        //version
        run {
            val sb = "UUID：${PuzzleSdkInit.config.uuid}      " +
                    "${getString(R.string.puzzle_version_ui)}：${PuzzleUtils.getVersion(requireContext())}      "
            tvVersion.text = sb
        }
    }

    /**
     * The button label selects the mode: clickUpload compares it with the "new" string. An empty
     * list means a new category must be typed in; otherwise the first category is preselected and
     * the text field is hidden.
     */
    private fun sortUi() {
        val list = mTemplateViewModel.dataList
        if (list.isEmpty()) {
            btnSort.text = getString(R.string.puzzle_upload_new)
            etTemplateSort.visibility = View.VISIBLE
        } else {
            btnSort.text = list[0].name
            etTemplateSort.visibility = View.GONE
        }
    }

    private fun initMedia() {
        // Works on the draft returned by onCopy, and the listener below captures this same object
        // for its hidden count.
        val projectDraft = mGlobalViewModel.projectDraft.onCopy()
        val list = ArrayList<TemplateMedia>()
        //跳过隐藏图片
        projectDraft.forEachCollage { collage ->
            if (collage.hide) {
                return@forEachCollage
            }
            val size = PuzzleUtils.getFileSize(requireContext(), collage.path)
            list.add(TemplateMedia(collage, size))
        }
        mTemplateMediaAdapter = TemplateMediaAdapter(list)
        rvMedia.init(mTemplateMediaAdapter, requireContext(), RecyclerView.VERTICAL)
        mTemplateMediaAdapter.setListener(object : TemplateMediaAdapter.OnChangeListener {
            // Called by the adapter with its own totals; e.g. total 4 with 1 locked shows
            // replaceable 3. The hidden count still comes from the captured draft, since the list
            // excludes hidden images.
            override fun onReplaceNum(total: Int, locking: Int) {
                val replaceable = total - locking
                StringBuilder().also { sb ->
                    sb.append("${getString(R.string.puzzle_media)}：${total}        ")
                    sb.append("${getString(R.string.puzzle_replaceable)}：${replaceable}        ")
                    val hideSize = projectDraft.collageList.filter { it.hide }.size
                    if (hideSize > 0) {
                        sb.append("${getString(R.string.puzzle_hide)}：${hideSize}")
                    }
                    tvMedia.text = sb.toString()
                }
            }
        })
    }

    private fun initHideMaterial() {
        val projectDraft = mGlobalViewModel.projectDraft.onCopy()
        // The hidden materials are collected here and their hide and lock flags reset, so the
        // adapter shows them as visible and unlocked.
        val list = projectDraft.getMaterialList().filter {
            it.hide
        }
        if (list.isNotEmpty()) {
            for (material in list) {
                material.hide = false //设置为显示
                material.lock = false //不锁定
            }
            mMaterialAdapter = MaterialAdapter(list.toMutableList())
            rvMaterial.init(mMaterialAdapter, requireContext(), RecyclerView.HORIZONTAL)
            // The hidden-material card appears only when such materials exist.
            cardHide.visibility = View.VISIBLE
        }
    }

    private fun saveCover() {
        // Runs on the IO dispatcher because rendering the cover and touching files may block.
        lifecycleScope.launch(Dispatchers.IO) {
            val projectDraft = mGlobalViewModel.projectDraft
            val path = PuzzlePathUtils.getFilePath(projectDraft.draft.localpath, "cover.jpg")
            // Without a draft folder path there is nowhere to write, so the cover preview stays
            // unchanged.
            if (path == null) {
                return@launch
            }
            // Deleting first means a failed export leaves no older cover at this path to be shown.
            FileUtils.deleteAll(path)
            val exportHelper = ExportHelper(
                requireActivity(), ExportConfig(
                    ExportType.PNG, 360
                )
            )
            try {
                val pjd = projectDraft.onCopy()
                // The callback loads the draft into the export's virtual video and returns true.
                exportHelper.onSaveCoverPng(path, pjd.asp) { virtualVideo ->
                    DataManager.loadShort(virtualVideo, pjd)
                    return@onSaveCoverPng true
                }
            } catch (e: Exception) {
                e.log()
            }
            // Views may only be touched on the main thread. Using updateTime as the Glide
            // signature means a draft with an unchanged updateTime can reuse the cached image.
            withContext(Dispatchers.Main) {
                //显示数据
                ivCover.loadImageCenterCrop(
                    path,
                    placeHolder = com.lannovo.R.drawable.pecom_ic_default,
                    signature = projectDraft.draft.updateTime.toString()
                )
            }
        }
    }

    private fun clickUpload() {
        val createNew = getString(R.string.puzzle_upload_new)
        // A typed category is required only when the "new" label is selected.
        if (createNew == btnSort.text) { //创建新模板
            // 作为新分类
            val newSort = etTemplateSort.text.toString()
            if (newSort.isEmpty()) {
                onToast(getString(R.string.puzzle_error_sort_empty))
                return
            }
        }
        if (etTemplateName.text.toString().isEmpty()) {
            inputNameLayout.error = getString(R.string.puzzle_error_name)
            return
        }
        if (etTemplateDesc.text.toString().isEmpty()) {
            inputDescLayout.error = getString(R.string.puzzle_error_desc)
            return
        }
        // Checks run in this order: category, name, description, then the lock state; the first
        // failure stops the upload and leaves the loader hidden.
        if (mTemplateMediaAdapter.isLockAll()) {
            onToast(getString(R.string.puzzle_error_locking))
            return
        }
        //开始上传
        showLoading()
        val categoryName: String
        // The category name comes from the text field for a new category, or from the selected
        // menu label otherwise.
        if (createNew == btnSort.text) { //创建新模板
            categoryName = etTemplateSort.text.toString()
        } else {
            categoryName = btnSort.text.toString()
        }
        val name = etTemplateName.text.toString()
        val desc = etTemplateDesc.text.toString()
        //模板处理
        val projectDraft = mGlobalViewModel.projectDraft.onCopy()
        val collageList = ArrayList<CollageMaterial>()
        val areaList = ArrayList<com.lannovo.puzzle.bean.info.template.AreaInfo>()
        // When the draft already has areas, locked rows become fixed pictures and unlocked rows
        // become replaceable areas; otherwise every row stays a picture carrying its own isLocking
        // flag. For example, 3 rows with 1 locked give 1 picture and 2 areas in the first case and
        // 3 pictures in the second.
        if (projectDraft.areaList.isNotEmpty()) {
            for (data in mTemplateMediaAdapter.data) {
                if (data.isLocking()) {
                    collageList.add(data.collageInfo)
                } else {
                    areaList.add(data.areaInfo)
                }
            }
        } else {
            for (data in mTemplateMediaAdapter.data) {
                data.collageInfo.isLocking = data.isLocking()
                collageList.add(data.collageInfo)
            }
        }
        //填充数据
        projectDraft.draft.name = name
        projectDraft.draft.verName = PuzzleUtils.getDeviceDesc()
        projectDraft.draft.description = desc
        // The collage list is emptied and the template link dropped, so the upload carries only
        // the areas and pictures built above, appended to any that already exist.
        projectDraft.collageList.clear() //清空
        projectDraft.templateInfo = null
        projectDraft.areaList.addAll(areaList)
        projectDraft.pictureList.addAll(collageList)
        //清空无用数据
        projectDraft.setNewSticker(projectDraft.stickerList
            .filter { !it.hide }
            .toMutableList())
        projectDraft.setNewSubtitle(projectDraft.subtitleList
            .filter { !it.hide }
            .toMutableList())
        val infoList = ArrayList<UploadInfo>()
        //上传数据
        val upload = TemplateUpload(
            projectDraft = projectDraft,
            name = name,
            desc = desc,
            categoryName = categoryName
        )
        infoList.add(upload)
        // The status is set to WAIT before handing the upload to UploadHelper, which calls back
        // uploadFile or updateFile.
        upload.uploadStatue = UploadStatue.WAIT
        mUploadHelper.startUpload(infoList)
    }

    /**
     * Index 0 is always the "new" label, followed by the category names in dataList order; picking
     * index 0 reveals the category text field.
     */
    private fun showMenu(v: View) {
        val list = mTemplateViewModel.dataList
        if (list.isEmpty()) {
            return
        }
        val data = ArrayList<String>()
        //将上传作为其中一类
        val newSort = getString(R.string.puzzle_upload_new)
        data.add(newSort)
        for (sort in list) {
            data.add(sort.name)
        }
        //显示数据
        val listPopupWindow = ListPopupWindow(
            requireContext(),
            null, android.R.attr.listPopupWindowStyle
        )
        val adapter = ArrayAdapter(requireContext(), R.layout.puzzle_item_popup_sort, data)
        listPopupWindow.setAdapter(adapter)
        listPopupWindow.anchorView = v
        listPopupWindow.setOnItemClickListener { view, itemView, position, _ ->
            btnSort.text = adapter.getItem(position)
            etTemplateSort.visibility = if (position == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            listPopupWindow.dismiss()
            SensorsDataAutoTrackHelper.trackListView(view, itemView, position)
        }
        // Sets the popup width from 150 dp, converted to pixels by CommonUtils.
        listPopupWindow.width = CommonUtils.dip2px(150f)
        listPopupWindow.show()
    }

    /**
     * Called back by UploadHelper with the packed request bodies. Only TemplateUpload is handled;
     * each emission of the createTemplate result reports success, or failure with that result's
     * text, back to the helper.
     */
    override fun uploadFile(info: UploadInfo, zipBody: RequestBody, coverBody: RequestBody) {
        if (info is TemplateUpload) {
            lifecycleScope.launch(Dispatchers.IO) {
                mTemplateSource.createTemplate(
                    info.name,
                    info.desc,
                    info.categoryName,
                    info.projectDraft,
                    zipBody,
                    coverBody
                ).asFlow().collect {
                    if (it.isSuccess) { //上传成功
                        mUploadHelper.onSuccess(info)
                    } else {
                        mUploadHelper.onFailed(info, "$it")
                    }
                }
            }
        } else {
            mUploadHelper.onFailed(info, getString(R.string.puzzle_unknown_error))
        }
    }

    /**
     * Updating an existing template is not supported here, so every call is reported as failed.
     */
    override fun updateFile(info: UploadInfo, zipBody: RequestBody, coverBody: RequestBody) {
        //no use
        mUploadHelper.onFailed(info, "no way")
    }


    /**
     * Skipped when the fragment is detached or there is no message, so late callbacks cannot hit
     * requireContext.
     */
    private fun onToast(msg: String?) {
        if (context != null && msg != null) {
            ToastUtils.show(requireContext(), msg)
        }
    }

    /**
     * The default message is resolved at call time. A single dialog is created the first time and
     * reused, and its message is replaced on each call so progress text updates in place.
     */
    private fun showLoading(
        msg: String? = getString(com.lannovo.R.string.common_loading)
    ) {
        if (mLoadingDialog == null && context != null) {
            mLoadingDialog = LoadingUtils.showLoading(requireContext(), msg.toString())
        }
        if (mLoadingDialog != null) {
            mLoadingDialog?.showDialog()
            mLoadingDialog?.setMessage(msg)
        }
    }

    private fun hideLoading() {
        // Closes the dialog but keeps the instance, so the next showLoading reopens it.
        if (mLoadingDialog != null) {
            mLoadingDialog?.close()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears Glide's memory cache when the view goes, including the cover preview bitmap.
        Glide.get(requireActivity()).clearMemory()
    }

    /**
     * This hook and the ones after it only forward lifecycle and visibility changes to the Sensors
     * Data analytics helper.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }


    /*********************** companion object **************************/
    companion object {
        /**
         * Takes no arguments because all state comes from the activity-scoped view models.
         */
        @JvmStatic
        fun newInstance() = MakeTemplateFragment()
    }
}

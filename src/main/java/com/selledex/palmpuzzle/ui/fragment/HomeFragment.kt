/*
 * Drives the home tab of the puzzle app. Each entry tile sets puzzleType, may run a permission
 * request, and then opens an editor or template picker through Activity Result launchers
 * registered in onCreate. Editor results are passed straight on to a share screen. The fragment
 * also registers itself as the HomeFunctionCallBack of the share and editor activities. Those
 * callbacks read the shared puzzleType field to pick analytics labels, the VIP entranceType, or
 * which tile to click again. The VIP badge, banner and bubble popup follow the user LiveData, and
 * a Handler delays the bubble by one second.
 */
package com.selledex.palmpuzzle.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.selledex.callback.HomeFunctionCallBack
import com.selledex.commondialog.CommonUtil
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.databinding.FragmentHomeBinding
import com.selledex.palmpuzzle.mode.PuzzleType
import com.selledex.palmpuzzle.ui.activity.MainActivity
import com.selledex.palmpuzzle.ui.activity.OpenVIPActivity
import com.selledex.palmpuzzle.ui.activity.WebActivity
import com.selledex.util.SCConfig
import com.selledex.util.UserUtil
import com.bravotra.baselib.DomainConfig
import com.bravotra.baselib.fragment.VP2Fragment
import com.bravotra.baselib.util.PermissionAllCommonUtils
import com.bravotra.baselib.util.SingleToastUtil
import com.bravotra.baselib.viewmodel.BaseViewModel
import com.bravotra.loginandpaylib.LoginEntry
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryTemplateConfig
import com.lannovo.puzzle.bean.config.TemplateConfig
import com.lannovo.puzzle.bean.jump.LongPicConfig
import com.lannovo.puzzle.bean.jump.PuzzleEditConfig
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.listener.OnTemplateListener
import com.lannovo.puzzle.manager.TemplateManager
import com.lannovo.puzzle.ui.activity.LongPictureActivity
import com.lannovo.puzzle.ui.activity.NinePicActivity
import com.lannovo.puzzle.ui.activity.PuzzleActivity
import com.lannovo.puzzle.ui.activity.TemplateActivity
import com.lannovo.puzzle.ui.contracts.LongPicContracts
import com.lannovo.puzzle.ui.contracts.PuzzleContracts
import com.lannovo.puzzle.ui.fragment.home.TemplateFragment
import com.lannovo.puzzle.utils.FragmentUtils
import com.lannovo.puzzle.viewmodel.TemplateViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import com.dalrivio.common.bean.config.ShareConfig
import com.dalrivio.common.ui.activity.ShareActivity
import com.dalrivio.common.ui.activity.ShareListActivity
import com.dalrivio.common.ui.contracts.ShareContracts
import com.dalrivio.common.ui.contracts.ShareListContracts

/**
 * Uses FragmentHomeBinding with the base view model. It is its own click listener for the bound
 * views and the callback target for the actions offered after an image is saved.
 */
class HomeFragment : VP2Fragment<FragmentHomeBinding, BaseViewModel>(), HomeFunctionCallBack, View.OnClickListener {

    override fun getLayoutId() = R.layout.fragment_home


    /**
     * Launchers must be registered before the fragment reaches STARTED, which is why
     * initRegisterContract is called from onCreate and not from initData.
     */
    private lateinit var mLongPicContracts: ActivityResultLauncher<LongPicConfig>
    private lateinit var mPuzzleContracts: ActivityResultLauncher<PuzzleEditConfig>
    private lateinit var mShareContract: ActivityResultLauncher<ShareConfig>
    private lateinit var mShareListContract: ActivityResultLauncher<ShareConfig>
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. It is
     * used only to post and cancel mOpenVipRunnable.
     */
    private val mHandler = Handler()
    /**
     * Holds the last chosen flow. It is written by tile clicks and by the template listener, and
     * read later by the result callbacks, onClickTemplate and the HomeFunctionCallBack methods.
     */
    private lateinit var puzzleType: PuzzleType


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRegisterContract()
        SingleToastUtil.getInstance().init(requireContext())
        // Sets a default so that callbacks arriving before any tile click take the template-puzzle
        // branches.
        puzzleType = PuzzleType.TYPE_TEMPLATE_PUZZLE
    }

    /**
     * Order matters here. initModel starts observing sort data before initTemplate tries once with
     * whatever the shared view model already holds, so the list appears either now or when the
     * sort request returns.
     */
    override fun initData() {
        mVDB.lvHomeVip.playAnimation()
        initModel()
        initTemplate()
        initHomeCallBack()
        initUserObserve()
        showVoucherDialog()
    }

    /**
     * 订阅用户状息
     */
    private fun initUserObserve() {
        // Applied once right away so CommonUtil has the VIP state before the LiveData delivers its
        // first value.
        CommonUtil.setVip(UserUtil.isUserVip())
        // The fragment itself is the lifecycle owner here, not viewLifecycleOwner, so updates keep
        // arriving while the fragment exists even if its view is gone.
        LoginEntry.getInstance().getUserLiveData().observe(this){
            CommonUtil.setVip(UserUtil.isUserVip())
            // Forever-VIP users lose the badge and banner, and the bubble is cancelled whether it
            // is still pending or already visible. The banner's top margin is set to 20dp in this
            // branch and 10dp in the other.
            if (UserUtil.isUserForeverVip()) {
                mVDB.lvHomeVip.visibility = View.GONE
                mVDB.ivHomeVipCard.visibility = View.GONE
                val params = (mVDB.ivHomeVipCard.layoutParams as ViewGroup.MarginLayoutParams)
                val dp20 = resources.getDimension(R.dimen.dp20).toInt()
                params.setMargins(0, dp20, 0, 0)
                mVDB.ivHomeVipCard.layoutParams = params
                //关闭气泡弹框
                mHandler.removeCallbacks(mOpenVipRunnable)
                if (openPopWindow.isShowing) {
                    openPopWindow.dismiss()
                }
            } else {

                // Only the visible state is checked, not a pending post. Because mOpenVipRunnable
                // dismisses before it shows, a second queued post simply shows the bubble again.
                if (!openPopWindow.isShowing) {
                    showVipPopPopupWindow()
                }
                mVDB.lvHomeVip.visibility = View.VISIBLE
                mVDB.ivHomeVipCard.visibility = View.VISIBLE
                val params = (mVDB.ivHomeVipCard.layoutParams as ViewGroup.MarginLayoutParams)
                val dp10 = resources.getDimension(R.dimen.dp10).toInt()
                params.setMargins(0, dp10, 0, 0)
                mVDB.ivHomeVipCard.layoutParams = params
            }
        }
    }

    private fun initHomeCallBack() {
        // Static registration on each activity. Those screens call back into this instance, which
        // is why the callback methods below rely on puzzleType.
        ShareListActivity.setHomeFunctionCallBack(this)
        ShareActivity.setHomeFunctionCallBack(this)
        PuzzleActivity.setHomeFunctionCallBack(this)
        NinePicActivity.setHomeFunctionCallBack(this)
        LongPictureActivity.setHomeFunctionCallBack(this)
    }

    private fun initModel() {
        // Observed on viewLifecycleOwner, so the observer goes away with the view. Only a non-null
        // result whose code equals 100 leads to initTemplate.
        mTemplateViewModel.getSortLiveData().observe(viewLifecycleOwner) {
            val data = it.getOrNull()
            if (data != null && data.code == 100) {
                initTemplate()
            }
        }
    }

    private fun initTemplate() {
        // Two guards. An empty data list means there is nothing to show yet. A non-null
        // mTemplateFragment means the child is already attached, so repeated sort emissions do not
        // attach it again.
        if (mTemplateViewModel.getDataList().isNotEmpty()) {
            if (mTemplateFragment == null) {
                mTemplateFragment = TemplateFragment.newInstance()
                mTemplateFragment!!.setListener(object : OnTemplateListener {
                    override fun getConfig(): TemplateConfig {
                        val config =
                            CategoryTemplateConfig(false, false, false, 2, 1, 0)
                        return TemplateConfig(config, true, "推荐")
                    }

                    // toMutableList returns a new list on each call, so the child can change it
                    // without touching the view model's list.
                    override fun getSort(): MutableList<Sort>? {
                        return mTemplateViewModel.getSortList().toMutableList()
                    }

                    // A template picked in the embedded list always resets the flow to template
                    // puzzle. This overrides whichever tile was used last, so onClickTemplate
                    // takes its template branch.
                    override fun selectTemplate(info: TemplateMaterial) {
                        puzzleType = PuzzleType.TYPE_TEMPLATE_PUZZLE
                        onClickTemplate(info)
                    }

                    override fun onBackPressed() {

                    }
                })
                // Puts the child list into the contentMenu container of this fragment's child
                // manager.
                FragmentUtils.changeFragment(
                    childFragmentManager,
                    R.id.contentMenu,
                    mTemplateFragment!!
                )
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Inflated with no parent. The same view is later passed as the parent argument of
        // showAtLocation in mOpenVipRunnable.
        openPopView = LayoutInflater.from(activity).inflate(R.layout.dialog_open_vip, null)
        openPopWindow = initOpenVipPopupWindow(openPopView)
        // Data binding sends the declared clicks to onClick below.
        mVDB.setClickListener(this)
    }

    /**
     * 初始化充值引导弹框
     */
    private lateinit var openPopWindow: PopupWindow
    private lateinit var openPopView: View
    /**
     * Builds a wrap-content, non-focusable popup. Its close icon dismisses it, and its animated
     * button opens the VIP page with an entranceType chosen from the main activity's current page
     * index.
     */
    fun initOpenVipPopupWindow(view: View): PopupWindow {
        val ivClose: ImageView = view.findViewById(R.id.iv_vip_close)
        val ivOpenVip: LottieAnimationView = view.findViewById(R.id.iv_open_vip)
        val popWindow: PopupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        //设置弹框可触摸
        popWindow.isTouchable = true
        //不拦截触摸事件
        popWindow.setTouchInterceptor { v, event -> false }
        //要为popWindow设置一个背景才有效
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置动画图片资源目录
        ivOpenVip.setImageAssetsFolder("home_open_vip/images/")
        // Each listener reports the click to the Sensors autotrack helper after doing its own
        // work.
        ivClose.setOnClickListener {
            popWindow.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        ivOpenVip.setOnClickListener {
            val intent = Intent(activity, OpenVIPActivity::class.java)
            // If mInstance is null, both comparisons are false because null == 0 is false, so the
            // last branch runs. For example, page 1 gives entranceType 5.
            if(MainActivity.mInstance?.getCurrentPage()==0){
                SCConfig.hdEventClick("功能入口", "首页", "首页", null, "首页_VIP悬浮窗")
                intent.putExtra("entranceType", 2) // 首页_VIP悬浮窗：开通会员页面
            }else if(MainActivity.mInstance?.getCurrentPage()==1){
                intent.putExtra("entranceType", 5) // 作品_VIP悬浮窗：开通会员页面
                SCConfig.hdEventClick("功能入口", "作品", "作品", null, "作品_VIP悬浮窗")
            }else{
                intent.putExtra("entranceType", 7) // 我的_VIP悬浮窗：开通会员页面
                SCConfig.hdEventClick("功能入口", "我的", "我的", null, "我的_VIP悬浮窗")
            }

            startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The animation starts once, when the popup is built and before it is ever shown.
        ivOpenVip.playAnimation()
        return popWindow
    }

    private fun showVipPopPopupWindow() {
        // The bubble appears 1000 ms after a non-forever-VIP state arrives. The forever-VIP branch
        // and onDestroy both cancel this post with removeCallbacks.
        mHandler.postDelayed(mOpenVipRunnable, 1000)
    }

    /**
     * Dismisses first so showAtLocation is never called on a window that is already showing. The
     * position is measured from the bottom-right corner, using the dp15 and dp100 dimension
     * resources as x and y offsets.
     */
    private val mOpenVipRunnable: Runnable = Runnable {
        if (openPopWindow.isShowing) {
            openPopWindow.dismiss()
        }
        openPopWindow.showAtLocation(
            openPopView, Gravity.RIGHT or Gravity.BOTTOM,
            resources.getDimension(R.dimen.dp15).toInt(),
            resources.getDimension(R.dimen.dp100).toInt()
        )
    }

    override fun onClick(v: View?) {
        // A null view maps to id 0, which matches none of the ids in intercept. An intercepted
        // click opens login and skips the feature completely.
        if (intercept(v?.id ?: 0)) {
            activity?.let { UserUtil.startLogin(it) }
        } else {
            when (v?.id) {
                // Reads the sort list from the shared view model. An empty list shows a toast in
                // place of the picker.
                R.id.ll_ggpt -> {// 宫格拼图
                    SCConfig.hdEventClick("功能入口", "宫格拼图", null, null, "宫格拼图")
                    puzzleType = PuzzleType.TYPE_PALACE_GRID
                    val sortList = mTemplateViewModel.getPuzzle()
                    if (sortList.isEmpty()) {
                        SingleToastUtil.getInstance().showToast(getString(R.string.puzzle_resource))
                    } else {
                        val config =
                            CategoryTemplateConfig(true, true, false, 2, 1, 0)
                        // The grid picker and the shape-mask picker differ only in this title and
                        // the final argument, 0 here and 1 there.
                        val templateConfig = TemplateConfig(config, false, "请选择布局", 0)
                        val intent = Intent(requireContext(), TemplateActivity::class.java)
                        intent.putExtra("templateConfig", templateConfig)
                        // The cast needs getPuzzle to return an actual ArrayList; any other list
                        // type throws ClassCastException here.
                        intent.putParcelableArrayListExtra("sortList", sortList as ArrayList<Sort>)
                        // Its result is delivered to the handler registered in
                        // initRegisterContract, and puzzleType has already been set above.
                        templateActivityResultLauncher?.launch(intent)
                    }
                }
                R.id.ll_qwqt -> {// 趣味切图
                    // All three editor tiles make the same getPermission call. The launch itself
                    // happens inside the callback lambda.
                    PermissionAllCommonUtils.getPermission(
                            requireActivity(),
                            true,
                            false,
                            false,
                            false,
                            false, false
                    ) {
                        SCConfig.hdEventClick("功能入口", "趣味切图", null, null, "趣味切图")
                        val intent = NinePicActivity.newInstance(requireContext())
                        ninePicActivityResultLauncher?.launch(intent)
                        // puzzleType is assigned after the launch. The result handler and the
                        // HomeFunctionCallBack methods, which read it, run later.
                        puzzleType = PuzzleType.TYPE_FUN_SLICE
                    }
                }
                R.id.ll_zypt -> {// 自由拼图
                    PermissionAllCommonUtils.getPermission(
                            requireActivity(),
                            true,
                            false,
                            false,
                            false,
                            false, false
                    ) {
                        SCConfig.hdEventClick("功能入口", "自由拼图", null, null, "自由拼图")
                        puzzleType = PuzzleType.TYPE_FREE
                        val info = TemplateMaterial(
                            Sort("-90", "home"),
                            NetworkData("free", "100", "asset://freePuzzle.zip")
                        )
                        if (TemplateManager.freePuzzle(info.localPath)) {
                            onClickTemplate(info)
                        } else {
                            ToastUtil.showShort(
                                requireContext(),
                                getString(R.string.puzzle_unknown_error)
                            )
                        }

                    }
                }
                R.id.ll_zxpt -> {
                    PermissionAllCommonUtils.getPermission(
                            requireActivity(),
                            true,
                            false,
                            false,
                            false,
                            false, false
                    ) {
                        SCConfig.hdEventClick("功能入口", "纵向拼图", null, null, "纵向拼图")
                        puzzleType = PuzzleType.TYPE_DIRECTION
                        // The long-picture editor's result path goes straight to the share screen
                        // through mLongPicContracts.
                        mLongPicContracts.launch(LongPicConfig())
                    }
                }
                R.id.ll_xzzz -> {// 形状遮罩
                    SCConfig.hdEventClick("功能入口", "形状遮罩", null, null, "形状遮罩")
                    puzzleType = PuzzleType.TYPE_SHAPE_MASK
                    val sortList = mTemplateViewModel.getPuzzle()
                    if (sortList.isEmpty()) {
                        SingleToastUtil.getInstance().showToast(getString(R.string.puzzle_resource))
                    } else {
                        val config =
                            CategoryTemplateConfig(true, true, false, 2, 1, 0)
                        val templateConfig = TemplateConfig(config, false, "请选择形状", 1)
                        val intent = Intent(requireContext(), TemplateActivity::class.java)
                        intent.putExtra("templateConfig", templateConfig)
                        intent.putParcelableArrayListExtra("sortList", sortList as ArrayList<Sort>)
                        templateActivityResultLauncher?.launch(intent)
                    }
                }
                // The three VIP entrances on this screen differ only in entranceType and analytics
                // label.
                R.id.lv_home_vip -> {
                    val intent = Intent(activity, OpenVIPActivity::class.java)
                    intent.putExtra("entranceType", 1) // 首页_VIP角标：TAB首页开通会员页面
                    SCConfig.hdEventClick("功能入口", "首页", "首页", null, "首页_VIP角标")
                    startActivity(intent)
                }
                R.id.iv_call_service -> {
                    SCConfig.hdEventClick("功能入口", "首页", "首页", null, "首页_客服")
                    val intent = Intent(activity, WebActivity::class.java)
                    // Extras for WebActivity. The URL joins the configured base domain, a fixed
                    // customer-service path and this app's package id.
                    intent.putExtra("isAbsoluteFinish", true);
                    intent.putExtra("web_title", getString(R.string.customer_service));
                    intent.putExtra(
                        "url",
                        DomainConfig.BASE_URL + "/tools/qiyukf/?package_id=com.selledex.palmpuzzle"
                    ); // 客服
                    startActivity(intent)
                }
                R.id.iv_home_vip_card -> {
                    val intent = Intent(activity, OpenVIPActivity::class.java)
                    intent.putExtra("entranceType", 3) // 首页_VIPbanner：TAB首页开通会员页面
                    SCConfig.hdEventClick("功能入口", "首页", "首页", null, "首页_VIPbanner")
                    startActivity(intent)
                }
            }
        }
        // Runs for every click, intercepted ones included, and also for the clicks sent by onAgain
        // through callOnClick.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 没权限的用户不能使用么功能
     */
    private fun intercept(id: Int): Boolean {
        // Returns true only when the user is both a virtual login and VIP and the id is one of
        // these four tiles. The shape mask, VIP and service views are never intercepted; for
        // example ll_xzzz always returns false.
        val ids = arrayOf(R.id.ll_ggpt, R.id.ll_qwqt, R.id.ll_zypt, R.id.ll_zxpt)
        if (UserUtil.isVirtualLogin() && UserUtil.isUserVip()) {
            for (i in ids.indices) {
                if (ids[i] == id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only the free and template-puzzle flows open the editor; any other puzzleType does nothing.
     * Callers therefore set puzzleType first, as the free tile and the template listener do. The
     * last PuzzleEditConfig argument is 2 for free and 3 for template.
     */
    fun onClickTemplate(info: TemplateMaterial) {
        when (puzzleType) {
            PuzzleType.TYPE_FREE -> {
                mPuzzleContracts.launch(PuzzleEditConfig(-1, info, 2))
            }
            PuzzleType.TYPE_TEMPLATE_PUZZLE -> {
                SCConfig.hdEventClick("功能入口", "模板拼图", null, null, "拼同款")
                mPuzzleContracts.launch(PuzzleEditConfig(-1, info, 3))
            }
            else -> {}
        }
    }

    /**
     * 注册合约
     */
    private fun initRegisterContract() {
        // A null result is ignored. A path is passed to the share screen only for the template and
        // free flows.
        mPuzzleContracts = registerForActivityResult(PuzzleContracts()) {
            it?.let {
                when (puzzleType) {
                    PuzzleType.TYPE_TEMPLATE_PUZZLE -> {
                        mShareContract.launch(ShareConfig(it, "image/*"))
                    }
                    PuzzleType.TYPE_FREE -> {
                        mShareContract.launch(ShareConfig(it, "image/*"))
                    }
                    else -> {}
                }
            }
        }
        // Long-picture results are sent to share without any puzzleType check.
        mLongPicContracts = registerForActivityResult(LongPicContracts()) {
            it?.let { path ->
                mShareContract.launch(ShareConfig(path, "image/*"))
            }
        }
        mShareContract = registerForActivityResult(ShareContracts()) {

        }
        mShareListContract = registerForActivityResult(ShareListContracts()) {

        }
        // Continues only on RESULT_OK with data. The media_path list and cur_item index (default
        // 0) feed the multi-image share screen, and the list carries the images.
        ninePicActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // 这里处理返回的结果
                val data: Intent? = result.data
                data?.let {
                    val mediaPathList =
                        it.getStringArrayListExtra("media_path")
                    val pathPosition = it.getIntExtra("cur_item", 0)
                    mShareListContract.launch(
                        ShareConfig(
                            "",
                            "image/*",
                            false,
                            mediaPathList,
                            pathPosition
                        )
                    )
                }
            }
        }

        templateActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            Log.e("回调处理：", " ${result.data != null}  -- ${result.resultCode == Activity.RESULT_OK}")
            if (result.resultCode == Activity.RESULT_OK) {
                // 这里处理返回的结果
                val data: Intent? = result.data
                data?.let {

                }
            }
        }
    }

    /**
     * Null until initTemplate attaches the child. Being non-null is what tells initTemplate that
     * the child is already attached.
     */
    private var mTemplateFragment: TemplateFragment? = null
    /**
     * Scoped to the activity, so this data is shared with other fragments of the same activity. It
     * is lazy so that requireActivity runs only after the fragment is attached.
     */
    private val mTemplateViewModel: TemplateViewModel by lazy {
        ViewModelProvider(requireActivity())[TemplateViewModel::class.java]
    }

    /**
     * Assigned in initRegisterContract during onCreate; onClick launches them through a safe call.
     */
    var ninePicActivityResultLauncher: ActivityResultLauncher<Intent>? = null
    var templateActivityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Called by the finished editor or share screen. It records analytics and finishes that
     * activity. For every flow except template puzzle it also clicks the matching home tile again,
     * so intercept and permission checks run once more.
     */
    override fun onAgain(activity: Activity) {
        when (puzzleType) {
            PuzzleType.TYPE_TEMPLATE_PUZZLE -> {
                SCConfig.hdEventClick("功能入口", "模板拼图", null, "保存成功", "再拼一张")
                activity.finish()
            }
            PuzzleType.TYPE_FREE -> {
                SCConfig.hdEventClick("功能入口", "自由拼图", null, "保存成功", "再拼一张")
                activity.finish()
                mVDB.llZypt.callOnClick()
            }
            PuzzleType.TYPE_DIRECTION -> {
                SCConfig.hdEventClick("功能入口", "纵向拼图", null, "保存成功", "再拼一张")
                activity.finish()
                mVDB.llZxpt.callOnClick()
            }
            PuzzleType.TYPE_PALACE_GRID -> {
                SCConfig.hdEventClick("功能入口", "宫格拼图", null, "保存成功", "再拼一张")
                activity.finish()
                mVDB.llGgpt.callOnClick()
            }
            PuzzleType.TYPE_SHAPE_MASK -> {
                SCConfig.hdEventClick("功能入口", "形状遮罩", null, "保存成功", "再拼一张")
                activity.finish()
                mVDB.llXzzz.callOnClick()
            }
            PuzzleType.TYPE_FUN_SLICE -> {
                SCConfig.hdEventClick("功能入口", "趣味切图", null, "保存成功", "再拼一张")
                activity.finish()
                mVDB.llQwqt.callOnClick()
            }
            else -> {
            }
        }
    }

    /**
     * The entranceType depends on puzzleType. Shape mask and any unlisted type add no extra, so
     * the VIP page opens without one.
     */
    override fun openVipActivity() {
        val intent = Intent(requireContext(), OpenVIPActivity::class.java)
        when (puzzleType) {
            PuzzleType.TYPE_TEMPLATE_PUZZLE -> {// 模板拼图：保存成功页开通会员点击
                intent.putExtra("entranceType", 12)
            }
            PuzzleType.TYPE_FREE -> {// 自由拼图：保存成功页开通会员点击
                intent.putExtra("entranceType", 9)
            }
            PuzzleType.TYPE_DIRECTION -> {// 纵向拼图：保存成功页开通会员点击
                intent.putExtra("entranceType", 10)
            }
            PuzzleType.TYPE_PALACE_GRID -> { // 宫格拼图：保存成功页开通会员点击
                intent.putExtra("entranceType", 8)
            }
            PuzzleType.TYPE_SHAPE_MASK -> {// 形状遮罩：无开通会员点击

            }
            PuzzleType.TYPE_FUN_SLICE -> {// 趣味切图：保存成功页开通会员点击
                intent.putExtra("entranceType", 11)
            }
            else -> {
            }
        }
        startActivity(intent)
    }

    /**
     * Only records a share analytics event for the current flow; nothing is shared from this
     * method.
     */
    override fun shareImage() {
        when (puzzleType) {
            PuzzleType.TYPE_TEMPLATE_PUZZLE -> {// 模板拼图：保存成功页分享给好友点击
                SCConfig.hdEventClick("功能入口", "模板拼图", null, "保存成功", "分享给好友")
            }
            PuzzleType.TYPE_FREE -> {// 自由拼图：保存成功页分享给好友点击
                SCConfig.hdEventClick("功能入口", "自由拼图", null, "保存成功", "分享给好友")
            }
            PuzzleType.TYPE_DIRECTION -> {// 纵向拼图：保存成功页分享给好友点击
                SCConfig.hdEventClick("功能入口", "纵向拼图", null, "保存成功", "分享给好友")
            }
            PuzzleType.TYPE_PALACE_GRID -> { // 宫格拼图：保存成功页分享给好友点击
                SCConfig.hdEventClick("功能入口", "宫格拼图", null, "保存成功", "分享给好友")
            }
            PuzzleType.TYPE_SHAPE_MASK -> {// 形状遮罩：保存成功页分享给好友点击
                SCConfig.hdEventClick("功能入口", "形状遮罩", null, "保存成功", "分享给好友")
            }
            PuzzleType.TYPE_FUN_SLICE -> {// 趣味切图：保存成功页分享给好友点击
                SCConfig.hdEventClick("功能入口", "趣味切图", null, "保存成功", "分享给好友")
            }
            else -> {
            }
        }
    }

    /**
     * Records a return-home analytics event for the current flow; this method does no navigation.
     */
    override fun goHome() {
        when (puzzleType) {
            PuzzleType.TYPE_TEMPLATE_PUZZLE -> {// 模板拼图：保存成功页回到首页点击
                SCConfig.hdEventClick("功能入口", "模板拼图", null, "保存成功", "回到首页")
            }
            PuzzleType.TYPE_FREE -> {// 自由拼图：保存成功页回到首页点击
                SCConfig.hdEventClick("功能入口", "自由拼图", null, "保存成功", "回到首页")
            }
            PuzzleType.TYPE_DIRECTION -> {// 纵向拼图：保存成功页回到首页点击
                SCConfig.hdEventClick("功能入口", "纵向拼图", null, "保存成功", "回到首页")
            }
            PuzzleType.TYPE_PALACE_GRID -> { // 宫格拼图：保存成功页回到首页点击
                SCConfig.hdEventClick("功能入口", "宫格拼图", null, "保存成功", "回到首页")
            }
            PuzzleType.TYPE_SHAPE_MASK -> {// 形状遮罩：保存成功页回到首页点击
                SCConfig.hdEventClick("功能入口", "形状遮罩", null, "保存成功", "回到首页")
            }
            PuzzleType.TYPE_FUN_SLICE -> {// 趣味切图：保存成功页回到首页点击
                SCConfig.hdEventClick("功能入口", "趣味切图", null, "保存成功", "回到首页")
            }
            else -> {
            }
        }
    }

    /**
     * Stops the badge animation, cancels a pending bubble post and closes a visible popup before
     * super runs.
     */
    override fun onDestroy() {
        mVDB.lvHomeVip.cancelAnimation()
        mHandler.removeCallbacks(mOpenVipRunnable)
        if (::openPopWindow.isInitialized && openPopWindow.isShowing) {
            openPopWindow.dismiss()
        }
        super.onDestroy()

    }

    private fun showVoucherDialog(){
        // Each call to initData opens the VIP page with entranceType 0 for a user who is not VIP.
        if (!UserUtil.isUserVip()){
            val intent = Intent(requireContext(), OpenVIPActivity::class.java)
            intent.putExtra("entranceType", 0)
            startActivity(intent)
        }
    }

}

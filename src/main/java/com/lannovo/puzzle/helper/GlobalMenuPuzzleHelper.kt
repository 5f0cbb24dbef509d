/*
 * Runs the two bottom sheets of a puzzle editing screen: an edit menu sheet that holds a menu for
 * the selected material, and a material sheet that holds a detailed panel (layout, filter, sticker
 * style and so on) shown in its place. Each menu or panel fragment is created once, on first use,
 * and given this helper as its global listener. After that it is swapped in by hiding the current
 * fragment and then showing or adding the new one, so instances keep their state between openings.
 * mEditMenuFragment and mMaterialFragment track at most one current menu and one current panel.
 * Opening a panel hides the menu sheet. Closing the panel (through onCancel, the back key, or the
 * sheet collapsing or hiding) brings the menu back when a menu is current and the view model still
 * holds a material.
 */
package com.lannovo.puzzle.helper

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.material.BaseMaterial
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.StickerMaterial
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.listener.OnGlobalMenuListener
import com.lannovo.puzzle.listener.OnPuzzleListener
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.lannovo.puzzle.ui.fragment.BackgroundFragment
import com.lannovo.puzzle.ui.fragment.FilterFragment
import com.lannovo.puzzle.ui.fragment.FineTuningFragment
import com.lannovo.puzzle.ui.fragment.FrameFragment
import com.lannovo.puzzle.ui.fragment.LayersFragment
import com.lannovo.puzzle.ui.fragment.LayoutFragment
import com.lannovo.puzzle.ui.fragment.MaskFragment
import com.lannovo.puzzle.ui.fragment.MenuCollageFragment
import com.lannovo.puzzle.ui.fragment.MenuStickerFragment
import com.lannovo.puzzle.ui.fragment.MenuSubtitleFragment
import com.lannovo.puzzle.ui.fragment.ProportionFragment
import com.lannovo.puzzle.ui.fragment.StickerStyleFragment
import com.lannovo.puzzle.ui.fragment.TemplateNumFragment
import com.lannovo.puzzle.ui.fragment.subtitle.SubtitleAllFragment
import com.lannovo.puzzle.utils.PuzzleUtils
import com.lannovo.puzzle.viewmodel.PuzzleViewModel
import com.lannovo.puzzle.widget.ZoomLayout
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.dalrivio.common.utils.CommonUtils

/**
 * The activity must implement OnPuzzleListener, and rootView must contain every view id looked up
 * in init, or construction fails.
 */
internal class GlobalMenuPuzzleHelper(
    val activity: FragmentActivity,
    private val manager: FragmentManager,
    rootView: View
) : OnGlobalMenuListener {

    private var mProportionFragment: ProportionFragment? = null//比例
    private var mBackgroundFragment: BackgroundFragment? = null//背景
    private var mSubtitleAllFragment: SubtitleAllFragment? = null//字幕
    private var mFineTuningFragment: FineTuningFragment? = null//调节
    private var mStickerFragment: StickerStyleFragment? = null//贴纸编辑
    private var mFrameFragment: FrameFragment? = null//边框
    private var mLayoutFragment: LayoutFragment? = null//布局
    private var mFilterFragment: FilterFragment? = null//滤镜
    private var mMaskFragment: MaskFragment? = null//遮罩
    private var mTemplateFragment: TemplateNumFragment? = null//模板、轨道数量、分割线
    private var mMenuStickerFragment: MenuStickerFragment? = null//贴纸菜单
    private var mMenuSubtitleFragment: MenuSubtitleFragment? = null//字幕菜单
    private var mLayersFragment: LayersFragment? = null//图层管理

    private var mMenuCollageFragment: MenuCollageFragment? = null//图片编辑菜单

    /**
     * The panel now shown in the material sheet, or null when that sheet is closed. Most methods
     * branch on this null check to decide whether a cancel closes the panel or the menu under it.
     */
    private var mMaterialFragment: BasePuzzleFragment? = null//材质
    /**
     * The menu now held by the edit menu sheet. It stays set while a panel covers it, so the menu
     * can be restored when the panel closes.
     */
    private var mEditMenuFragment: BasePuzzleFragment? = null//编辑的菜单
    /**
     * The cast runs during construction, so a host activity that does not implement
     * OnPuzzleListener throws a ClassCastException at once rather than on first use.
     */
    private val mListener: OnPuzzleListener = activity as OnPuzzleListener
    /**
     * Scoped to the activity, so any other ViewModelProvider(activity) lookup of PuzzleViewModel
     * gets this same instance. Its material field decides whether the menu is restored after a
     * panel closes.
     */
    private val mViewModel: PuzzleViewModel  by lazy {
        ViewModelProvider(activity).get(PuzzleViewModel::class.java)
    }

    private var zoomContainer: ZoomLayout
    override val topContainer: FrameLayout
    private var fragmentTopContainer: FrameLayout
    private lateinit var menuContainer: FrameLayout
    private lateinit var materialContainer: FrameLayout

    private lateinit var menuSheetBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var materialSheetBehavior: BottomSheetBehavior<LinearLayout>

    override val container: ZoomLayout
        get() = zoomContainer
    override val topFragmentContainer: FrameLayout
        get() = fragmentTopContainer

    /**
     * Read from the host activity on every access, so the value follows the activity's current
     * editor and may be null.
     */
    override val editorVideo: VirtualVideo?
        get() = mListener.getEditorVideo()
    override val editorView: VirtualVideoView?
        get() = mListener.getEditorView()

    init {
        zoomContainer = rootView.findViewById(R.id.zoomContainer)
        topContainer = rootView.findViewById(R.id.topContainer)
        fragmentTopContainer = rootView.findViewById(R.id.fragmentTopContainer)
        menuContainer = rootView.findViewById(R.id.menuContainer)
        materialContainer = rootView.findViewById(R.id.materialContainer)

        val bottomMenu = rootView.findViewById<LinearLayout>(R.id.bottomMenu)
        val bottomMaterial = rootView.findViewById<LinearLayout>(R.id.bottomMaterial)

        // Posted so the padding is applied after the current layout pass. With virtual keys, the
        // menu sheet gets the navigation bar height plus 30dp, and the material sheet gets the bar
        // height alone. For example, a 126px bar at density 3 gives 126 + 90 = 216px of menu
        // padding.
        rootView.post {
            if (PuzzleUtils.hasVirtualKeys(activity)) {
                val height = PuzzleUtils.getNavigationBarHeight(activity)
                bottomMenu.setPadding(0, 0, 0, height + CommonUtils.dip2px(30F))
                bottomMaterial.setPadding(0, 0, 0, height)
            }
        }

        menuSheetBehavior = BottomSheetBehavior.from(bottomMenu)
        menuSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // Hiding the menu sheet drops the menu only when no panel is open, because
            // materialFragment hides this sheet while a panel sits on top and that menu must
            // survive. A collapse is treated like a cancel.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    //隐藏时移除编辑菜单
                    if (mMaterialFragment == null) {
                        mEditMenuFragment?.let {
                            // The hide transaction is only issued while the container is still
                            // visible, which skips a repeat hide after another path has already
                            // set it GONE.
                            if (menuContainer.visibility == View.VISIBLE) {
                                menuContainer.visibility = View.GONE
                                manager.beginTransaction().hide(it)
                                    .commitAllowingStateLoss()
                            }
                        }
                        mEditMenuFragment = null
                    }
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    onCancel()
                }
            }
        })

        materialSheetBehavior = BottomSheetBehavior.from(bottomMaterial)
        materialSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // Collapsing closes the current layer through onCancel. A full hide tears down the
            // panel directly and then may re-expand the menu sheet.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    onCancel()
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mMaterialFragment?.let {//隐藏时移除
                        if (materialContainer.visibility == View.VISIBLE) {
                            materialContainer.visibility = View.GONE
                            manager.beginTransaction().hide(it).commitAllowingStateLoss()
                        }
                        // Empties the shared zoom and top containers, which panels reach through
                        // the container and topContainer properties, so their views do not outlive
                        // the panel.
                        zoomContainer.removeAllViews()
                        topContainer.removeAllViews()
                    }
                    mMaterialFragment = null

                    //恢复编辑菜单
                    if (mEditMenuFragment != null && mViewModel.material != null) {
                        menuSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        })

        // Both sheets start hidden. Nothing is shown until a menu or panel method expands one.
        menuSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        materialSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * 是否显示了自带菜单
     */
    fun isShowMenu(): Boolean {
        // True for any state other than hidden, including collapsed, dragging and settling, on
        // either sheet.
        return menuSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN ||
                materialSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * 打开编辑菜单
     */
    fun editMenu(info: BaseMaterial?) {
        // Picks the menu by the material's runtime type. For null or any other type, the menu is
        // closed only when no panel is open, so an open panel is left alone.
        when (info) {
            is CollageMaterial -> {//多图
                menuCollage()
            }
            is StickerMaterial -> {//贴纸
                menuSticker()
            }
            is SubtitleMaterial -> {//字幕编辑
                menuSubtitle()
            }
            else -> {
                if (mMaterialFragment == null)
                    onCancel()
            }
        }
    }

    /**
     * 轨道编辑
     */
    fun clickLevelMenu(id: Int) {
        // Ids not listed here are ignored. The sticker and text ids open menus in the edit sheet,
        // and every other listed id opens a panel in the material sheet.
        when (id) {
            R.id.menuLayout -> {//布局
                if (mLayoutFragment == null) {
                    mLayoutFragment = LayoutFragment.newInstance()
                    mLayoutFragment!!.globalListener = this
                }
                materialFragment(mLayoutFragment)
            }
            R.id.menuTemplate -> {//模板
                if (mTemplateFragment == null) {
                    mTemplateFragment = TemplateNumFragment.newInstance()
                    mTemplateFragment!!.globalListener = this
                }
                materialFragment(mTemplateFragment)
            }
            R.id.menuFilter -> {//滤镜
                filter()
            }
            R.id.menuBackground -> {//背景
                if (mBackgroundFragment == null) {
                    mBackgroundFragment = BackgroundFragment.newInstance()
                    mBackgroundFragment!!.globalListener = this
                }
                materialFragment(mBackgroundFragment)
            }
            R.id.menuFrame -> {//边框
                if (mFrameFragment == null) {
                    mFrameFragment = FrameFragment.newInstance()
                    mFrameFragment!!.globalListener = this
                }
                materialFragment(mFrameFragment)
            }
            R.id.menuSticker -> {//贴纸菜单
                if (mMenuStickerFragment == null) {
                    mMenuStickerFragment = MenuStickerFragment.newInstance()
                    mMenuStickerFragment!!.globalListener = this
                    // This wiring is the same as in menuSticker. Whichever path first creates
                    // mMenuStickerFragment sets up its listener, and the other path reuses that
                    // instance.
                    mMenuStickerFragment!!.listener = object : MenuStickerFragment.OnStickerMenuListener {
                        override fun onEdit() {
                            stickerStyle()
                        }

                        override fun onAdd() {
                            stickerStyle()
                        }

                        override fun onAdjust() {
                            adjust()
                        }
                    }
                }
                menuFragment(mMenuStickerFragment)
            }
            R.id.menuProportion -> {//比例
                if (mProportionFragment == null) {
                    mProportionFragment = ProportionFragment.newInstance()
                    mProportionFragment!!.globalListener = this
                }
                materialFragment(mProportionFragment)
            }
            R.id.menuLayers -> {//图层管理
                if (mLayersFragment == null) {
                    mLayersFragment = LayersFragment.newInstance()
                    mLayersFragment!!.globalListener = this
                }
                materialFragment(mLayersFragment)
            }
            R.id.menuText -> {//字幕菜单
                menuSubtitle()
            }
        }
    }

    /**
     * Unlike onCancel, which closes only the top layer, this closes the panel and the menu
     * together and forgets both. Neither sheet is re-expanded afterwards.
     */
    fun backHome() {
        //底部材质面板
        mMaterialFragment?.let {//隐藏时移除
            if (materialContainer.visibility == View.VISIBLE) {
                materialContainer.visibility = View.GONE
                manager.beginTransaction().hide(it).commitAllowingStateLoss()
            }
            zoomContainer.removeAllViews()
            topContainer.removeAllViews()
        }
        materialSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        mMaterialFragment = null

        //隐藏编辑菜单
        mEditMenuFragment?.let {
            if (menuContainer.visibility == View.VISIBLE) {
                menuContainer.visibility = View.GONE
                manager.beginTransaction().hide(it).commitAllowingStateLoss()
            }
        }
        menuSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        mEditMenuFragment = null
    }

    /**
     * 贴纸编辑
     */
    private fun menuSticker() {
        if (mMenuStickerFragment == null) {
            mMenuStickerFragment = MenuStickerFragment.newInstance()
            mMenuStickerFragment!!.globalListener = this
            mMenuStickerFragment!!.listener = object : MenuStickerFragment.OnStickerMenuListener {
                override fun onEdit() {
                    stickerStyle()
                }

                //新添加跳转到编辑
                override fun onAdd() {
                    stickerStyle()
                }

                override fun onAdjust() {
                    adjust()
                }
            }
        }
        menuFragment(mMenuStickerFragment)
    }

    /**
     * 字幕编辑菜单
     */
    private fun menuSubtitle() {
        if (mMenuSubtitleFragment == null) {
            mMenuSubtitleFragment = MenuSubtitleFragment.newInstance()
            mMenuSubtitleFragment!!.globalListener = this
            // Each style callback opens the subtitle panel and then picks its tab through
            // mMenuIndex: 0 style, 1 bubble, 2 flower, 3 font. subtitleStyle creates
            // mSubtitleAllFragment if needed, so the safe call finds it non-null even on the first
            // open.
            mMenuSubtitleFragment!!.listener = object : MenuSubtitleFragment.OnSubtitleMenuListener {
                override fun onFlower() {
                    subtitleStyle()
                    mSubtitleAllFragment?.mMenuIndex = 2
                }

                override fun onBubble() {
                    subtitleStyle()
                    mSubtitleAllFragment?.mMenuIndex = 1
                }

                override fun onStyle() {
                    subtitleStyle()
                    mSubtitleAllFragment?.mMenuIndex = 0
                }

                override fun onFont() {
                    subtitleStyle()
                    mSubtitleAllFragment?.mMenuIndex = 3
                }

                override fun onAdjust() {
                    adjust()
                }
            }
        }
        menuFragment(mMenuSubtitleFragment)
    }

    /**
     * 图片编辑菜单
     */
    private fun menuCollage() {
        if (mMenuCollageFragment == null) {
            mMenuCollageFragment = MenuCollageFragment.newInstance()
            mMenuCollageFragment!!.globalListener = this
            mMenuCollageFragment!!.listener = object : MenuCollageFragment.OnCollageMenuListener {
                override fun onMask() {
                    mask()
                }

                override fun onFilter() {
                    filter()
                }

                override fun onAdjust() {
                    adjust()
                }
            }
        }
        menuFragment(mMenuCollageFragment)
    }

    /**
     * 贴纸编辑
     */
    private fun stickerStyle() {
        if (mStickerFragment == null) {
            mStickerFragment = StickerStyleFragment.newInstance()
            mStickerFragment!!.globalListener = this
        }
        materialFragment(mStickerFragment)
    }

    /**
     * 字幕编辑
     */
    private fun subtitleStyle() {
        if (mSubtitleAllFragment == null) {
            mSubtitleAllFragment = SubtitleAllFragment.newInstance()
            mSubtitleAllFragment!!.globalListener = this
        }
        materialFragment(mSubtitleAllFragment)
    }

    /**
     * 遮罩
     */
    private fun mask() {
        if (mMaskFragment == null) {
            mMaskFragment = MaskFragment.newInstance()
            mMaskFragment!!.globalListener = this
        }
        materialFragment(mMaskFragment)
    }

    /**
     * 滤镜
     */
    private fun filter() {
        if (mFilterFragment == null) {
            mFilterFragment = FilterFragment.newInstance()
            mFilterFragment!!.globalListener = this
        }
        materialFragment(mFilterFragment)
    }

    /**
     * 调节
     */
    private fun adjust() {
        if (mFineTuningFragment == null) {
            mFineTuningFragment = FineTuningFragment.newInstance()
            mFineTuningFragment!!.globalListener = this
        }
        materialFragment(mFineTuningFragment)
    }

    /**
     * Returns early when the fragment is already current, so repeated clicks issue no
     * transactions. Otherwise it hides the old panel, then shows the new one, adding it to
     * materialContainer the first time. Each transaction is committed on its own with
     * commitAllowingStateLoss.
     */
    private fun materialFragment(baseFragment: BasePuzzleFragment?) {
        if (baseFragment != null) {
            if (mMaterialFragment == baseFragment) return
            mMaterialFragment?.let {
                manager.beginTransaction().hide(it).commitAllowingStateLoss()
            }
            if (baseFragment.isAdded)
                manager.beginTransaction().show(baseFragment).commitAllowingStateLoss()
            else
                manager.beginTransaction().add(R.id.materialContainer, baseFragment).show(baseFragment).commitAllowingStateLoss()
            // Set back to visible here because every closing path sets the container to GONE.
            materialContainer.visibility = View.VISIBLE

            // Assigned before the posted state change. When the menu sheet is hidden and its
            // callback runs, mMaterialFragment is already non-null, so the menu under the panel is
            // kept rather than dropped.
            mMaterialFragment = baseFragment

            // Posted so the sheet expands after the container has become visible. Hiding the menu
            // sheet here is what makes the panel take the menu's place.
            materialContainer.post {
                materialSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                menuSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    /**
     * Swaps menus the same way materialFragment swaps panels, but into menuContainer. If a panel
     * is open, the menu is prepared without expanding, and a later onCancel reveals it.
     */
    private fun menuFragment(baseFragment: BasePuzzleFragment?) {
        if (baseFragment != null) {
            if (mEditMenuFragment == baseFragment) return
            mEditMenuFragment?.let {
                manager.beginTransaction().hide(it).commitAllowingStateLoss()
            }
            if (baseFragment.isAdded)
                manager.beginTransaction().show(baseFragment).commitAllowingStateLoss()
            else
                manager.beginTransaction().add(R.id.menuContainer, baseFragment).show(baseFragment).commitAllowingStateLoss()
            menuContainer.visibility = View.VISIBLE

            mEditMenuFragment = baseFragment
            //材质界面不存在时才展示
            if (mMaterialFragment == null) {
                // Expanding is posted so it happens after the container has been made visible.
                menuContainer.post { menuSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED }
            }
        }
    }

    /**
     * An open panel takes the press before the menu. The method returns false only when neither is
     * current, leaving the press to the caller.
     */
    fun onBackPressed(): Boolean {
        mMaterialFragment?.let {//材质界面
            // A result of -1 asks for the panel to be closed; any other result means the panel
            // handled the press itself. Either way an open panel uses up the press.
            if (it.onBackPressed() == -1) {
                onCancel()
            }
            return true
        }
        mEditMenuFragment?.let {//编辑的菜单
            if (it.onBackPressed() == -1) {
                onCancel()
            }
            return true
        }
        return false
    }

    /**
     * Closes only the top layer. For example, with the sticker menu open under the sticker style
     * panel, the first call closes the panel and re-expands the sticker menu, and a second call
     * closes the menu.
     */
    override fun onCancel() {//关闭当前页面，恢复到上一个界面
        if (mMaterialFragment == null) {
            //隐藏编辑菜单
            mEditMenuFragment?.let {
                if (menuContainer.visibility == View.VISIBLE) {
                    menuContainer.visibility = View.GONE
                    manager.beginTransaction().hide(it).commitAllowingStateLoss()
                }
            }
            // Hiding the sheet also triggers the menu callback's hidden branch. By then
            // mEditMenuFragment may already be cleared, so that branch has nothing left to hide.
            menuSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            mEditMenuFragment = null
        } else {
            //隐藏材质
            mMaterialFragment?.let {//隐藏时移除
                if (materialContainer.visibility == View.VISIBLE) {
                    materialContainer.visibility = View.GONE
                    manager.beginTransaction().hide(it).commitAllowingStateLoss()
                }
                zoomContainer.removeAllViews()
                topContainer.removeAllViews()
            }
            //恢复编辑菜单
            if (mEditMenuFragment != null) {
                // The menu is re-expanded only while the view model still holds a material.
                // Otherwise the menu fragment stays current, but its sheet remains hidden.
                if (mViewModel.material != null)
                    menuSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            materialSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            mMaterialFragment = null
        }
    }
}

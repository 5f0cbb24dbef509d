/*
 * Switches the video editor's bottom area between the main menu and one feature panel at a time,
 * and is the OnMenuListener those panels call back into. clickLevelMenu maps a menu view id to a
 * newly created panel fragment, registers this helper as its listener and swaps it into the menu
 * frame, hiding the main menu and undo row. onCancel, or a back press the panel answers with -1,
 * removes the panel and empties the zoom, top, bottom and play containers it may have filled.
 * Playback and editor requests are passed on to the hosting context, which must implement
 * OnFlowListener.
 */
package com.dalrivio.veflow.helper

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.widget.ReboundHorScrollView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.listener.OnFlowListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.fragment.AnimFragment
import com.dalrivio.veflow.ui.fragment.CollageFragment
import com.dalrivio.veflow.ui.fragment.EffectFragment
import com.dalrivio.veflow.ui.fragment.FilterFragment
import com.dalrivio.veflow.ui.fragment.FlowFragment
import com.dalrivio.veflow.ui.fragment.MosaicFragment
import com.dalrivio.veflow.ui.fragment.ParticleFragment
import com.dalrivio.veflow.ui.fragment.SegmentationFragment
import com.dalrivio.veflow.ui.fragment.StickerFragment
import com.dalrivio.veflow.ui.fragment.SubtitleFragment
import com.dalrivio.veflow.ui.fragment.SubtitleTemplateFragment
import com.dalrivio.veflow.ui.fragment.ToningFragment
import com.dalrivio.veflow.ui.fragment.music.MusicListFragment
import com.dalrivio.veflow.widget.ZoomLayout

class MenuHelper(
    val context: Context,
    private val manager: FragmentManager,
    rootView: View,
) : OnMenuListener {
    /**
     * Cast at construction, so a Context that isn't an OnFlowListener throws ClassCastException
     * when this helper is created.
     */
    private val mListener: OnFlowListener = context as OnFlowListener

    private val mainMenu: ReboundHorScrollView = rootView.findViewById(R.id.mainMenu)

    private val zoomContainer: ZoomLayout = rootView.findViewById(R.id.zoomContainer)
    private val topContainer: FrameLayout = rootView.findViewById(R.id.topContainer)
    private val bottomContainer: FrameLayout = rootView.findViewById(R.id.bottomContainer)
    private val fragmentTopContainer: FrameLayout =
        rootView.findViewById(R.id.fragmentTopContainer)
    private val playContainer: LinearLayout = rootView.findViewById(R.id.playContainer)

    private val llUndo: LinearLayout = rootView.findViewById(R.id.llUndo)
    private val fragmentMenu: FrameLayout = rootView.findViewById(R.id.fragmentMenu)
    /**
     * The panel now shown, or null while the main menu shows; set by changeMenuFragment and
     * cleared by onCancel.
     */
    private var mCurrentFragment: BaseFragment? = null


    /**
     * Each branch builds a new fragment instance, so clicking the same item again replaces the
     * panel with a fresh one; an id that matches no branch does nothing.
     */
    fun clickLevelMenu(id: Int) {
        if (id == R.id.menuAnim) {//  闪应
            val fragment = FlowFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuEffect) {//特效
            val fragment = EffectFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuAnimIn) {//动画
            val fragment = AnimFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuSubtitle) {//字幕
            val fragment = SubtitleFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuSubtitleTemplate) {//字幕模板
            val fragment = SubtitleTemplateFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuSticker) {//贴纸
            val fragment = StickerFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuToning) {//调色
            val fragment = ToningFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuMosaic) {//马赛克
            val fragment = MosaicFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuAudio) {//音频
            val fragment = MusicListFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuParticle) {//粒子
            val fragment = ParticleFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuPip) {//画中画
            val fragment = CollageFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuFilter) {//滤镜
            val fragment = FilterFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuReplace) {//替换
            val fragment = SegmentationFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        }
    }

    private fun changeMenuFragment(fragment: BaseFragment) {
        // Fragment equality is by instance, and clickLevelMenu always passes a new one, so this
        // return only stops a repeat with the very same object.
        if (mCurrentFragment == fragment) return
        mCurrentFragment = fragment
        // commitAllowingStateLoss lets the swap run even after the activity state was saved, but
        // the change is lost if that saved state is restored.
        manager.beginTransaction()
            .replace(R.id.fragmentMenu, fragment)
            .commitAllowingStateLoss()
        fragmentMenu.visibility = View.VISIBLE

        // INVISIBLE rather than GONE keeps the undo row and main menu holding their space, so the
        // layout around them doesn't move.
        llUndo.visibility = View.INVISIBLE
        mainMenu.visibility = View.INVISIBLE
    }

    /**
     * Removes the fragment only when the menu frame is visible, then always empties the shared
     * containers and shows the main menu, undo row and play controls again.
     */
    private fun hideFragment(fragment: BaseFragment) {

        if (fragmentMenu.visibility == View.VISIBLE) {
            fragmentMenu.visibility = View.INVISIBLE
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }

        // Panels put their own views into these containers through the getters below, so they are
        // emptied here before the next panel; the zoom container's intercept listener is cleared
        // too.
        fragmentMenu.removeAllViews()
        zoomContainer.removeAllViews()
        topContainer.removeAllViews()
        bottomContainer.removeAllViews()
        playContainer.removeAllViews()

        playContainer.visibility = View.VISIBLE
        zoomContainer.setInterceptListener(null)
        llUndo.visibility = View.VISIBLE
        mainMenu.visibility = View.VISIBLE
    }

    /**
     * Called by the active panel to close itself.
     */
    override fun onCancel() {
        if (mCurrentFragment != null) {
            hideFragment(mCurrentFragment!!)
        }
        mCurrentFragment = null
    }


    override fun onVideoStart() {
        mListener.onVideoStart()
    }

    override fun onVideoPause() {
        mListener.onVideoPause()
    }

    /**
     * The getters hand these containers to the active panel for its own views; hideFragment
     * empties them all when the panel closes.
     */
    override fun getContainer(): ZoomLayout {
        return zoomContainer
    }

    override fun getPlayContainer(): LinearLayout {
        return playContainer
    }

    override fun getBottomContainer(): FrameLayout {
        return bottomContainer
    }

    override fun getTopContainer(): FrameLayout {
        return topContainer
    }

    override fun getTopFragmentContainer(): FrameLayout {
        return fragmentTopContainer
    }

    /**
     * Both editor lookups go to the host; the video may be null.
     */
    override fun getEditorVideo(): VirtualVideo? {
        return mListener.getEditorVideo()
    }

    override fun getEditorView(): VirtualVideoView {
        return mListener.getEditorView()
    }

    /**
     * Consumes the back press whenever a panel is shown, but closes it only when the panel's own
     * onBackPressed returns -1; a panel returning 0, for example, stays open and the press is
     * still consumed. With no panel shown it returns false, so the caller handles back itself.
     */
    fun onBackPressed(): Boolean {
        return if (fragmentMenu.visibility == View.VISIBLE) {
            val result = mCurrentFragment?.onBackPressed() == -1
            if (result) mCurrentFragment?.let { hideFragment(it) }
            true
        } else false
    }
}

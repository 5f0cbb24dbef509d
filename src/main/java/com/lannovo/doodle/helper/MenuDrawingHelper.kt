/*
 * Drives the drawing screen's tool menu: each top-level menu tap toggles one tool panel fragment
 * inside the fragmentMenu frame, creating it on first use and reusing it afterwards.
 * mCurrentFragment tracks the one panel shown, and opening another hides the previous one through
 * the FragmentManager. The host is told through changeMenu(true/false) when a panel opens or
 * closes. Panels get this helper as their listener, so they reach the shared containers, the ruler
 * view and the editor through it, and closing a panel empties those containers.
 */
package com.lannovo.doodle.helper

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lannovo.doodle.R
import com.lannovo.doodle.listener.OnDrawingListener
import com.lannovo.doodle.listener.OnMenuListener
import com.lannovo.doodle.listener.OnRulerListener
import com.lannovo.doodle.ui.fragment.RulerFragment
import com.lannovo.doodle.ui.fragment.doodle.BackgroundFragment
import com.lannovo.doodle.ui.fragment.doodle.ColorFragment
import com.lannovo.doodle.ui.fragment.doodle.DoodleFragment
import com.lannovo.doodle.ui.fragment.doodle.EraserFragment
import com.lannovo.doodle.ui.fragment.doodle.ShapeFragment
import com.lannovo.doodle.widget.RulerView
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.dalrivio.common.base.BaseFragment

class MenuDrawingHelper(
    val context: Context,
    private val manager: FragmentManager,
    rootView: View
) : OnMenuListener, OnRulerListener {

    /**
     * The context passed in must implement OnDrawingListener, otherwise construction fails with a
     * ClassCastException.
     */
    private val mListener = context as OnDrawingListener
    /**
     * Panel currently shown, or null when the menu is closed; comparing it with the cached fields
     * below decides whether a tap opens or closes.
     */
    private var mCurrentFragment: BaseFragment? = null
    private var mColorFragment: ColorFragment? = null
    /**
     * Fill uses the ColorFragment class as a second, separate instance, so color and fill keep
     * their own state.
     */
    private var mFillFragment: ColorFragment? = null
    private var mBackgroundFragment: BackgroundFragment? = null
    private var mDoodleFragment: DoodleFragment? = null
    private var mShapeFragment: ShapeFragment? = null
    private var mRulerFragment: RulerFragment? = null
    private var mEraserFragment: EraserFragment? = null

    /**
     * Shared frames that panels fill with their own views through OnMenuListener; hideFragment
     * empties all three.
     */
    override val container: FrameLayout = rootView.findViewById(R.id.container)
    override val topContainer: FrameLayout = rootView.findViewById(R.id.topContainer)
    override val bottomContainer: FrameLayout = rootView.findViewById(R.id.bottomContainer)
    private val fragmentMenu: FrameLayout = rootView.findViewById(R.id.fragmentMenu)
    override val rulerView: RulerView = rootView.findViewById(R.id.rulerView)


    /**
     * 点击一级菜单
     */
    fun clickLevelMenu(viewId: Int) {
        // Each branch toggles: tapping the menu whose panel is already shown closes it via
        // onCancel, otherwise the panel is created once, given this helper as listener and shown.
        // Unknown ids do nothing.
        when (viewId) {
            R.id.menuBrush -> {
                if (mCurrentFragment is DoodleFragment) {
                    onCancel()
                } else {
                    if (mDoodleFragment == null) {
                        mDoodleFragment = DoodleFragment.newInstance()
                        mDoodleFragment?.setListener(this)
                    }
                    changeMenuFragment(mDoodleFragment)
                }
            }
            R.id.menuColor -> {
                // Color and fill panels are both ColorFragment, so the type check alone can't tell
                // them apart; the identity check keeps a color tap from closing the fill panel.
                if (mCurrentFragment is ColorFragment && mCurrentFragment == mColorFragment) {
                    onCancel()
                } else {
                    if (mColorFragment == null) {
                        mColorFragment = ColorFragment.newInstance()
                        mColorFragment?.setListener(this)
                    }
                    changeMenuFragment(mColorFragment)
                }
            }
            R.id.menuBackground -> {
                if (mCurrentFragment is BackgroundFragment) {
                    onCancel()
                } else {
                    if (mBackgroundFragment == null) {
                        mBackgroundFragment = BackgroundFragment.newInstance()
                        mBackgroundFragment?.setListener(this)
                    }
                    changeMenuFragment(mBackgroundFragment)
                }
            }
            R.id.menuErase -> {
                if (mCurrentFragment is EraserFragment) {
                    onCancel()
                } else {
                    if (mEraserFragment == null) {
                        mEraserFragment = EraserFragment.newInstance()
                        mEraserFragment?.setListener(this)
                    }
                    changeMenuFragment(mEraserFragment)
                }
            }
            R.id.menuShape -> {
                if (mCurrentFragment is ShapeFragment) {
                    onCancel()
                } else {
                    if (mShapeFragment == null) {
                        mShapeFragment = ShapeFragment.newInstance()
                        mShapeFragment?.setListener(this)
                    }
                    changeMenuFragment(mShapeFragment)
                }
            }
            R.id.menuRuler -> {
                if (mCurrentFragment is RulerFragment) {
                    onCancel()
                } else {
                    if (mRulerFragment == null) {
                        mRulerFragment = RulerFragment.newInstance()
                        mRulerFragment?.setListener(this)
                    }
                    changeMenuFragment(mRulerFragment)
                }
            }

            R.id.menuFill -> {
                if (mCurrentFragment is ColorFragment && mCurrentFragment == mFillFragment) {
                    onCancel()
                } else {
                    if (mFillFragment == null) {
                        mFillFragment = ColorFragment.newInstance()
                        mFillFragment?.setListener(this)
                    }
                    changeMenuFragment(mFillFragment)
                }
            }
        }
    }

    /**
     * changeMenu(true) is sent even when the panel is already current, before the early return.
     */
    private fun changeMenuFragment(baseFragment: BaseFragment?) {
        if (baseFragment == null) {
            return
        }
        mListener.changeMenu(true)
        if (mCurrentFragment == baseFragment) {
            return
        }

        mCurrentFragment?.let {
            // commitAllowingStateLoss lets the switch happen after the host saved its state,
            // though the change may then be missing after a restore.
            manager.beginTransaction().hide(it as Fragment).commitAllowingStateLoss()
        }

        val fragment = baseFragment as Fragment
        // A panel is added to fragmentMenu only the first time; later it is just shown again,
        // keeping its state.
        if (baseFragment.isAdded) {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss()
        } else
            manager.beginTransaction()
                .add(R.id.fragmentMenu, fragment)
                .show(fragment)
                .commitAllowingStateLoss()

        fragmentMenu.visibility = View.VISIBLE
        mCurrentFragment = baseFragment
    }

    /**
     * The fragment is hidden only if the panel frame was visible, but the containers are cleared
     * and the current panel reset in every case.
     */
    private fun hideFragment(fragment: BaseFragment) {
        mListener.changeMenu(false)
        if (fragmentMenu.visibility == View.VISIBLE) {
            fragmentMenu.visibility = View.GONE
            manager.beginTransaction().hide(fragment as Fragment).commitAllowingStateLoss()
        }
        container.removeAllViews()
        topContainer.removeAllViews()
        bottomContainer.removeAllViews()
        mCurrentFragment = null
    }


    fun onBackPressed(): Boolean {
        // Back is consumed whenever the panel frame is visible; the current panel handles it
        // first, and -1 closes the menu. With the frame hidden, false lets the caller handle back.
        if (fragmentMenu.visibility == View.VISIBLE) {
            //没有返回键时，关闭菜单
            if (mCurrentFragment?.onBackPressed() == -1) {
                mCurrentFragment?.let { hideFragment(it) }
            }
            return true
        }
        return false
    }

    override fun onCancel() {
        // With no current panel this only resets the field, and changeMenu(false) is not sent.
        mCurrentFragment?.let { hideFragment(it) }
        mCurrentFragment = null
    }

    override fun getEditorVideo(): VirtualVideo = mListener.editorVideo
    override fun getEditorView(): VirtualVideoView = mListener.editorView

}

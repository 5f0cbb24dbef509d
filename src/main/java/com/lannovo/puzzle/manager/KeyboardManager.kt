/*
 * Detects the soft keyboard showing and hiding by comparing the root view's height with the
 * visible display frame on each global layout pass of one activity's content view. init registers
 * the listener and must run before any detection; release removes the listener from the latest
 * init and drops the view. Only show and hide transitions post to heightLiveData, which
 * keyboardLiveData re-emits on the main dispatcher.
 */
package com.lannovo.puzzle.manager

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers

object KeyboardManager {
    private var treeView: View? = null
    private val treeRect = Rect()

    //初始状态是否为全屏模式
    private var isFullScreen = true

    //记录当前是否弹窗状态
    private var isShowKeyboard = false

    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private val heightLiveData = MutableLiveData<Int>()
    /**
     * switchMap starts a new liveData block for each posted height, so observers receive each
     * value on the main thread.
     */
    val keyboardLiveData: LiveData<Int> = Transformations.switchMap(heightLiveData) {
        liveData(Dispatchers.Main) {
            emit(it)
        }
    }

    /**初始化，监听[activity]的布局变化*/
    fun init(activity: Activity) {
        treeView = activity.findViewById(android.R.id.content)
        // Decides which frame edge is measured: with FLAG_FULLSCREEN the visible frame's height is
        // used, otherwise its bottom.
        isFullScreen = (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            globalLayout()
        }
        treeView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }


    /**释放*/
    fun release() {
        globalLayoutListener?.run {
            treeView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
        globalLayoutListener = null
        treeView = null
    }

    /**监听布局变化*/
    private fun globalLayout() {
        treeView?.apply {
            getWindowVisibleDisplayFrame(treeRect)
            val screenHeight = rootView?.height
            // Example: a root height of 2400 and a visible frame ending at 1500 give 900, which is
            // read as an open keyboard.
            var height = screenHeight!! - if (isFullScreen) {
                //当前界面全屏幕
                treeRect.height()
            } else {
                treeRect.bottom
            }
            if (height > 200) {
                // 大于200，一般为显示虚拟键盘事件
                if (!isShowKeyboard) {
                    isShowKeyboard = true
                    getGlobalVisibleRect(treeRect)
                    // treeRect now holds the content view's global rect; for example, a bottom of
                    // 2400 minus 900 posts 1500.
                    height = treeRect.bottom - height
                    heightLiveData.postValue(height)
                }
            } else {
                // 不大于200，一般为隐藏虚拟键盘事件
                if (isShowKeyboard) {
                    isShowKeyboard = false
                    // A 0 tells observers the keyboard has closed.
                    heightLiveData.postValue(0)
                }
            }
        }
    }


}

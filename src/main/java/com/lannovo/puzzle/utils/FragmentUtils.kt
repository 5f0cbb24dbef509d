package com.lannovo.puzzle.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentUtils {
    /**
     * Maps a container ID to the fragment changeFragment last showed there with add=true.
     * hideFragment sets the entry to null, so the next switch hides nothing.
     */
    private val containerMap = mutableMapOf<Int, Fragment?>()

    /**
     * 释放缓存的Fragment
     */
    fun recycler() {
        containerMap.clear()
    }


    /**
     * 改变显示页面
     * @param manager 用于提交事务的FragmentManager
     * @param container 容器ID
     * @param fragment 目标显示的Fragment
     * @param add 是否需要加入缓存
     */
    fun changeFragment(
        manager: FragmentManager,
        container: Int,
        fragment: Fragment,
        add: Boolean = true
    ) {
        if (add) {
            if (fragment.isAdded) {
                containerMap[container]?.let {
                    if (it == fragment) {
                        // The requested fragment is already shown in this container, so no
                        // transaction is committed.
                        return
                    }
                    manager.beginTransaction().hide(it).commitAllowingStateLoss()
                }
                manager.beginTransaction().show(fragment).commitAllowingStateLoss()
            } else {
                containerMap[container]?.let {
                    // The map is keyed by container ID only, so the fragment recorded here may sit
                    // in another FragmentManager; only one of this manager is hidden.
                    if (it.isAdded && it.parentFragmentManager == manager) {
                        manager.beginTransaction().hide(it).commitAllowingStateLoss()
                    }
                }
                manager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                manager.beginTransaction().add(container, fragment)
                    .show(fragment).commitAllowingStateLoss()
            }
            containerMap[container] = fragment
        } else {
            // replace leaves containerMap untouched, so a later cached switch may still try to
            // hide the fragment recorded earlier.
            manager.beginTransaction().replace(container, fragment).commitAllowingStateLoss()
        }
    }

    /**
     * 隐藏指定页面
     * @param manager 用于提交事务的FragmentManager
     * @param container 容器ID
     * @param fragment 目标Fragment
     * @param add 为true时隐藏并清除缓存，否则移除
     */
    fun hideFragment(
        manager: FragmentManager,
        container: Int,
        fragment: Fragment,
        add: Boolean = true
    ) {
        if (add) {
            // Clearing the entry means the next changeFragment for this container only shows its
            // target.
            containerMap[container] = null
            manager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        } else {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

}

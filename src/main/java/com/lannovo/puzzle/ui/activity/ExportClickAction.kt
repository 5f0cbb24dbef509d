/*
 * Logs a save click and then starts the export, or sends the user to login or the VIP screen. The
 * analytics event is chosen by the config's puzzle type and is sent before any VIP or login check,
 * so it is logged even when nothing is exported. Shape-mask puzzles (type 1) export directly;
 * every other type needs a user who is both VIP and logged in.
 */
package com.lannovo.puzzle.ui.activity

import com.selledex.util.SCConfig
import com.selledex.util.UserUtil
import com.lannovo.puzzle.bean.jump.PuzzleEditConfig

internal class ExportClickAction(private val config: PuzzleEditConfig?, private val activity: PuzzleActivity) :
    () -> Unit {
    override fun invoke() {
        // A null config skips both the event and the export, so the click does nothing. A type
        // outside 0..3 logs no event but still goes through the export check below.
        config?.let {
            when (it.type) {
                1 -> {//形状拼图
                    SCConfig.hdEventClick("功能入口", "形状遮罩", null, "保存成功", "保存", null)
                }
                0 -> {//宫格拼图
                    SCConfig.hdEventClick("功能入口", "宫格拼图", null, "保存成功", "保存", null)
                }
                3 -> {//模板拼图
                    SCConfig.hdEventClick("功能入口", "模板拼图", null, "保存成功", "保存", null)
                }
                2 -> {//自由拼图
                    SCConfig.hdEventClick("功能入口", "自由拼图", null, "保存成功", "保存", null)
                }
            }
        }
        if (config != null) {
            // Shape mask exports without the VIP check
            if (1 == config.type) {
                activity.export(activity.mExportConfig)
            } else {
                // VIP is checked before login, so a non-VIP user gets the VIP screen even when
                // logged out. Neither of these branches exports.
                if (UserUtil.isUserVip()) {
                    if (UserUtil.isLogin()) {
                        activity.export(activity.mExportConfig)
                    } else {
                        UserUtil.startLogin(activity)
                    }
                } else {
                    // If homeFunctionCallBack is null, this branch does nothing.
                    PuzzleActivity.homeFunctionCallBack?.openVipActivity()
                }
            }
        }
    }
}

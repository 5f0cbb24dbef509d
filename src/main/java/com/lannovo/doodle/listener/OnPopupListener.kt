/*
 * Callback that receives the MenuInfo chosen from a popup menu.
 */
package com.lannovo.doodle.listener

import com.lannovo.doodle.bean.info.MenuInfo

interface OnPopupListener {

    /**
     * 选择某一菜单
     *
     * @param info
     */
    fun onMenuInfo(info: MenuInfo)
}

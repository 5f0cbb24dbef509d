/*
 * Menu entry for a sectioned list adapter, with mutable value, visibility and enabled state.
 */
package com.lannovo.doodle.bean.info

import com.chad.library.adapter.base.entity.SectionEntity
import com.lannovo.doodle.bean.type.MenuType

class MenuInfo(
    val id: String,
    val name: String,
    val icon: Int,
    val menu: MenuType = MenuType.MENU,
    var value: String? = null,
    var show: Boolean = true,
    var enabled: Boolean = true
) : SectionEntity {

    /**
     * HEADER and LINE entries count as section headers, and every other type counts as an ordinary
     * item.
     */
    override val isHeader: Boolean
        get() {
            return menu == MenuType.HEADER || menu == MenuType.LINE
        }
}

/*
 * Single callback that receives a DoodleMenu when a menu is clicked.
 */
package com.lannovo.uisdk.listener;

import com.lannovo.uisdk.fragment.doodle.DoodleMenu;

public interface OnDoodleListener {

    void onClickMenu(DoodleMenu menu);
}

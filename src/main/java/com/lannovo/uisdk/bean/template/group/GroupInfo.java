package com.lannovo.uisdk.bean.template.group;

import java.util.ArrayList;

/**
 * A group of a template (items replaced together): its id, its parts and whether its voice is a
 * narrator (1) or a character (0).
 */
public class GroupInfo {
    public final int groupId;
    public int isNarrator;
    public final ArrayList<GroupFragment> fragmentList = new ArrayList<>();

    public GroupInfo(int groupId) {
        this.groupId = groupId;
    }

    public void addFragment(GroupFragment fragment) {
        fragmentList.add(fragment);
    }

    public void setIsNarrator(int isNarrator) {
        this.isNarrator = isNarrator;
    }
}

package com.lannovo.uisdk.bean.image;

import com.lannovo.uisdk.bean.model.IPip;
import com.lannovo.uisdk.bean.model.PipSortList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds a restored draft's layer order.
 */
public class RestoreHelper {

    private static List<IPip> layers(VirtualIImageInfo info) {
        List<IPip> list = new ArrayList<>();
        list.addAll(info.getCollageInfos());
        list.addAll(info.getWordInfoList());
        list.addAll(info.getStickerList());
        list.addAll(info.getGraffitiList());
        list.addAll(info.getDoodleList());
        return list;
    }

    /**
     * Drafts from before levels were kept have every level 0: they get their list order as level.
     */
    public static void upgradePipList(VirtualIImageInfo info) {
        List<IPip> list = layers(info);
        boolean hasLevel = false;
        for (IPip pip : list) {
            if (pip.getLevel() != 0) {
                hasLevel = true;
                break;
            }
        }
        if (!hasLevel) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setLevel(i + 1);
            }
        }
    }

    /**
     * Fills the draft's layer list, lowest level first.
     */
    public static void toPipSortList(VirtualIImageInfo info) {
        List<IPip> list = layers(info);
        Collections.sort(list, (o1, o2) -> Integer.compare(o1.getLevel(), o2.getLevel()));
        PipSortList sortList = info.getPipSortList();
        sortList.clear();
        sortList.addAll(list);
    }
}

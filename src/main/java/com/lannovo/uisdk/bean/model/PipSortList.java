/*
 * Keeps a layered list of IPip items in which list position is stacking order, with index 0 as the
 * bottom layer, and places new or moved items according to their type. Insertion helpers ask
 * fixInsertAt(mode, fromTail) for an anchor item and put the new item before it, appending when
 * the anchor is null. The type priority runs picture-in-picture, then filters, then the text,
 * sticker and doodle group. top, bottom and move reorder an existing item by removing it and
 * adding it back, and levels only match positions after fixLevel runs. The Pip-returning lookups
 * walk forward from an item to the first one that owns Pip entries.
 */
package com.lannovo.uisdk.bean.model;

import android.text.TextUtils;

import com.lannovo.uisdk.bean.FilterInfo;
import com.lannovo.uisdk.bean.model.doodle.DoodleInfo;
import com.alvaza.models.Pip;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸、画中画排序
 */

public class PipSortList extends ArrayList<IPip> {

    public static final int MODE_EFFECT_MAIN = 1;
    public static final int MODE_PIP = 2;
    public static final int MODE_EFFECT_GLOBAL_O_FILTER = 3;
    public static final int MODE_STICKER_TEXT_DOODLE = 4;
    private static final String TAG = "PipSortList";
    /**
     * Holds the class names of two text/sticker types, filled once in the static block when the
     * class loads.
     */
    public static List<String> mStickerText = new ArrayList<>();

    static {
        mStickerText.add(WordInfoExt.class.getName());
        mStickerText.add(StickerInfo.class.getName());

    }

    /**
     * Places a collage directly above the topmost existing collage. With no collage it goes below
     * the first filter, otherwise below the first text/sticker/doodle item, otherwise at the top.
     * Returns the anchor it was inserted before, or null when appended. Example: for [Filter,
     * Collage, Sticker] the anchor is Sticker, so the list becomes [Filter, Collage, NewCollage,
     * Sticker].
     */
    public IPip addCollage(CollageInfo collageInfo) {
        IPip ipip = fixInsertAt(MODE_PIP, true);
        if (ipip == null) {
            add(collageInfo);
        } else {
            int indexOf = indexOf(ipip);
            add(indexOf, collageInfo);
        }
        return ipip;
    }


    /**
     * Puts the filter just below the first word, template, sticker, doodle or graffiti item, so
     * that group stays above filters. With none present the filter is appended; the anchor or null
     * is returned.
     */
    public IPip addFilter(FilterInfo effectInfo) {
        IPip ipip = fixInsertAt(MODE_STICKER_TEXT_DOODLE, false);
        if (ipip == null) {
            add(effectInfo);
        } else {
            int indexOf = indexOf(ipip);
            add(indexOf, effectInfo);
        }
        return ipip;
    }

    /**
     * 取插入位置（新元素放到返回项前面，返回 null 表示追加到末尾）
     * MODE_PIP：在画中画后面，若无画中画则按滤镜、文字贴纸依次查找
     *
     * @param mode     查找模式
     * @param fromTail true 从后往前找同类最后一个的下一项，false 取同类第一个
     * @return 插入点
     */

    public final IPip fixInsertAt(int mode, boolean fromTail) {
        // With an empty list there is nothing to insert before, so the caller appends.
        if (size() == 0) {
            return null;
        }
        // A mode that finds no matching item falls back to the next mode with fromTail false, so
        // the chain collage, filter, text group ends at the first text-group item or at null.
        if (mode == MODE_PIP) {
            if (fromTail) {
                int size = size();
                for (int i = size - 1; i >= 0; i--) { // MODE_PIP 先从后开始找
                    IPip ipip = get(i);
                    if (ipip instanceof CollageInfo) {
                        // The topmost collage is the last element, so the new item goes at the
                        // very end.
                        if (i >= size - 1) {// 属于画中画最顶层
                            return null;
                        } else {
                            return get(i + 1);// 放到 下一个（特效）的前面
                        }
                    }
                }
            } else {
                int size = size();
                for (int i = 0; i < size; i++) {
                    IPip ipip = get(i);
                    if (ipip instanceof CollageInfo) {
                        return ipip;// 放到 第一个画中画前面
                    }
                }
            }

            // 未找到时按下一优先级查找

            return fixInsertAt(MODE_EFFECT_GLOBAL_O_FILTER, false);

        } else if (mode == MODE_EFFECT_GLOBAL_O_FILTER) {
            if (fromTail) {
                int size = size();
                for (int i = size - 1; i >= 0; i--) { // 先从后开始找
                    IPip ipip = get(i);
                    if (ipip instanceof FilterInfo) {
                        if (i >= size - 1) {// 属于最顶层
                            return null;
                        } else {
                            return get(i + 1);// 放到 下一个的前面
                        }
                    }
                }
            } else {
                int size = size();
                for (int i = 0; i < size; i++) {
                    IPip ipip = get(i);
                    if (ipip instanceof FilterInfo) {
                        return ipip;// 放到 第一个滤镜前面
                    }
                }
            }
            // 未找到时按下一优先级查找

            return fixInsertAt(MODE_STICKER_TEXT_DOODLE, false);


        } else if (mode == MODE_STICKER_TEXT_DOODLE) {

            if (fromTail) {
                int size = size();
                for (int i = size - 1; i >= 0; i--) { // 先从后开始找
                    IPip ipip = get(i);
                    // The text/sticker/doodle group is these five types, and both scan directions
                    // use the same test.
                    if (ipip instanceof WordInfoExt || ipip
                            instanceof WordTemplateInfo || ipip instanceof StickerInfo
                            || ipip instanceof DoodleInfo || ipip instanceof GraffitiInfo) {
                        if (i >= size - 1) {// 属于顶层
                            return null;
                        } else {
                            return get(i + 1);// 放到 下一个的前面
                        }
                    }
                }
            } else {
                int size = size();
                for (int i = 0; i < size; i++) {
                    IPip ipip = get(i);
                    if (ipip instanceof WordInfoExt || ipip
                            instanceof WordTemplateInfo || ipip instanceof StickerInfo
                            || ipip instanceof DoodleInfo || ipip instanceof GraffitiInfo) {
                        return ipip;// 放到 第一个文字贴纸 前面
                    }
                }
            }
        }

        // Reached for MODE_EFFECT_MAIN or any unknown mode, and when no text-group item exists.
        return null;
    }


    /**
     * Linear scan that returns the position of the first item with this id, or -1 when none
     * matches.
     */
    public int getIndexById(int itemID) {
        int index = -1;
        final int size = size();
        for (int i = 0; i < size; i++) {
            final IPip pipInfo = get(i);
            if (pipInfo.getId() == itemID) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * 换层（置顶）
     *
     * @param pipInfo
     * @param sameType 和同类型比较
     * @param collage  为 true 时不重新插入
     * @return 新位置后面的一项，放到末尾时为 null
     */

    public IPip top(IPip pipInfo, boolean sameType, boolean collage) {
        // Removal comes first, so the scan and size() below see the list without the item. When
        // collage is true the item is never added back and null is returned.
        remove(pipInfo);
        for (int i = size() - 1; i >= 0; i--) { // 先从后开始找
            IPip ipip = get(i);
            if (!collage) {
                // Without sameType the item goes to the end on the first iteration.
                if (sameType) {
                    // Matches by exact runtime class name, so subclasses count as different types.
                    // Example: top(S1) on [S1, F, S2, T] works on [F, S2, T]; the scan meets T,
                    // then S2 at i=1, and since 1 <= 1 the list becomes [F, S2, S1, T] and T is
                    // returned.
                    if (TextUtils.equals(ipip.getClass().getName(), pipInfo.getClass().getName())) {
                        if (i <= size() - 2) {// 不是最后一项
                            IPip ret = get(i + 1);
                            add(i + 1, pipInfo);// 放到 下一个的前面
                            return ret;
                        } else {
                            add(pipInfo);
                            return null;
                        }
                    }
                } else {
                    add(pipInfo);
                    return null;
                }
            }
        }
        // Also reached when the list is empty after removal or no item shares the class, and the
        // item is then appended.
        if (!collage) {
            add(pipInfo);
        }
        return null;
    }


    /**
     * 在和同类型比较，否则，放在第一个
     *
     * @param pipInfo
     * @param mod       是否和同类型比较
     * @param fixOffset 为 true 时不重新插入
     * @return 新位置后面的一项
     */
    public IPip bottom(IPip pipInfo, boolean mod, boolean fixOffset) {

        // Mirrors top: when fixOffset is true the item stays removed and null comes back.
        remove(pipInfo);

        for (int i = 0; i < size(); i++) { // 先从前开始找
            IPip ipip = get(i);
            if (!fixOffset) {

                if (mod) {
                    // Inserts before the first item of the same class and returns that item, which
                    // now sits directly above it.
                    if (TextUtils.equals(ipip.getClass().getName(), pipInfo.getClass().getName())) {
                        add(i, pipInfo);
                        return ipip;
                    }
                } else {
                    add(0, pipInfo);
                    return ipip;
                }
            }
        }
        // With no same-class item, or an empty list, the item becomes the bottom layer and the
        // former first item, if any, is returned.
        if (!fixOffset) {
            add(0, pipInfo);
            return size() > 1 ? get(1) : null;
        }
        return null;
    }


    /**
     * Puts pipInfo directly below other. If other is null or not in the list after the removal,
     * which includes other being pipInfo itself, pipInfo goes to the end.
     */
    public void move(IPip pipInfo, IPip other) {
        remove(pipInfo);
        if (other != null) {
            int indexOf = indexOf(other);
            if (indexOf >= 0) {
                add(indexOf, pipInfo);
            } else {
                add(pipInfo);
            }
        } else {
            add(pipInfo);
        }
    }


    /**
     * Writes each item's index as its level. add, top, bottom and move change positions without
     * touching levels, so levels reflect order only after this runs.
     */
    public void fixLevel() {
        int size = size();
        for (int i = 0; i < size; i++) {
            IPip ipip = get(i);
            ipip.setLevel(i);


        }
    }


    /**
     * 寻找layer 插入点
     *
     * @param pipInsertTo 插入点临界层级
     * @return
     */
    public Pip fixInsertAt(IPip pipInsertTo) {

        // Returns the first Pip owned by this item or, if it has none, by the nearest item above
        // it, and null when no later item owns any. Each step recurses once, so depth grows with
        // the number of empty items.
        if (pipInsertTo == null) {
            return null;
        }
        List<Pip> pipList = pipInsertTo.getListPip();
        if (pipList == null || pipList.size() == 0) {
            IPip other = null;
            int index = indexOf(pipInsertTo);
            if (index <= size() - 2) {
                other = get(index + 1);
            }
            return fixInsertAt(other);
        }
        return pipList.get(0);// 第一层
    }

    /**
     * Looks only at items strictly above pipInsertTo and returns the first one whose Pip list is
     * non-empty. Returns null if the item is absent, is last, or nothing above it owns Pips.
     */
    public IPip findInsertAt(IPip pipInsertTo) {
        if (pipInsertTo == null) {
            return null;
        }
        int index = indexOf(pipInsertTo);
        if (index < 0 || index >= size() - 1) {
            return null;
        }
        return fixInsertAt(index + 1);
    }

    /**
     * 获取需要插入的层级的位置
     *
     * @param layer
     * @return
     */
    public IPip fixInsertAt(int layer) {
        // Out-of-range layers yield null instead of throwing.
        if (layer > size() - 1 || layer < 0) {
            return null;
        }
        return fixInsertAt2(get(layer));
    }


    /**
     * Same scan as getIndexById but returns the item itself; with duplicate ids the lowest index
     * wins.
     */
    public IPip find(int pipIndex) {
        IPip ipip = null;

        int i = 0;
        int size = size();
        for (; i < size; i++) {
            ipip = get(i);
            if (ipip.getId() == pipIndex) {
                return ipip;
            }
        }
        return null;
    }

    /**
     * 从该项起向后寻找第一个已有 Pip 的项
     *
     * @param pipInsertTo 插入点临界层级
     * @return
     */
    private IPip fixInsertAt2(IPip pipInsertTo) {
        // Returns this item if it owns Pips, otherwise steps to the next index and repeats; past
        // the last element the step passes null and the result is null. Example: for [a without
        // Pips, b with Pips], starting at a returns b.
        if (pipInsertTo == null) {
            return null;
        }

        List<Pip> pipList = pipInsertTo.getListPip();
        if (pipList != null && pipList.size() != 0) {
            return pipInsertTo;
        }
        IPip other = null;
        int index = indexOf(pipInsertTo);
        if (index <= size() - 2) {
            other = get(index + 1);
        }
        return fixInsertAt2(other);
    }
}

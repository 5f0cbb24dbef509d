/*
 * CaptionSeo groups the render items of one caption set under an id: mask captions, captions and
 * label objects. getInsertAt and getAfterInsertAt pick the boundary items. The first one searches
 * masks, then captions, then labels and returns the first element of the first non-empty list. The
 * second one searches in the reverse order and returns the last element. recycle releases every
 * held item and drops all three lists, after which both getters return null.
 */
package com.alvaza.models.caption;

import com.alvaza.internal.editor.modal.LabelObject;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VisualM;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有字幕渲染项，方便之后的渲染 {@link #getInsertAt()}
 *
 * @hide
 */
public class CaptionSeo {
    private final String id;
    private List<SEO> captionList;
    private ArrayList<LabelObject> labelObjectList;
    private List<SEO> maskCaption;

    public CaptionSeo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * 获取第一个渲染项，依次取遮罩字幕、字幕、labelObjectList 中的第一项
     *
     * @return {@link SEO} or {@link LabelObject}, 都为空时返回 null
     */
    public VisualM getInsertAt() {
        // An empty list is treated like a null one and skipped.
        if (maskCaption != null && maskCaption.size() > 0) {
            return maskCaption.get(0);
        }
        if (captionList != null && captionList.size() > 0) {
            return captionList.get(0);
        }
        if (labelObjectList != null && labelObjectList.size() > 0) {
            return labelObjectList.get(0);
        }
        return null;
    }

    public VisualM getAfterInsertAt() {
        if (labelObjectList != null && labelObjectList.size() > 0) {
            return labelObjectList.get(labelObjectList.size() - 1);
        }
        if (captionList != null && captionList.size() > 0) {
            return captionList.get(captionList.size() - 1);
        }
        if (maskCaption != null && maskCaption.size() > 0) {
            return maskCaption.get(maskCaption.size() - 1);
        }
        return null;
    }


    public List<SEO> getCaptionList() {
        return captionList;
    }

    /**
     * The list itself is stored, not a copy, so recycle later releases items the caller's list
     * still holds.
     */
    public void setCaptionList(List<SEO> captionList) {
        this.captionList = captionList;
    }

    public ArrayList<LabelObject> getLabelObjectList() {
        return labelObjectList;
    }

    public void setLabelObjectList(ArrayList<LabelObject> labelObjectList) {
        this.labelObjectList = labelObjectList;
    }

    public List<SEO> getMaskCaption() {
        return maskCaption;
    }

    public void setMaskCaption(List<SEO> maskCaption) {
        this.maskCaption = maskCaption;
    }

    /**
     * Null checks make a second call do nothing.
     */
    public void recycle() {
        if (null != captionList) {
            for (SEO seo : captionList) {
                seo.recycle();
            }
        }
        if (null != labelObjectList) {
            for (LabelObject labelObject : labelObjectList) {
                labelObject.recycle();
            }
        }
        if (null != maskCaption) {
            for (SEO seo : maskCaption) {
                seo.recycle();
            }
        }
        captionList = null;
        labelObjectList = null;
        maskCaption = null;
    }

    @Override
    public String toString() {
        return "CaptionSeo{" +
                "mId='" + id + '\'' +
                ", captionList=" + captionList +
                ", labelObjectList=" + labelObjectList +
                ", maskCaption=" + maskCaption +
                '}';
    }


}

package com.alvaza.models.internal;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.customfilter.IAnimation;
import java.util.List;

/** Stand-in for the engine class CaptionItem2 (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public abstract class CaptionItem2 extends CaptionItem {
    private List<AnimationObject> mAnimationList;
    public boolean existsAnimation() {
        return false;
    }
    public SimpleAnimation getAnimation(int a0) {
        return null;
    }
    public Object getBindObject() {
        return null;
    }
    public VisualM getInsertAtImp() {
        return null;
    }
    public CaptionExtObject setAnimation(int a0, IAnimation a1, float a2) {
        return null;
    }
    public CaptionExtObject setAnimation(int a0, int a1, float a2) {
        return null;
    }
    public CaptionExtObject setAnimation(int a0, int a1, float a2, float a3) {
        return null;
    }
    public CaptionExtObject setAnimationList(List<AnimationObject> a0) {
        this.mAnimationList = a0; return null;
    }
}

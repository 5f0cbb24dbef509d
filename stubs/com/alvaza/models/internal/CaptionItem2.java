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
    public SimpleAnimation getAnimation(int type) {
        return null;
    }
    public Object getBindObject() {
        return null;
    }
    public VisualM getInsertAtImp() {
        return null;
    }
    public CaptionExtObject setAnimation(int type, IAnimation animation, float duration) {
        return null;
    }
    public CaptionExtObject setAnimation(int type, int animationId, float duration) {
        return null;
    }
    public CaptionExtObject setAnimation(int type, int animationId, float frameStartTime, float frameEndTime) {
        return null;
    }
    public CaptionExtObject setAnimationList(List<AnimationObject> list) {
        this.mAnimationList = list; return null;
    }
}

/*
 * Caption visuals live in the list the caller passes in: show adds a non-null caption only once
 * but calls changed() every time, while removal calls it only when the caption was present. The
 * CaptionObject overloads do nothing, and getInsertAt always returns null.
 */
package com.alvaza.utils.internal.virtual;

import android.graphics.RectF;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.caption.CaptionSeo;
import com.alvaza.utils.internal.extension.VirtualViewExtension;
import com.alvaza.utils.internal.render.RenderTarget;
import java.util.List;

/**
 * Stand-in for the engine's timeline base: keeps the scenes added to it, and keeps a shown caption in the video's
 * caption visuals (the caption itself, which the snapshot draws), asking for a redraw when one changes.
 */
public class ExtVirtual {
    protected java.util.List<com.alvaza.models.Scene> scenes = new java.util.ArrayList<>();
    public void addCaption(VirtualViewExtension extension, CaptionLiteObject caption, List<Object> seoObjects, VisualM insertAt) {
        show(caption, seoObjects);
    }
    public void addCaption(VirtualViewExtension extension, CaptionObject caption, List<Object> seoObjects, VisualM insertAt) {
    }
    public void deleteCaptionMask(RenderTarget renderTarget, CaptionExtObject caption) {
    }
    public void fastCaptionExt(RenderTarget renderTarget, CaptionExtObject caption) {
        changed();
    }
    public void fastUpdate(CaptionLiteObject caption) {
        changed();
    }
    public void fastUpdateRect(CaptionLiteObject caption) {
        changed();
    }
    public VisualM getInsertAt(int type) {
        return null;
    }
    public void removeCaption(RenderTarget renderTarget, CaptionExtObject caption, List<Object> seoObjects) {
        if (seoObjects != null && seoObjects.remove(caption)) changed();
    }
    public void removeCaption(VirtualViewExtension extension, CaptionLiteObject caption, List<Object> seoObjects) {
        if (seoObjects != null && seoObjects.remove(caption)) changed();
    }
    public void removeCaption(VirtualViewExtension extension, CaptionObject caption, List<Object> seoObjects) {
    }
    public void syncRendererData(CaptionLiteObject caption, RectF expectRect, int alignment, float lineHeightDelta) {
    }
    public void updateCaptionExt(RenderTarget renderTarget, CaptionExtObject caption, List<Object> seoObjects, VisualM insertAt, boolean fast) {
        show(caption, seoObjects);
    }
    public void updateCaptionMask(RenderTarget renderTarget, CaptionExtObject caption, CaptionSeo captionSeo, VisualM insertAt) {
    }
    private void show(Object caption, List<Object> visuals) {
        if (visuals != null && caption != null && !visuals.contains(caption)) visuals.add(caption);
        changed();
    }
    /** What a caption change asks of the view showing the timeline (nothing here). */
    protected void changed() {
    }
}

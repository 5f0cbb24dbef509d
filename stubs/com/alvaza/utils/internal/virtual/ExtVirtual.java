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
    public void addCaption(VirtualViewExtension a0, CaptionLiteObject a1, List<Object> a2, VisualM a3) {
        show(a1, a2);
    }
    public void addCaption(VirtualViewExtension a0, CaptionObject a1, List<Object> a2, VisualM a3) {
    }
    public void deleteCaptionMask(RenderTarget a0, CaptionExtObject a1) {
    }
    public void fastCaptionExt(RenderTarget a0, CaptionExtObject a1) {
        changed();
    }
    public void fastUpdate(CaptionLiteObject a0) {
        changed();
    }
    public void fastUpdateRect(CaptionLiteObject a0) {
        changed();
    }
    public VisualM getInsertAt(int a0) {
        return null;
    }
    public void removeCaption(RenderTarget a0, CaptionExtObject a1, List<Object> a2) {
        if (a2 != null && a2.remove(a1)) changed();
    }
    public void removeCaption(VirtualViewExtension a0, CaptionLiteObject a1, List<Object> a2) {
        if (a2 != null && a2.remove(a1)) changed();
    }
    public void removeCaption(VirtualViewExtension a0, CaptionObject a1, List<Object> a2) {
    }
    public void syncRendererData(CaptionLiteObject a0, RectF a1, int a2, float a3) {
    }
    public void updateCaptionExt(RenderTarget a0, CaptionExtObject a1, List<Object> a2, VisualM a3, boolean a4) {
        show(a1, a2);
    }
    public void updateCaptionMask(RenderTarget a0, CaptionExtObject a1, CaptionSeo a2, VisualM a3) {
    }
    private void show(Object caption, List<Object> visuals) {
        if (visuals != null && caption != null && !visuals.contains(caption)) visuals.add(caption);
        changed();
    }
    /** What a caption change asks of the view showing the timeline (nothing here). */
    protected void changed() {
    }
}

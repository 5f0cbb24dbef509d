package com.alvaza.utils.internal.extension;

import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.ParticleEffect;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.utils.internal.render.RenderTarget;

/** Stand-in for the engine class VirtualViewExtension (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class VirtualViewExtension implements com.alvaza.utils.internal.render.RenderTarget {
    private ImageObject mBackground;
    public Object addAudio(AudioObject a0) {
        return null;
    }
    public Object addParticleEffect(ParticleEffect a0, boolean a1) {
        return null;
    }
    public Object addVisual(Object a0, boolean a1) {
        return null;
    }
    public Object clearAudios() {
        return null;
    }
    public void clearVisuals() {
    }
    public void insertVisual(Object a0, VisualM a1, boolean a2, boolean a3) {
    }
    public void refresh() {
    }
    public void refreshVisuals() {
    }
    public Object removeParticleEffect(ParticleEffect a0, boolean a1) {
        return null;
    }
    public Object removeVisual(VisualM a0, boolean a1) {
        return null;
    }
    public Object setBackground(ImageObject a0) {
        this.mBackground = a0; return null;
    }
    public boolean updateVisual(VisualM a0, boolean a1) {
        return false;
    }
    public boolean updateVisualPair(VisualM a0, VisualM a1, boolean a2, boolean a3) {
        return false;
    }
}

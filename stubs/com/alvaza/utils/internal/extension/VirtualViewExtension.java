/*
 * Each method that returns a value gives null or false, and none changes state a caller can read;
 * setBackground only keeps its image in a private field.
 */
package com.alvaza.utils.internal.extension;

import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.ParticleEffect;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.utils.internal.render.RenderTarget;

/** Stand-in for the engine class VirtualViewExtension (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class VirtualViewExtension implements com.alvaza.utils.internal.render.RenderTarget {
    private ImageObject mBackground;
    public Object addAudio(AudioObject audio) {
        return null;
    }
    public Object addParticleEffect(ParticleEffect effect, boolean flag) {
        return null;
    }
    public Object addVisual(Object visual, boolean flag) {
        return null;
    }
    public Object clearAudios() {
        return null;
    }
    public void clearVisuals() {
    }
    public void insertVisual(Object visual, VisualM insertAt, boolean firstFlag, boolean secondFlag) {
    }
    public void refresh() {
    }
    public void refreshVisuals() {
    }
    public Object removeParticleEffect(ParticleEffect effect, boolean flag) {
        return null;
    }
    public Object removeVisual(VisualM visual, boolean flag) {
        return null;
    }
    public Object setBackground(ImageObject background) {
        this.mBackground = background; return null;
    }
    public boolean updateVisual(VisualM visual, boolean flag) {
        return false;
    }
    public boolean updateVisualPair(VisualM visualF, VisualM visualR, boolean firstFlag, boolean secondFlag) {
        return false;
    }
}

package com.alvaza.utils.internal.effect;

import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.models.Pip;
import com.alvaza.utils.internal.EffectListHolder;

/** Stand-in for the engine class EffectSceneDriver (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EffectSceneDriver {
    public EffectSceneDriver(EffectListHolder a0, VirtualImage a1) {
    }
    public EffectSceneDriver() {
    }
    public void addPip(Pip a0) {
    }
    public boolean addPip(Pip a0, Pip a1, boolean a2) {
        return false;
    }
    public void bind(VirtualImageView a0) {
    }
    public void deletePip(Pip a0, boolean a1) {
    }
    public boolean updateInsertAt(Pip a0, Pip a1, boolean a2) {
        return false;
    }
    public void updatePip(Pip a0) {
    }
    public void updatePip(Pip a0, boolean a1) {
    }
}

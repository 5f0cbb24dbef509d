package com.alvaza.utils.internal.particle;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.Particle;
import com.alvaza.utils.internal.EffectListHolder;

/** Stand-in for the engine class EffectSceneDriver (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EffectSceneDriver {
    public EffectSceneDriver(EffectListHolder a0, VirtualVideo a1) {
    }
    public EffectSceneDriver() {
    }
    public void addParticle(Particle a0) {
    }
    public void bind(VirtualVideoView a0) {
    }
    public void deleteParticle(Particle a0, boolean a1) {
    }
    public void updateParticle(Particle a0) {
    }
}

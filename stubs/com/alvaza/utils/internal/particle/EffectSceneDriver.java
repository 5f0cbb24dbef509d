package com.alvaza.utils.internal.particle;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.Particle;
import com.alvaza.utils.internal.EffectListHolder;

/** Stand-in for the engine class EffectSceneDriver (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EffectSceneDriver {
    public EffectSceneDriver(EffectListHolder holder, VirtualVideo video) {
    }
    public EffectSceneDriver() {
    }
    public void addParticle(Particle particle) {
    }
    public void bind(VirtualVideoView videoView) {
    }
    public void deleteParticle(Particle particle, boolean flag) {
    }
    public void updateParticle(Particle particle) {
    }
}

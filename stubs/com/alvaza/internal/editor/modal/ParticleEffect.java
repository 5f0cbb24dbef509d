package com.alvaza.internal.editor.modal;

import android.graphics.PointF;
import java.util.ArrayList;

/** Stand-in for the engine class ParticleEffect (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class ParticleEffect extends VisualM {
    private int mActualDuration;
    private PointF mEmitPosition;
    private EmitterConfig mEmitterConfig;
    private byte[] mHistoryData;
    private byte[] mHistoryPointsData;
    public ParticleEffect(int actualDuration) {
    }
    public ParticleEffect() {
    }
    public void apply() {
    }
    public void enableEmit(boolean enable) {
    }
    public void enableHistory(boolean enable) {
    }
    public void enablePointsHistory(boolean enable) {
    }
    public int getDuration() {
        return 0;
    }
    public byte[] getHistoryData() {
        return mHistoryData;
    }
    public byte[] getHistoryPointsData() {
        return mHistoryPointsData;
    }
    public void refresh(boolean flag) {
    }
    public void release() {
    }
    public void setActualDuration(int actualDuration) {
        this.mActualDuration = actualDuration;
    }
    public void setEmitPosition(PointF position) {
        this.mEmitPosition = position;
    }
    public void setEmitterConfig(EmitterConfig emitterConfig) {
        this.mEmitterConfig = emitterConfig;
    }
    public void setHistoryData(byte[] data) {
        this.mHistoryData = data;
    }
    public void setHistoryPointsData(byte[] data) {
        this.mHistoryPointsData = data;
    }
    public static class EmitterConfig {
        private android.graphics.PointF mSourcePositionVar;
        private ArrayList<PointF> mSourcePositions;
        private int mTotalParticles;
        public int getEmitterType() {
            return 0;
        }
        public int getEndRadius() {
            return 0;
        }
        public int getEndRadiusVar() {
            return 0;
        }
        public int getEndSize() {
            return 0;
        }
        public int getEndSizeVar() {
            return 0;
        }
        public Object getGravity() {
            return null;
        }
        public int getLife() {
            return 0;
        }
        public int getLifeVar() {
            return 0;
        }
        public Object getRadialAccel() {
            return null;
        }
        public Object getRadialAccelVar() {
            return null;
        }
        public Object getRotatePerSecond() {
            return null;
        }
        public Object getRotatePerSecondVar() {
            return null;
        }
        public Object getRotationIsDir() {
            return null;
        }
        public int getSpeed() {
            return 0;
        }
        public int getSpeedVar() {
            return 0;
        }
        public int getStartRadius() {
            return 0;
        }
        public int getStartRadiusVar() {
            return 0;
        }
        public int getStartSize() {
            return 0;
        }
        public int getStartSizeVar() {
            return 0;
        }
        public Object getTangentialAccel() {
            return null;
        }
        public Object getTangentialAccelVar() {
            return null;
        }
        public int getTotalParticles() {
            return mTotalParticles;
        }
        public void setCenterMode(PointF center, float speed, float speedVar, Object tangentialAccel, Object tangentialAccelVar, Object radialAccel, Object radialAccelVar) {
        }
        public void setEndSize(float endSize) {
        }
        public void setEndSizeVar(float endSizeVar) {
        }
        public void setGravityMode(Object gravity, float speed, float speedVar, Object tangentialAccel, Object tangentialAccelVar, Object radialAccel, Object radialAccelVar, Object rotationIsDir) {
        }
        public void setLife(float life) {
        }
        public void setLifeVar(float lifeVar) {
        }
        public void setRadiusMode(float startRadius, float startRadiusVar, float endRadius, float endRadiusVar, Object rotatePerSecond, Object rotatePerSecondVar) {
        }
        public void setSourcePositionVar(android.graphics.PointF sourcePositionVar) {
            this.mSourcePositionVar = sourcePositionVar;
        }
        public void setSourcePositions(ArrayList<PointF> sourcePositions) {
            this.mSourcePositions = sourcePositions;
        }
        public void setStartSize(float startSize) {
        }
        public void setStartSizeVar(float startSizeVar) {
        }
        public void setTotalParticles(int totalParticles) {
            this.mTotalParticles = totalParticles;
        }
    }
}

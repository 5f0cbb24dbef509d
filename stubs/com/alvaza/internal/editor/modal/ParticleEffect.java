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
    public ParticleEffect(int a0) {
    }
    public ParticleEffect() {
    }
    public void apply() {
    }
    public void enableEmit(boolean a0) {
    }
    public void enableHistory(boolean a0) {
    }
    public void enablePointsHistory(boolean a0) {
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
    public void refresh(boolean a0) {
    }
    public void release() {
    }
    public void setActualDuration(int a0) {
        this.mActualDuration = a0;
    }
    public void setEmitPosition(PointF a0) {
        this.mEmitPosition = a0;
    }
    public void setEmitterConfig(EmitterConfig a0) {
        this.mEmitterConfig = a0;
    }
    public void setHistoryData(byte[] a0) {
        this.mHistoryData = a0;
    }
    public void setHistoryPointsData(byte[] a0) {
        this.mHistoryPointsData = a0;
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
        public void setCenterMode(PointF a0, float a1, float a2, Object a3, Object a4, Object a5, Object a6) {
        }
        public void setEndSize(float a0) {
        }
        public void setEndSizeVar(float a0) {
        }
        public void setGravityMode(Object a0, float a1, float a2, Object a3, Object a4, Object a5, Object a6, Object a7) {
        }
        public void setLife(float a0) {
        }
        public void setLifeVar(float a0) {
        }
        public void setRadiusMode(float a0, float a1, float a2, float a3, Object a4, Object a5) {
        }
        public void setSourcePositionVar(android.graphics.PointF a0) {
            this.mSourcePositionVar = a0;
        }
        public void setSourcePositions(ArrayList<PointF> a0) {
            this.mSourcePositions = a0;
        }
        public void setStartSize(float a0) {
        }
        public void setStartSizeVar(float a0) {
        }
        public void setTotalParticles(int a0) {
            this.mTotalParticles = a0;
        }
    }
}

package com.alvaza.models;

import android.graphics.PointF;
import com.alvaza.internal.editor.modal.ParticleEffect;

public class ParticleConfig implements android.os.Parcelable {
    public static final android.os.Parcelable.Creator<ParticleConfig> CREATOR = new android.os.Parcelable.Creator<ParticleConfig>() {
        public ParticleConfig createFromParcel(android.os.Parcel in) { return new ParticleConfig(in); }
        public ParticleConfig[] newArray(int size) { return new ParticleConfig[size]; }
    };
    protected ParticleConfig(android.os.Parcel in) {
    }
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) {
    }
    public ParticleConfig() {
    }
    public ParticleEffect.EmitterConfig getConfig() {
        return null;
    }
    public android.graphics.PointF getSourcePositionVar() {
        return null;
    }
}

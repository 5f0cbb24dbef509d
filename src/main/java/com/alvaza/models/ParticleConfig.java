/*
 * Carries a particle emitter's settings as public fields and moves them across a Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them. Parcel data
 * has no field names, so the two methods must be changed together. getConfig turns the settings
 * into a new ParticleEffect.EmitterConfig. The no-argument constructor leaves every field at its
 * Java default of zero, false or null.
 */
package com.alvaza.models;

import android.graphics.PointF;
import com.alvaza.internal.editor.modal.ParticleEffect;

public class ParticleConfig implements android.os.Parcelable {
    public float angle;
    public float angleVar;
    public int blendFunc;
    /**
     * May be null; it travels as a nested Parcelable, and writeParcelable stores a null marker
     * that readParcelable turns back into null.
     */
    public android.graphics.PointF center;
    public float distance;
    public float distanceVar;
    public float duration;
    public int emitterType;
    public int endColor;
    public int endColorVar;
    public float endParticleSize;
    public float endParticleSizeVar;
    public float endSpain;
    public float endSpainVar;
    /**
     * framePath and maskPath may be null; writeString and readString carry null through unchanged.
     */
    public String framePath;
    public boolean isAtlas;
    public boolean isRotationIsDir;
    public boolean isyCoordFlipped;
    public float life;
    public float lifeVar;
    public String maskPath;
    /**
     * The only field getConfig passes on, as the emitter's total particle count.
     */
    public int maxParticles;
    public float maxRadius;
    public float maxRadiusVar;
    public float minRadius;
    public float minRadiusVar;
    public float radialAccel;
    public float radialAccelVar;
    public float rotatePerSecond;
    public float rotatePerSecondVar;
    public int sourceRendingMode;
    public int startColor;
    public int startColorVar;
    public float startParticleSize;
    public float startParticleSizeVar;
    public float startSpain;
    public float startSpainVar;
    public float tangentialAccel;
    public float tangentialAccelVar;
    /**
     * Android finds this static CREATOR field by name when it rebuilds a ParticleConfig from a
     * Parcel, and newArray backs typed array reads.
     */
    public static final android.os.Parcelable.Creator<ParticleConfig> CREATOR = new android.os.Parcelable.Creator<ParticleConfig>() {
        public ParticleConfig createFromParcel(android.os.Parcel in) { return new ParticleConfig(in); }
        public ParticleConfig[] newArray(int size) { return new ParticleConfig[size]; }
    };
    /**
     * Reads must follow writeToParcel step for step. Reading one float where an int was written,
     * or swapping two reads, shifts every later value without raising any error.
     */
    protected ParticleConfig(android.os.Parcel in) {
        framePath = in.readString();
        maskPath = in.readString();
        // Booleans travel as one byte each: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        isAtlas = in.readByte() != 0;
        blendFunc = in.readInt();
        sourceRendingMode = in.readInt();
        emitterType = in.readInt();
        life = in.readFloat();
        lifeVar = in.readFloat();
        duration = in.readFloat();
        maxParticles = in.readInt();
        angle = in.readFloat();
        angleVar = in.readFloat();
        startSpain = in.readFloat();
        startSpainVar = in.readFloat();
        endSpain = in.readFloat();
        endSpainVar = in.readFloat();
        startColor = in.readInt();
        startColorVar = in.readInt();
        endColor = in.readInt();
        endColorVar = in.readInt();
        startParticleSize = in.readFloat();
        startParticleSizeVar = in.readFloat();
        endParticleSize = in.readFloat();
        endParticleSizeVar = in.readFloat();
        // Uses PointF's class loader so the nested Parcelable can be found; a null center written
        // earlier comes back as null.
        center = in.readParcelable(android.graphics.PointF.class.getClassLoader());
        distance = in.readFloat();
        distanceVar = in.readFloat();
        radialAccel = in.readFloat();
        radialAccelVar = in.readFloat();
        tangentialAccel = in.readFloat();
        tangentialAccelVar = in.readFloat();
        minRadius = in.readFloat();
        minRadiusVar = in.readFloat();
        maxRadius = in.readFloat();
        maxRadiusVar = in.readFloat();
        rotatePerSecond = in.readFloat();
        rotatePerSecondVar = in.readFloat();
        // The two trailing flags are the last bytes in the stream, matching the final two writes
        // below.
        isRotationIsDir = in.readByte() != 0;
        isyCoordFlipped = in.readByte() != 0;
    }
    public int describeContents() { return 0; }
    /**
     * The write order defines the parcel layout. It runs from the strings, through the ints and
     * floats, to center in the middle and two flag bytes at the end. Any new field must be added
     * at the same point here and in the Parcel constructor.
     */
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(framePath);
        dest.writeString(maskPath);
        dest.writeByte((byte) (isAtlas ? 1 : 0));
        dest.writeInt(blendFunc);
        dest.writeInt(sourceRendingMode);
        dest.writeInt(emitterType);
        dest.writeFloat(life);
        dest.writeFloat(lifeVar);
        dest.writeFloat(duration);
        dest.writeInt(maxParticles);
        dest.writeFloat(angle);
        dest.writeFloat(angleVar);
        dest.writeFloat(startSpain);
        dest.writeFloat(startSpainVar);
        dest.writeFloat(endSpain);
        dest.writeFloat(endSpainVar);
        dest.writeInt(startColor);
        dest.writeInt(startColorVar);
        dest.writeInt(endColor);
        dest.writeInt(endColorVar);
        dest.writeFloat(startParticleSize);
        dest.writeFloat(startParticleSizeVar);
        dest.writeFloat(endParticleSize);
        dest.writeFloat(endParticleSizeVar);
        // The caller's flags pass through to PointF's own writeToParcel.
        dest.writeParcelable(center, flags);
        dest.writeFloat(distance);
        dest.writeFloat(distanceVar);
        dest.writeFloat(radialAccel);
        dest.writeFloat(radialAccelVar);
        dest.writeFloat(tangentialAccel);
        dest.writeFloat(tangentialAccelVar);
        dest.writeFloat(minRadius);
        dest.writeFloat(minRadiusVar);
        dest.writeFloat(maxRadius);
        dest.writeFloat(maxRadiusVar);
        dest.writeFloat(rotatePerSecond);
        dest.writeFloat(rotatePerSecondVar);
        dest.writeByte((byte) (isRotationIsDir ? 1 : 0));
        dest.writeByte((byte) (isyCoordFlipped ? 1 : 0));
    }
    public ParticleConfig() {
    }
    /**
     * Builds a fresh EmitterConfig on each call, so changes made to the returned object never
     * reach this ParticleConfig.
     */
    public ParticleEffect.EmitterConfig getConfig() {
        ParticleEffect.EmitterConfig config = new ParticleEffect.EmitterConfig();
        config.setTotalParticles(maxParticles);
        return config;
    }
    public android.graphics.PointF getSourcePositionVar() {
        return null;
    }
}

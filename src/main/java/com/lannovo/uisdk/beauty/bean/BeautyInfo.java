/*
 * Holds three beauty strengths and the faces they apply to. copy() builds a new list filled with
 * each face's own copy(). Calling restoreBaseParam or setFaceInfo on a face in one list therefore
 * does not change the matching face in the other.
 */
package com.lannovo.uisdk.beauty.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Beauty values (ruddy, whitening, beautify, each 0..1) and the faces they apply to.
 */
public class BeautyInfo {
    private float valueRuddy;
    private float valueWhitening;
    private float valueBeautify;
    /**
     * There is no setter: getFaceList hands out this list itself, and callers add or remove faces
     * on it directly.
     */
    private List<BeautyFaceInfo> faceList = new ArrayList<>();

    public float getValueRuddy() {
        return valueRuddy;
    }

    public void setValueRuddy(float valueRuddy) {
        this.valueRuddy = valueRuddy;
    }

    public float getValueWhitening() {
        return valueWhitening;
    }

    public void setValueWhitening(float valueWhitening) {
        this.valueWhitening = valueWhitening;
    }

    public float getValueBeautify() {
        return valueBeautify;
    }

    public void setValueBeautify(float valueBeautify) {
        this.valueBeautify = valueBeautify;
    }

    public List<BeautyFaceInfo> getFaceList() {
        return faceList;
    }

    public BeautyInfo copy() {
        BeautyInfo info = new BeautyInfo();
        info.valueRuddy = valueRuddy;
        info.valueWhitening = valueWhitening;
        info.valueBeautify = valueBeautify;
        // Copying each face instead of sharing the objects keeps field reassignments on one side
        // from showing on the other.
        for (BeautyFaceInfo face : faceList) {
            info.faceList.add(face.copy());
        }
        return info;
    }
}

/*
 * Lightweight caption that stores its path, size, show rect, angle, alpha, flip, blend settings,
 * timeline range, animation and time list. It can move them across a Parcel and duplicate them
 * with copy. The Parcel constructor reads exactly in writeToParcel's order. copy gives a separate
 * show rect and time list but shares the blend parameters, the animation and the TimeArray
 * entries.
 */
package com.alvaza.models.caption;

import android.content.Context;
import android.graphics.RectF;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.models.BlendParameters;
import com.alvaza.models.FlipType;
import com.alvaza.models.Pip;
import com.alvaza.models.internal.CaptionItem2;
import java.util.ArrayList;
import java.util.List;

public class CaptionLiteObject extends com.alvaza.models.internal.CaptionItem2 implements com.alvaza.models.Pip, android.os.Parcelable {
    /**
     * Starts at 1, fully opaque; setAlpha stores any value without clamping.
     */
    private float alpha = 1f;
    private int angle;
    private com.alvaza.models.BlendParameters blendParameters;
    /**
     * Must not be null when writeToParcel runs, since it is parcelled through ordinal();
     * setFlipType(null) would make that call throw.
     */
    private com.alvaza.models.FlipType flipType = com.alvaza.models.FlipType.FLIP_TYPE_NONE;
    private int height;
    private CaptionAnimation mCaptionAnimation;
    private ArrayList<TimeArray> mTimeList;
    private String path;
    /**
     * Starts as an empty rect. setShowRectF keeps this field non-null, but getShowRectF hands out
     * the live object.
     */
    private android.graphics.RectF showRectF = new android.graphics.RectF();
    private float timelineFrom;
    private float timelineTo;
    private int width;
    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final android.os.Parcelable.Creator<CaptionLiteObject> CREATOR = new android.os.Parcelable.Creator<CaptionLiteObject>() {
        public CaptionLiteObject createFromParcel(android.os.Parcel in) { return new CaptionLiteObject(in); }
        public CaptionLiteObject[] newArray(int size) { return new CaptionLiteObject[size]; }
    };
    /**
     * Field order must match writeToParcel exactly. Parcel data carries no names, so one misplaced
     * read shifts every value after it.
     */
    protected CaptionLiteObject(android.os.Parcel in) {
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        showRectF = in.readParcelable(android.graphics.RectF.class.getClassLoader());
        angle = in.readInt();
        alpha = in.readFloat();
        // Stored as the constant's position, so reordering FlipType's constants changes how saved
        // parcels read back. A position past the end throws ArrayIndexOutOfBoundsException.
        flipType = com.alvaza.models.FlipType.values()[in.readInt()];
        // Blend settings travel as a byte array from marshall. writeByteArray(null) is read back
        // by createByteArray as null, so a missing BlendParameters stays null instead of being
        // unmarshalled.
        byte[] blend = in.createByteArray();
        blendParameters = blend != null ? com.alvaza.models.BlendParameters.unmarshall(blend, 0, blend.length) : null;
        timelineFrom = in.readFloat();
        timelineTo = in.readFloat();
        mCaptionAnimation = in.readParcelable(CaptionAnimation.class.getClassLoader());
        // Returns null when a null list was written, so mTimeList keeps its null state after
        // parcelling.
        mTimeList = in.createTypedArrayList(TimeArray.CREATOR);
    }
    public int describeContents() { return 0; }
    /**
     * Defines the parcel layout: path, size, rect, angle, alpha, flip position, blend bytes,
     * timeline range, animation, then the time list.
     */
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeParcelable(showRectF, flags);
        dest.writeInt(angle);
        dest.writeFloat(alpha);
        dest.writeInt(flipType.ordinal());
        dest.writeByteArray(blendParameters != null ? blendParameters.marshall() : null);
        dest.writeFloat(timelineFrom);
        dest.writeFloat(timelineTo);
        dest.writeParcelable(mCaptionAnimation, flags);
        dest.writeTypedList(mTimeList);
    }
    /**
     * Keeps only the path; the Context is not stored, and width and height stay zero.
     */
    public CaptionLiteObject(android.content.Context context, String path) {
        this.path = path;
    }
    public CaptionLiteObject(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }
    public CaptionLiteObject() {
    }
    public void addMediaFilePath(float time, String path) {
    }
    public void bindInternalObject(Object object) {
    }
    /**
     * Copies only the fields declared in this class. The show rect and the list are new objects,
     * but the blend parameters, the animation and each TimeArray are shared. For example, changing
     * begin on a TimeArray in the copy also changes it in the original.
     */
    public CaptionLiteObject copy() {
        CaptionLiteObject o = new CaptionLiteObject(path, width, height);
        o.showRectF = new android.graphics.RectF(showRectF);
        o.flipType = flipType;
        o.blendParameters = blendParameters;
        o.angle = angle;
        o.alpha = alpha;
        o.timelineFrom = timelineFrom;
        o.timelineTo = timelineTo;
        o.mCaptionAnimation = mCaptionAnimation;
        o.mTimeList = mTimeList != null ? new java.util.ArrayList<>(mTimeList) : null;
        return o;
    }
    public int getAngle() {
        return angle;
    }
    /**
     * Returns a new empty list on each call.
     */
    public List<AudioObject> getBindInternalAudioList() {
        return new java.util.ArrayList<>();
    }
    public com.alvaza.models.BlendParameters getBlendParameters() {
        return blendParameters;
    }
    public com.alvaza.models.FlipType getFlipType() {
        return flipType;
    }
    public String getPath() {
        return path;
    }
    /**
     * Returns the live rect, not a copy, so editing it moves this caption.
     */
    public android.graphics.RectF getShowRectF() {
        return showRectF;
    }
    public boolean isAppliedByMask() {
        return false;
    }
    public CaptionLiteObject moveToDraft(String draftPath) {
        return null;
    }
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
    public void setAngle(int angle) {
        this.angle = angle;
    }
    public void setBlendParameters(com.alvaza.models.BlendParameters blendParameters) {
        this.blendParameters = blendParameters;
    }
    public void setCaptionAnimation(CaptionAnimation captionAnimation) {
        this.mCaptionAnimation = captionAnimation;
    }
    public void setCaptionAnimation(Object captionAnimation) {
    }
    public void setFlipType(com.alvaza.models.FlipType flipType) {
        this.flipType = flipType;
    }
    public void setNinePatch(RectF nineRectF, float scalew, float scaleh) {
    }
    public void setNinePatch(RectF nineRectF, int scalew, int scaleh) {
    }
    /**
     * Copies the given rect; null resets to an empty rect (0, 0, 0, 0), so the field is never null
     * after this call.
     */
    public void setShowRectF(RectF rect) {
        showRectF = rect != null ? new android.graphics.RectF(rect) : new android.graphics.RectF();
    }
    /**
     * Stores the caller's list itself, so later edits to that list show up here.
     */
    public void setTimeList(ArrayList<TimeArray> timeList) {
        this.mTimeList = timeList;
    }
    /**
     * Stores both ends as given, with no check that from is not after to.
     */
    public void setTimelineRange(float from, float to) {
        timelineFrom = from;
        timelineTo = to;
    }
}

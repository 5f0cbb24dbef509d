/*
 * Transition that holds the outgoing visual as a static clip and loads a static animation from a
 * file path on the incoming side. The path follows the T state in the parcel, and CREATOR builds
 * instances through the private constructor.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.VisualM;

public class TApng extends com.alvaza.internal.editor.modal.T {

    public static final Parcelable.Creator<TApng> CREATOR = new Parcelable.Creator<TApng>() {
        @Override
        public TApng createFromParcel(Parcel in) {
            TApng object = new TApng();
            object.readFromParcel(in);
            return object;
        }

        @Override
        public TApng[] newArray(int size) {
            return new TApng[size];
        }
    };
    private String path;
    private TApng() {
    }

    @Override
    protected boolean build(EnhanceVideoEditor videoEditor) {
        // The outgoing clip falls back from the show rect to the frame rect, then to
        // 0,0,width,height. The incoming clip skips the show rect, so an empty frame rect gives it
        // the full output area.
        getPreAnim().setType(VisualM.AnimType.STATIC);
        Rect frame = getPreVisual(true).getShowRect();
        if (frame.isEmpty()) {
            frame = getPreVisual(true).getFrameRect();
        }

        if (frame.isEmpty()) {
            frame.set(0, 0, getWidth(), getHeight());
        }

        getPreAnim().setPosition(0, 0);
        getPreAnim().setClip(frame);
        getNextAnim().setType(VisualM.AnimType.STATIC);
        getNextAnim().loadPath(path);

        frame = getNextVisual(true).getFrameRect();
        if (frame.isEmpty()) {
            frame.set(0, 0, getWidth(), getHeight());
        }

        getNextAnim().setClip(frame);
        getNextAnim().setPosition(0, 0);

        return true;

    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(path);
    }
}

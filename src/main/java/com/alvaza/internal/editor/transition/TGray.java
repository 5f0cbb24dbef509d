/*
 * Gray transition on the shader base with effect type 2 and default parameters. The incoming side
 * takes its source from a required file path, and the path follows the base state in the parcel.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.VisualM;

import java.security.InvalidParameterException;

/**
 * 转场-灰度
 */
public class TGray extends TCustomShaderBase {
    public static final Parcelable.Creator<TGray> CREATOR = new Parcelable.Creator<TGray>() {
        @Override
        public TGray createFromParcel(Parcel in) {
            TGray object = new TGray();
            object.readFromParcel(in);
            return object;
        }

        @Override
        public TGray[] newArray(int size) {
            return new TGray[size];
        }
    };
    private String path;

    private TGray() {
    }

    public TGray(MGroup preVisual, MGroup nextVisual, String path, int range) {
        super(preVisual, nextVisual, 2, range);
        // The base constructor has already written the effect by the time an empty path throws
        // here.
        if (TextUtils.isEmpty(path)) {
            throw new InvalidParameterException("gray file path is null");
        }
        this.path = path;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.path = in.readString();
    }

    @Override
    protected boolean build(EnhanceVideoEditor videoEditor) {
        // Unlike the base build, both sides are clipped through setClip rather than given frames,
        // and the effect id is not synced. Empty rectangles fall back to 0,0,width,height.
        getPreAnim().setType(VisualM.AnimType.MOVE);
        Rect frame = getPreVisual(true).getShowRect();
        if (frame.isEmpty()) {
            frame = getPreVisual(true).getFrameRect();
        }

        if (frame.isEmpty()) {
            frame.set(0, 0, getWidth(), getHeight());
        }

        getPreAnim().setPosition(0, 0);
        getPreAnim().setClip(frame);

        getNextAnim().setType(VisualM.AnimType.MOVE);
        getNextAnim().setSource(path, 0, 0, null);
        frame = getNextVisual(true).getFrameRect();
        if (frame.isEmpty()) {
            frame.set(0, 0, getWidth(), getHeight());
        }

        getNextAnim().setClip(frame);
        getNextAnim().setPosition(0, 0);

        return true;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.path);
    }
}

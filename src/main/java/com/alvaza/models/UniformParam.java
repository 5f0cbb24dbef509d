/*
 * Holds one named effect parameter as a list of keyframes (time and value) plus a type string, and
 * feeds it into VisualM.EffectParams through build. Each Frame remembers its first value so
 * onReset can restore it. Both classes parcel their fields in a fixed order that their
 * readFromParcel methods mirror.
 */
package com.alvaza.models;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.internal.editor.modal.VisualM;

import java.util.ArrayList;

/**
 * 特效参数
 */

public class UniformParam implements Parcelable {

    /**
     * "mark" when the name is null or empty; otherwise the decimal String.hashCode of the name,
     * e.g. "a" gives "97".
     */
    private String mark;
    private String paramName;
    private ArrayList<Frame> frameArray = new ArrayList<>();

    private String type;

    public UniformParam(String paramName, String type) {
        this.paramName = paramName;
        this.type = type;
        if (TextUtils.isEmpty(paramName)) {
            mark = "mark";
        } else
            mark = String.valueOf(paramName.hashCode());
    }

    public String getParamName() {
        return paramName;
    }

    public String getMark() {
        return mark;
    }

    public void addFrame(Frame frame) {
        frameArray.add(frame);
    }

    public String getType() {
        return type;
    }

    public ArrayList<Frame> getFrameArray() {
        return frameArray;
    }

    /**
     * Each frame is rebuilt from its current value, so in the copy that value becomes the reset
     * default. Frame tags are shared by reference, and mark is recomputed from paramName.
     */
    public UniformParam copy() {

        UniformParam uniformParam = new UniformParam(paramName, type);
        if (frameArray.size() > 0) {
            for (Frame item : frameArray) {
                Frame frame = new Frame(item.time, item.value);
                frame.setTAG(item.getTAG());
                uniformParam.addFrame(frame);
            }
        }
        return uniformParam;
    }

    public void onReset() {

        if (frameArray.size() > 0) {
            for (Frame frame : frameArray) {
                frame.onReset();
            }
        }
    }

    @Override
    public String toString() {
        return "UniformParam{" +
                "mark='" + mark + '\'' +
                ", paramName='" + paramName + '\'' +
                ", type='" + type + '\'' +
                ", frameArray=" + frameArray +
                '}';
    }

    /**
     * Frame times are ignored. Exactly two frames become a PointF of their two values whatever the
     * type is. Any other non-zero count uses only the first frame, truncated for "int" (2.7 gives
     * 2, -2.7 gives -2). No frames sets nothing.
     */
    public void build(VisualM.EffectParams effectParams) {

        if (frameArray.size() > 0) {
            if (frameArray.size() == 2) {
                effectParams.setParam(paramName, new PointF(frameArray.get(0).value, frameArray.get(1).value));
            } else {
                if ("int".equals(type)) {
                    effectParams.setParam(paramName, (int) frameArray.get(0).value);
                } else {
                    effectParams.setParam(paramName, frameArray.get(0).value);
                }
            }
        }
    }

    /**
     * The tag is kept only in memory: writeToParcel leaves it out, so an unparceled frame has a
     * null tag.
     */
    public static class Frame implements Parcelable {
        private Object tag;

        public Object getTAG() {
            return tag;
        }

        public void setTAG(Object obj) {
            this.tag = obj;
        }

        @Override
        public String toString() {
            return "Frame{" +
                    "time=" + time +
                    ", value=" + value +
                    ", defaultValue=" + defaultValue +
                    ", mTAG=" + tag +
                    '}';
        }

        public float time;
        public float value;
        private float defaultValue;

        public Frame(float time, float value) {
            this.time = time;
            this.value = value;
            // The starting value is kept as the default that onReset returns to.
            this.defaultValue = value;
        }

        public void onReset() {
            value = defaultValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeFloat(time);
            parcel.writeFloat(value);
            parcel.writeFloat(defaultValue);

        }

        public void readFromParcel(Parcel parcel) {
            time = parcel.readFloat();
            value = parcel.readFloat();
            defaultValue = parcel.readFloat();
        }

        public static final Creator<Frame> CREATOR = new Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel in) {
                return new Frame(in);
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };

        protected Frame(Parcel in) {
            readFromParcel(in);
        }


    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mark);
        parcel.writeString(paramName);
        parcel.writeString(type);
        parcel.writeTypedList(frameArray);

    }


    /**
     * Field order must match writeToParcel. mark is read back as stored, not recomputed, and the
     * frame list read here replaces the one made by the field initializer.
     */
    public void readFromParcel(Parcel parcel) {
        mark = parcel.readString();
        paramName = parcel.readString();
        type = parcel.readString();
        frameArray = parcel.createTypedArrayList(Frame.CREATOR);
    }

    public static final Creator<UniformParam> CREATOR = new Creator<UniformParam>() {
        @Override
        public UniformParam createFromParcel(Parcel in) {
            return new UniformParam(in);
        }

        @Override
        public UniformParam[] newArray(int size) {
            return new UniformParam[size];
        }
    };


    protected UniformParam(Parcel in) {
        readFromParcel(in);
    }
}

package com.alvaza.doodle;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/** A brush: its folder (rootPath), whether hardness applies, whether it erases, and its paint parameters. */
public class DoodleConfig implements Parcelable {
    /** Paint parameters: colour, size (fraction of the doodle width), hardness and opacity (0..1), shape (-1 = none). */
    public static class DoodleParam {
        public int color = Color.BLACK;
        public float size = 0.02f;
        public float hardness = 1f;
        public float opacity = 1f;
        public int shapeMode = -1;

        public int getColor() {
            return color;
        }

        public DoodleParam setColor(int color) {
            this.color = color;
            return this;
        }

        public float getSize() {
            return size;
        }

        public DoodleParam setSize(float size) {
            this.size = size;
            return this;
        }

        public float getHardness() {
            return hardness;
        }

        public DoodleParam setHardness(float hardness) {
            this.hardness = hardness;
            return this;
        }

        public float getOpacity() {
            return opacity;
        }

        public DoodleParam setOpacity(float opacity) {
            this.opacity = opacity;
            return this;
        }

        public int getShapeMode() {
            return shapeMode;
        }

        public DoodleParam setShapeMode(int shapeMode) {
            this.shapeMode = shapeMode;
            return this;
        }

        DoodleParam copy() {
            return new DoodleParam().setColor(color).setSize(size).setHardness(hardness).setOpacity(opacity).setShapeMode(shapeMode);
        }
    }

    private String rootPath;
    private boolean disabledHardness;
    private boolean eraser;
    private DoodleParam doodleParam = new DoodleParam();

    public DoodleConfig() {
    }

    protected DoodleConfig(Parcel in) {
        rootPath = in.readString();
        disabledHardness = in.readByte() != 0;
        eraser = in.readByte() != 0;
        doodleParam.setColor(in.readInt()).setSize(in.readFloat()).setHardness(in.readFloat()).setOpacity(in.readFloat()).setShapeMode(in.readInt());
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public boolean isDisabledHardness() {
        return disabledHardness;
    }

    /** An eraser brush (its config.json says "eraser": true) takes paint away instead of laying it. */
    public boolean isEraser() {
        return eraser;
    }

    public DoodleParam getDoodleParam() {
        if (doodleParam == null) {
            doodleParam = new DoodleParam();
        }
        return doodleParam;
    }

    public DoodleConfig copy() {
        DoodleConfig c = new DoodleConfig();
        c.rootPath = rootPath;
        c.disabledHardness = disabledHardness;
        c.eraser = eraser;
        c.doodleParam = getDoodleParam().copy();
        return c;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        DoodleParam p = getDoodleParam();
        dest.writeString(rootPath);
        dest.writeByte((byte) (disabledHardness ? 1 : 0));
        dest.writeByte((byte) (eraser ? 1 : 0));
        dest.writeInt(p.color);
        dest.writeFloat(p.size);
        dest.writeFloat(p.hardness);
        dest.writeFloat(p.opacity);
        dest.writeInt(p.shapeMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoodleConfig> CREATOR = new Creator<DoodleConfig>() {
        @Override
        public DoodleConfig createFromParcel(Parcel in) {
            return new DoodleConfig(in);
        }

        @Override
        public DoodleConfig[] newArray(int size) {
            return new DoodleConfig[size];
        }
    };
}

package com.alvaza.doodle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** One step of a doodle: a stroke (two or more points) or a colour fill (one point). */
public class DoodleItem implements Parcelable {
    private DoodleConfig config;
    private final ArrayList<PointInfo> pointList = new ArrayList<>();
    private int color = Color.BLACK;
    private boolean fill;

    public DoodleItem() {
    }

    public DoodleItem(DoodleConfig config) {
        this.config = config != null ? config.copy() : null;
        if (this.config != null) {
            color = this.config.getDoodleParam().getColor();
        }
    }

    protected DoodleItem(Parcel in) {
        config = in.readParcelable(DoodleConfig.class.getClassLoader());
        in.readTypedList(pointList, PointInfo.CREATOR);
        color = in.readInt();
        fill = in.readByte() != 0;
    }

    public DoodleConfig getConfig() {
        return config;
    }

    public ArrayList<PointInfo> getPointList() {
        return pointList;
    }

    /** The stroke's colour, or the fill colour. */
    public int getColor() {
        return config != null && !fill ? config.getDoodleParam().getColor() : color;
    }

    /** Makes this step a fill of color at (x, y). */
    public void fillColor(float x, float y, int color) {
        fill = true;
        this.color = color;
        pointList.clear();
        pointList.add(new PointInfo(x, y, 1f, 0));
    }

    public boolean isFill() {
        return fill || pointList.size() == 1 && config == null;
    }

    public DoodleItem copy() {
        DoodleItem item = new DoodleItem(config);
        item.pointList.addAll(pointList);
        item.color = color;
        item.fill = fill;
        return item;
    }

    /** Draws the step on a width x height canvas: a fill covers it, a stroke follows its points. */
    public void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isFill()) {
            paint.setColor(color);
            canvas.drawRect(0, 0, width, height, paint);
            return;
        }
        if (pointList.isEmpty()) {
            return;
        }
        DoodleConfig.DoodleParam param = config != null ? config.getDoodleParam() : new DoodleConfig.DoodleParam();
        paint.setColor(param.getColor());
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, param.getOpacity())) * 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(Math.max(1f, param.getSize() * width));
        Path path = new Path();
        PointInfo first = pointList.get(0);
        path.moveTo(first.getX() * width, first.getY() * height);
        for (int i = 1; i < pointList.size(); i++) {
            PointInfo p = pointList.get(i);
            path.lineTo(p.getX() * width, p.getY() * height);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(config, flags);
        dest.writeTypedList(pointList);
        dest.writeInt(color);
        dest.writeByte((byte) (fill ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoodleItem> CREATOR = new Creator<DoodleItem>() {
        @Override
        public DoodleItem createFromParcel(Parcel in) {
            return new DoodleItem(in);
        }

        @Override
        public DoodleItem[] newArray(int size) {
            return new DoodleItem[size];
        }
    };
}

package com.alvaza.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** One step of a doodle: a stroke or shape (two or more points) or a colour fill (one point). */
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

    /**
     * Draws the step on a width x height canvas: a stroke follows its points, a shape (shapeMode 0 line,
     * 1 triangle, 2 rectangle, 3 oval, 4 hexagon) spans its first and last points, and an eraser's stroke
     * takes paint away. A fill needs the pixels drawn before it: see fill.
     */
    public void draw(Canvas canvas, int width, int height) {
        if (isFill() || pointList.isEmpty()) {
            return;
        }
        DoodleConfig.DoodleParam param = config != null ? config.getDoodleParam() : new DoodleConfig.DoodleParam();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(param.getColor());
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, param.getOpacity())) * 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(Math.max(1f, param.getSize() * width));
        if (config != null && config.isEraser()) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        PointInfo first = pointList.get(0);
        PointInfo last = pointList.get(pointList.size() - 1);
        RectF box = new RectF(first.getX() * width, first.getY() * height, last.getX() * width, last.getY() * height);
        box.sort();
        Path path = new Path();
        switch (param.getShapeMode()) {
            case 0:
                path.moveTo(first.getX() * width, first.getY() * height);
                path.lineTo(last.getX() * width, last.getY() * height);
                break;
            case 1:
                path.moveTo(box.centerX(), box.top);
                path.lineTo(box.right, box.bottom);
                path.lineTo(box.left, box.bottom);
                path.close();
                break;
            case 2:
                path.addRect(box, Path.Direction.CW);
                break;
            case 3:
                path.addOval(box, Path.Direction.CW);
                break;
            case 4:
                for (int i = 0; i < 6; i++) {
                    double a = Math.PI / 3 * i;
                    float x = box.centerX() + box.width() / 2 * (float) Math.cos(a);
                    float y = box.centerY() + box.height() / 2 * (float) Math.sin(a);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                path.close();
                break;
            default:
                path.moveTo(first.getX() * width, first.getY() * height);
                for (int i = 1; i < pointList.size(); i++) {
                    PointInfo p = pointList.get(i);
                    path.lineTo(p.getX() * width, p.getY() * height);
                }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Colours the region of layer around the fill point: the pixels joined to it that look like it, so the
     * lines drawn before (a line art's, strokes) bound it.
     */
    public void fill(Bitmap layer) {
        int width = layer.getWidth();
        int height = layer.getHeight();
        PointInfo point = pointList.get(0);
        int x = Math.max(0, Math.min(width - 1, Math.round(point.getX() * width)));
        int y = Math.max(0, Math.min(height - 1, Math.round(point.getY() * height)));
        int[] pixels = new int[width * height];
        layer.getPixels(pixels, 0, width, 0, 0, width, height);
        int seed = pixels[y * width + x];
        boolean[] seen = new boolean[pixels.length];
        int[] stack = new int[pixels.length];
        int size = 0;
        stack[size++] = y * width + x;
        seen[y * width + x] = true;
        while (size > 0) {
            int i = stack[--size];
            if (!alike(pixels[i], seed)) {
                continue;
            }
            pixels[i] = color;
            int px = i % width;
            int[] next = {px > 0 ? i - 1 : -1, px < width - 1 ? i + 1 : -1, i - width, i + width};
            for (int n : next) {
                if (n >= 0 && n < pixels.length && !seen[n]) {
                    seen[n] = true;
                    stack[size++] = n;
                }
            }
        }
        layer.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static boolean alike(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((a >>> shift & 0xff) - (b >>> shift & 0xff)) > 48) {
                return false;
            }
        }
        return true;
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

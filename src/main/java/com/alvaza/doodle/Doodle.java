package com.alvaza.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.modal.DoodleObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Pip;

import java.util.ArrayList;
import java.util.List;

/**
 * A doodle layer: strokes and fills in the order drawn (with an undo/redo stack), an optional fill picture,
 * where it shows (showRectF, fractions of the frame; empty = whole frame), its angle and time span. It draws
 * itself on a Canvas with Path; the engine's own layer for it (getDoodleObject) is a stand-in, told of each
 * change so that the player view showing it redraws.
 */
public class Doodle implements Parcelable, Pip {
    private DoodleConfig config = new DoodleConfig();
    private ArrayList<DoodleItem> doodleItemList = new ArrayList<>();
    private ArrayList<DoodleItem> doodleReductionItemList = new ArrayList<>();
    private DoodleItem painting;
    private FillImage fillImage;
    private RectF showRectF = new RectF();
    private float angle;
    private float timelineStart;
    private float timelineEnd;
    private int previewWidth;
    private int previewHeight;
    private MediaObject brushMaskSource;
    private final DoodleObject doodleObject = new DoodleObject();

    public Doodle() {
    }

    protected Doodle(Parcel in) {
        config = in.readParcelable(DoodleConfig.class.getClassLoader());
        in.readTypedList(doodleItemList, DoodleItem.CREATOR);
        in.readTypedList(doodleReductionItemList, DoodleItem.CREATOR);
        showRectF = in.readParcelable(RectF.class.getClassLoader());
        angle = in.readFloat();
        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
        String fillPath = in.readString();
        if (fillPath != null) {
            fillImage = new FillImage(fillPath, in.readParcelable(RectF.class.getClassLoader()));
            fillImage.clip = in.readParcelable(RectF.class.getClassLoader());
        }
    }

    public void setConfig(DoodleConfig config) {
        this.config = config;
    }

    /** Config changes apply to the next stroke; nothing is cached to rebuild. */
    public void refreshConfig(boolean clear) {
    }

    public void startPaint(float x, float y, float pressure, long time) {
        painting = new DoodleItem(config);
        painting.getPointList().add(new PointInfo(x, y, pressure, time));
    }

    public void painting(float x, float y, float pressure, long time) {
        if (painting != null) {
            painting.getPointList().add(new PointInfo(x, y, pressure, time));
            doodleObject.changed();
        }
    }

    /** Ends the stroke and keeps it (the redo stack is dropped); null when no stroke was started. */
    public DoodleItem endPaint() {
        DoodleItem item = painting;
        painting = null;
        if (item != null) {
            doodleItemList.add(item);
            doodleReductionItemList.clear();
            doodleObject.changed();
        }
        return item;
    }

    /** Adds a fill of color at (x, y) as a step. */
    public DoodleItem fillColor(float x, float y, int color) {
        DoodleItem item = new DoodleItem(config);
        item.fillColor(x, y, color);
        doodleItemList.add(item);
        doodleReductionItemList.clear();
        doodleObject.changed();
        return item;
    }

    public void fillImage(FillImage image) {
        fillImage = image;
    }

    public FillImage getImage() {
        return fillImage;
    }

    /** Undo: the last step moves to the redo stack. */
    public void revoke() {
        if (!doodleItemList.isEmpty()) {
            doodleReductionItemList.add(doodleItemList.remove(doodleItemList.size() - 1));
            doodleObject.changed();
        }
    }

    /** Redo: the last undone step comes back. */
    public void reduction() {
        if (!doodleReductionItemList.isEmpty()) {
            doodleItemList.add(doodleReductionItemList.remove(doodleReductionItemList.size() - 1));
            doodleObject.changed();
        }
    }

    public boolean isRevoke() {
        return !doodleItemList.isEmpty();
    }

    public boolean isReduction() {
        return !doodleReductionItemList.isEmpty();
    }

    public void clear() {
        doodleItemList.clear();
        doodleReductionItemList.clear();
        painting = null;
        doodleObject.changed();
    }

    public List<DoodleItem> getDoodleItemList() {
        return doodleItemList;
    }

    public List<DoodleItem> getDoodleReductionItemList() {
        return doodleReductionItemList;
    }

    public void setDoodleList(List<DoodleItem> list) {
        doodleItemList = list != null ? new ArrayList<>(list) : new ArrayList<DoodleItem>();
    }

    public void setDoodleReductionList(List<DoodleItem> list) {
        doodleReductionItemList = list != null ? new ArrayList<>(list) : new ArrayList<DoodleItem>();
    }

    public void setTimeline(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    public void setShowRectF(RectF rect) {
        showRectF = rect != null ? new RectF(rect) : new RectF();
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setPreviewSize(float width, float height) {
        setPreviewSize((int) width, (int) height);
    }

    /** As above, with the aspect of the area drawn on (before the preview's matrix) kept apart. */
    public void setPreviewSize(float width, float height, float aspect) {
        setPreviewSize((int) width, (int) height);
        this.aspect = aspect;
    }

    private float aspect;

    /** The doodle area's aspect (width / height of the preview it was sized for); 0 before that. */
    public float getAsp() {
        if (aspect > 0) {
            return aspect;
        }
        return previewHeight > 0 ? previewWidth / (float) previewHeight : 0;
    }

    public void setBrushMaskSource(MediaObject source) {
        brushMaskSource = source;
    }

    /** Nothing is rendered ahead of draw, so there is nothing to refresh. */
    public void refresh(boolean clear, boolean refreshFb) {
    }

    public void recycle() {
    }

    public DoodleObject getDoodleObject() {
        return doodleObject;
    }

    @Override
    public VisualM getInsertAtImp() {
        return doodleObject;
    }

    @Override
    public Object getBindObject() {
        return doodleObject;
    }

    public Doodle copy() {
        Doodle d = new Doodle();
        d.config = config != null ? config.copy() : null;
        for (DoodleItem item : doodleItemList) {
            d.doodleItemList.add(item.copy());
        }
        for (DoodleItem item : doodleReductionItemList) {
            d.doodleReductionItemList.add(item.copy());
        }
        d.fillImage = fillImage;
        d.showRectF = new RectF(showRectF);
        d.angle = angle;
        d.timelineStart = timelineStart;
        d.timelineEnd = timelineEnd;
        return d;
    }

    /**
     * Draws the fill picture, then every step in order and the stroke being painted, on a width x height
     * canvas. They are drawn on a picture of their own first, so an eraser takes away only this layer's
     * paint and a fill finds its lines.
     */
    public void draw(Canvas target, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layer);
        if (fillImage != null && fillImage.path != null) {
            Bitmap picture = BitmapFactory.decodeFile(fillImage.path);
            if (picture != null) {
                // the page around the fitted picture is white like the picture's own, so that a fill
                // is bounded by the drawing's lines alone, not by the picture's edge
                canvas.drawColor(Color.WHITE);
                RectF r = fillImage.region != null ? fillImage.region : new RectF(0, 0, 1, 1);
                Rect src = fillImage.clip == null ? null : new Rect(Math.round(fillImage.clip.left * picture.getWidth()),
                        Math.round(fillImage.clip.top * picture.getHeight()), Math.round(fillImage.clip.right * picture.getWidth()),
                        Math.round(fillImage.clip.bottom * picture.getHeight()));
                canvas.drawBitmap(picture, src, new RectF(r.left * width, r.top * height, r.right * width, r.bottom * height), null);
                picture.recycle();
            }
        }
        for (DoodleItem item : doodleItemList) {
            if (item.isFill()) {
                item.fill(layer);
            } else {
                item.draw(canvas, width, height);
            }
        }
        DoodleItem stroke = painting;
        if (stroke != null) {
            stroke.draw(canvas, width, height);
        }
        target.drawBitmap(layer, 0, 0, null);
        layer.recycle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(config, flags);
        dest.writeTypedList(doodleItemList);
        dest.writeTypedList(doodleReductionItemList);
        dest.writeParcelable(showRectF, flags);
        dest.writeFloat(angle);
        dest.writeFloat(timelineStart);
        dest.writeFloat(timelineEnd);
        dest.writeString(fillImage != null ? fillImage.path : null);
        if (fillImage != null && fillImage.path != null) {
            dest.writeParcelable(fillImage.region, flags);
            dest.writeParcelable(fillImage.clip, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Doodle> CREATOR = new Creator<Doodle>() {
        @Override
        public Doodle createFromParcel(Parcel in) {
            return new Doodle(in);
        }

        @Override
        public Doodle[] newArray(int size) {
            return new Doodle[size];
        }
    };
}

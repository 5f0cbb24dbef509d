/*
 * Describes a mask for a visual effect: a shape given by normalized center, size, rotation, corner
 * radius, feather, inversion, edge width and color, plus optional four corner points. It also
 * holds time-stamped KeyFrame snapshots, a media file used as the mask source, and a caption for
 * text masks. build() flattens the current shape into a VisualM.EffectParams map keyed by name,
 * while KeyFrame.build pairs a frame with the next one so each key gets a start and an end value.
 * legacyMode starts true; many setters clear it (mask id, angle, corner radius, invert, edge, key
 * frames, text mask, setSize(float, float)), but setCenter, setFeather, setPointFList and
 * setSize(SizeF) leave it alone. Both classes are Parcelable with a header string and version
 * number, and newer fields are written ahead of a fixed tail; copy() round-trips through a Parcel,
 * while KeyFrame.copy() goes through setters.
 */
package com.alvaza.models;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.BaseVirtual;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.caption.CaptionExtObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 蒙版处理对象
 */
@SuppressWarnings({ "unused" })
public class MaskObject implements Parcelable {
    // Stored as fractions of the display from its top-left corner; getCenter hands out this same
    // instance, so a caller that changes the returned point changes this mask.
    private PointF center = new PointF(0, 0);//中心点
    // Defaults to (1, 1); getSize returns a fresh SizeF, and build() derives "distance" as the
    // larger of width and height.
    private BaseVirtual.SizeF size = new BaseVirtual.SizeF(1, 1);//大小
    private float angle;//旋转角度
    private float cornerRadius;//角半径
    private float feather;//羽化值
    private float disf = 0;//偏移大小
    //反着显示
    private boolean invert;
    // Starts true and stays true until a clearing setter runs; the parcel constructor restores it
    // only from streams of version 10 or later, so older streams keep true.
    private boolean legacyMode = true;//老版本

    private float edgeSize;//边缘宽度
    private int edgeColor;//边缘颜色

    //校边，非矩形四点
    private PointF[] points;

    /**
     * 关键帧数据
     */
    private List<KeyFrame> frameList;

    // Passed to EffectParams.maskId by build(); setMaskId also clears legacyMode.
    private int maskId;

    private String name;
    //作为蒙版的
    private String mediaPath;

    //本地路径
    private String localPath;
    //源文件是否为黑白的
    private boolean grayMedia = false;
    //是否是蒙版图(true:蒙版图，false:透明度图)
    private boolean maskImage = false;
    //是否循环播放
    private boolean repeat = true;

    // Holds fractions of the media size, not pixels; final, so the copy constructor and the parcel
    // reader overwrite its values in place rather than replacing it.
    private final RectF clipRect = new RectF();
    private boolean portrait = false;

    // Field-by-field copy that assigns fields directly, so no clamping runs and legacyMode is
    // taken as is. Center is copied by value and size through getSize, which returns a new SizeF.
    // Points go through setPointFList and key frames through KeyFrame.copy, so neither list is
    // shared with the source.
    @Deprecated
    public MaskObject(MaskObject copy) {
        if (copy != null) {
            legacyMode = copy.isLegacyMode();
            name = copy.getName();
            maskId = copy.getMaskId();
            invert = copy.isInvert();
            angle = copy.getAngle();
            center.set(copy.getCenter().x, copy.getCenter().y);
            cornerRadius = copy.getCornerRadius();
            disf = copy.getDisf();
            size = copy.getSize();
            feather = copy.getFeather();
            mediaPath = copy.getMediaPath();
            repeat = copy.isRepeat();
            edgeSize = copy.getEdgeSize();
            edgeColor = copy.getEdgeColor();
            maskImage = copy.isMaskImage();
            grayMedia = copy.isGrayMedia();
            mediaPath = copy.getMediaPath();
            localPath = copy.getLocalPath();
            clipRect.set(copy.clipRect);
            this.portrait = copy.portrait;
            // A null caption on the source leaves this one null too.
            if (copy.caption != null)
                caption = copy.caption.copy();
            // getPointFList returns an empty list when the source has no points, and setPointFList
            // ignores anything but four entries, so points stays null in that case.
            setPointFList(copy.getPointFList());
            List<KeyFrame> keyFrames = copy.getFrameList();
            // A null or empty source list leaves frameList null rather than an empty list.
            if (keyFrames != null && keyFrames.size() > 0) {
                frameList = new ArrayList<>();
                for (KeyFrame keyFrame : keyFrames) {
                    frameList.add(keyFrame.copy());
                }
            }
        }
    }

    // Every field keeps its declared default, including legacyMode = true.
    public MaskObject() {

    }

    // setMediaPath probes the file, sets maskImage and forces feather to 1; legacyMode stays true.
    public MaskObject(String mediaPath) {
        setMediaPath(mediaPath);
    }

    // Going through setMaskId clears legacyMode, so an id-built mask is never legacy.
    public MaskObject(int maskId) {
        setMaskId(maskId);
    }

    public int getMaskId() {
        return maskId;
    }

    public void setMaskId(int maskId) {
        this.maskId = maskId;
        legacyMode = false;
    }

    public PointF getCenter() {
        return center;
    }

    /**
     * 中心点位置 相对显示的左上点的百分比位置
     *
     * @param x 范围0-1
     * @param y 范围0-1
     */
    public MaskObject setCenter(float x, float y) {
        // No range check: values outside 0–1 are stored unchanged and reach build() as they are.
        center.set(x, y);
        return this;
    }

    public MaskObject setCenter(PointF point) {
        center.set(point);
        return this;
    }

    // Returns a copy so callers cannot change the stored size without a setter.
    public BaseVirtual.SizeF getSize() {
        return new BaseVirtual.SizeF(size);
    }

    /**
     * 大小比例基于中心点两边长度
     *
     * @param size 大小缩放比例
     */
    public MaskObject setSize(BaseVirtual.SizeF size) {
        // Copies the argument. Unlike the float overload, this one leaves legacyMode unchanged.
        this.size = new BaseVirtual.SizeF(size);
        return this;
    }

    public MaskObject setSize(float width, float height) {
        // Mutates the existing SizeF in place instead of replacing it.
        size.set(width, height);
        legacyMode = false;
        return this;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * 角度设置
     *
     * @param angle 0-360
     */
    public MaskObject setAngle(float angle) {
        // Folds the angle into range, e.g. -90 gives 270 and 450 gives 810 % 360 = 90; Java's
        // remainder keeps the sign, so -400 gives -40.
        this.angle = (angle + 360) % 360;
        legacyMode = false;
        return this;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * 圆角 0-1，1是全圆
     *
     * @param cornerRadius 0-0.99
     */
    public MaskObject setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Only the upper bound is enforced: 1.5 becomes 0.99, while negatives pass through.
        if (cornerRadius >= 1) this.cornerRadius = 0.99f;
        legacyMode = false;
        return this;
    }

    public float getFeather() {
        return feather;
    }

    /**
     * 羽化值
     *
     * @param feather 0-1
     */
    public MaskObject setFeather(float feather) {
        // Clamps to 0–1, e.g. 1.3 becomes 1 and -0.2 becomes 0; legacyMode is not touched here.
        this.feather = Math.min(1, Math.max(0, feather));
        return this;
    }

    public boolean isInvert() {
        return invert;
    }

    /**
     * 反向显示主体
     *
     * @param invert 反着显示
     */
    public MaskObject setInvert(boolean invert) {
        this.invert = invert;
        legacyMode = false;
        return this;
    }

    public float getEdgeSize() {
        return edgeSize;
    }

    /**
     * 边缘宽度
     */
    public MaskObject setEdgeSize(float edgeSize) {
        this.edgeSize = edgeSize;
        legacyMode = false;
        return this;
    }

    public int getEdgeColor() {
        return edgeColor;
    }

    /**
     * 边缘颜色
     */
    public MaskObject setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
        legacyMode = false;
        return this;
    }

    /**
     * 不规则四点
     */
    public List<PointF> getPointFList() {
        // Builds new PointF objects so the stored corners cannot be changed through the list; with
        // no points set it returns an empty list.
        List<PointF> list = new ArrayList<>();
        if (points != null) {
            for (PointF p : points) {
                PointF pp = new PointF(p.x, p.y);
                list.add(pp);
            }
        }
        return list;
    }

    /**
     * 校边，非矩形四点
     */
    public MaskObject setPointFList(List<PointF> points) {
        // A null list or one whose size is not 4 is silently ignored and keeps any previous
        // corners; it does not clear them.
        if (points != null && points.size() == 4) {
            this.points = new PointF[points.size()];
            for (int i = 0; i < points.size(); i++) {
                PointF p = points.get(i);
                PointF pp = new PointF(p.x, p.y);
                this.points[i] = pp;
            }
        }
        return this;
    }

    // Same four-entry rule as setPointFList, but it keeps the PointF instances created by the
    // parcel instead of copying them.
    private void readPoints(Parcelable[] parcelables) {
        if (parcelables != null && parcelables.length == 4) {
            points = new PointF[parcelables.length];
            for (int i = 0; i < parcelables.length; i++) {
                points[i] = (PointF) parcelables[i];
            }
        }
    }

    /**
     * @param disf 偏移大小
     */
    public void setDisf(float disf) {
        this.disf = disf;
    }

    public float getDisf() {
        return disf;
    }

    /**
     * 关键帧参数
     */
    public List<KeyFrame> getFrameList() {
        // Returns the stored list itself, which may be null.
        return frameList;
    }

    /**
     * 设置关键帧数据
     */
    public MaskObject setFrameList(List<KeyFrame> frameList) {
        // Keeps the caller's list reference, so later edits to that list show up here.
        this.frameList = frameList;
        legacyMode = false;
        return this;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMediaPath(String mediaPath) {
        // A null path clears only mediaPath; maskImage and feather keep their previous values.
        if (mediaPath == null)
            this.mediaPath = null;
        else
            try {
                // The MediaObject constructor may throw InvalidArgumentException. In that case the
                // catch below drops the path, and maskImage and feather are left as they were.
                MediaObject obj = new MediaObject(mediaPath);
                // maskImage is true only when the probed media type is an image.
                this.maskImage = obj.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;
                this.mediaPath = mediaPath;
                this.setFeather(1);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                this.mediaPath = null;
            }
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isGrayMedia() {
        return grayMedia;
    }

    public void setGrayMedia(boolean grayMedia) {
        this.grayMedia = grayMedia;
    }

    public boolean isMaskImage() {
        return maskImage;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    /**
     * 限制切蒙版的宽高
     */
    public Rect getClipRectF() {
        // Opens the media on every call and scales the fractional clipRect to pixels with
        // truncation, e.g. (0.25, 0, 0.75, 1) on 1920×1080 gives (480, 0, 1440, 1080). Returns
        // null if the media cannot be opened.
        Rect r = null;
        try {
            MediaObject obj = new MediaObject(mediaPath);
            int w = obj.getWidth();
            int h = obj.getHeight();
            r = new Rect((int) (clipRect.left * w),
                    (int) (clipRect.top * h),
                    (int) (clipRect.right * w),
                    (int) (clipRect.bottom * h));
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * 设置限制切蒙版的宽高
     */
    public void setClipRectF(RectF rect) {
        // RectF.set copies the values, so later changes to the caller's rect do not reach this
        // mask.
        this.clipRect.set(rect);
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    // Included in the copy constructor and in parcels from version 9.
    private CaptionExtObject caption;

    /**
     * 构建文字蒙版
     */
    public void buildTextMask(CaptionExtObject captionExtObject) {
        // Stores the caller's object, not a copy, and clears legacyMode.
        this.caption = captionExtObject;
        legacyMode = false;
    }

    public CaptionExtObject getCaption() {
        return caption;
    }

    // This and the two refresh methods below forward to the caption when present and do nothing
    // otherwise.
    public void refreshTextTime(float startTime, float endTime) {
        if (caption != null)
            caption.setTimeline(startTime, endTime);
    }

    public void refreshTextShow(RectF showRect) {
        if (caption != null)
            caption.refreshShowRectF(showRect, true);
    }

    public void refreshText() {
        if (caption != null)
            caption.refresh(true, false);
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    //copy
    public MaskObject copy() {
        // Writes the current state in the version 11 layout and reads it back through the private
        // constructor, so every serialized field is duplicated. Center, size and points come back
        // as new objects.
        Parcel parcel = Parcel.obtain();
        this.writeToParcel(parcel, 0);
        // Rewinds to the start; without it the reader would begin at the end of what was just
        // written.
        parcel.setDataPosition(0);
        MaskObject copy = new MaskObject(parcel);
        parcel.recycle();
        return copy;
    }

    public VisualM.EffectParams build() {
        // Each field maps to a named entry: size becomes a PointF, "distance" is max(width,
        // height), e.g. size (0.4, 0.7) gives 0.7, invert becomes 1f or 0f, and edgeColor goes in
        // as an int.
        VisualM.EffectParams params = new VisualM.EffectParams();
        params.maskId = getMaskId();
        params.put("center", center);
        params.put("size", new PointF(size.getWidth(), size.getHeight()));
        params.put("distance", Math.max(size.getWidth(), size.getHeight()));
        params.put("cornerRadius", cornerRadius);
        params.put("degrees", angle);
        params.put("featherStep", feather);
        params.put("invert", invert ? 1f : 0f);
        params.put("edgeSize", edgeSize);
        params.putInt("edgeColor", edgeColor);
        // Corners are added only when at least four exist, taken from indices 0–3 in topLeft,
        // topRight, bottomRight, bottomLeft order.
        if(points != null && points.length >= 4) {
            params.put("topLeft", points[0]);
            params.put("topRight", points[1]);
            params.put("bottomRight", points[2]);
            params.put("bottomLeft", points[3]);
        }
        params.put(1, 15);
        return params;
    }

    // Reads the layout written by writeToParcel. Fields added in later versions sit at the front
    // of the stream, so each `version >= N` branch runs from newest to oldest, and its order must
    // match the write order exactly. A stream written at version 7 skips the version 8–11 fields
    // and keeps their defaults, for example repeat = true and legacyMode = true.
    private MaskObject(Parcel p) {
        // Remembers where reading started so a stream without the header can be rewound and read
        // as the bare tail layout.
        final int posBegin = p.dataPosition();//新增数据作版本控制
        String header = p.readString();
        if ("200911maskobj".equals(header)) {
            int version = p.readInt();//版本号
            if (version >= 11) {
                // Reads in place in the same order clipRect.writeToParcel wrote it.
                this.clipRect.readFromParcel(p);
                this.portrait = p.readByte() == 1;
            }
            if (version >= 10) {
                legacyMode = p.readByte() == 1;
            }
            if (version >= 9) {
                // May yield null, because writeParcelable also writes a null caption.
                this.caption = p.readParcelable(CaptionExtObject.class.getClassLoader());
            }
            if (version >= 8) {
                this.repeat = p.readInt() == 1;
            }
            if (version >= 7) {
                this.localPath = p.readString();
            }
            if (version >= 6) {//源文件是否为黑白的
                this.grayMedia = p.readByte() != 0;
                this.maskImage = p.readByte() != 0;
            }
            if (version >= 5) {
                this.edgeSize = p.readFloat();
                this.edgeColor = p.readInt();
                // An array of any length other than four leaves points null.
                readPoints(p.readParcelableArray(PointF.class.getClassLoader()));
            }
            if (version >= 4) {
                // Each entry is rebuilt through KeyFrame's own versioned parcel constructor.
                this.frameList = p.createTypedArrayList(KeyFrame.CREATOR);
            }
            if (version >= 3) {
                this.name = p.readString();
            }
            if (version >= 2) {
                // Streams below version 2 keep the default (1, 1) size.
                this.size = p.readParcelable(BaseVirtual.SizeF.class.getClassLoader());
            }
            if (version >= 1) {
                this.disf = p.readFloat();
            }
        } else {
            // Rewinds so the string just consumed is read again below as mediaPath.
            p.setDataPosition(posBegin);
        }
        // These seven reads run for every stream and mirror the last seven writes in
        // writeToParcel.
        this.mediaPath = p.readString();
        this.maskId = p.readInt();
        // Replaces center with a new instance taken from the parcel.
        this.center = p.readParcelable(PointF.class.getClassLoader());
        this.angle = p.readFloat();
        this.cornerRadius = p.readFloat();
        this.feather = p.readFloat();
        this.invert = p.readByte() != 0;
    }

    // Parcelable entry point; delegates to the private versioned constructor, which is also what
    // copy() uses.
    public static final Creator<MaskObject> CREATOR = new Creator<MaskObject>() {
        @Override
        public MaskObject createFromParcel(Parcel in) {
            return new MaskObject(in);
        }

        @Override
        public MaskObject[] newArray(int size) {
            return new MaskObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is header, version, then version-11 fields down to version-1 fields, then the
        // unversioned tail. A new field belongs right after the version with the number raised,
        // and it needs a matching branch at the top of the reader.
        dest.writeString("200911maskobj");
        dest.writeInt(11);//版本号
        clipRect.writeToParcel(dest, flags);
        dest.writeByte((byte) (portrait ? 1 : 0));
        dest.writeByte((byte) (legacyMode ? 1 : 0));
        // writeParcelable accepts a null caption, which the reader turns back into null.
        dest.writeParcelable(caption, flags);
        dest.writeInt(repeat ? 1 : 0);
        dest.writeString(localPath);
        dest.writeByte((byte) (grayMedia ? 1 : 0));
        dest.writeByte((byte) (maskImage ? 1 : 0));
        dest.writeFloat(edgeSize);
        dest.writeInt(edgeColor);
        dest.writeParcelableArray(points, flags);
        dest.writeTypedList(frameList);
        dest.writeString(name);
        // Size is written with flags 0, while the other nested parcelables pass the caller's
        // flags.
        dest.writeParcelable(size, 0);
        dest.writeFloat(disf);
        dest.writeString(mediaPath);
        dest.writeInt(maskId);
        dest.writeParcelable(center, flags);
        dest.writeFloat(angle);
        dest.writeFloat(cornerRadius);
        dest.writeFloat(feather);
        dest.writeByte((byte) (invert ? 1 : 0));
    }

    /**
     * 关键帧动画
     */
    public static class KeyFrame implements Parcelable {
        //中心坐标
        private PointF center = new PointF(0, 0);
        //大小
        private BaseVirtual.SizeF size = new BaseVirtual.SizeF(1, 1);

        //角半径
        private float cornerRadius;

        //羽化值 0.0-1.0
        private float feather;

        //时间点
        private float atTime;
        //旋转角度
        private float angle;
        //偏移量
        private float disf = 0;
        //反色
        private boolean invert;
        //名称
        private String name;
        //边缘宽度
        private float edgeSize;
        //边缘颜色
        private int edgeColor;
        //校边，非矩形四点
        private PointF[] points;

        /**
         * Creates a frame at time 0 with center (0, 0), size (1, 1) and every other value zero,
         * false or null.
         */
        public KeyFrame() {
        }

        /**
         * Sets only the time; the shape keeps its defaults.
         */
        public KeyFrame(float atTime) {
            setAtTime(atTime);
        }

        /**
         * Same versioning scheme as the mask: the version-2 edge and point fields come first, and
         * a stream without the header is rewound and read from the start as the older tail.
         */
        protected KeyFrame(Parcel p) {
            final int posBegin = p.dataPosition();//新增数据作版本控制
            String header = p.readString();
            if ("210121keyFrame".equals(header)) {
                int version = p.readInt();//版本号
                if (version >= 2) {
                    this.edgeSize = p.readFloat();
                    this.edgeColor = p.readInt();
                    readPoints(p.readParcelableArray(PointF.class.getClassLoader()));
                }
            } else {
                p.setDataPosition(posBegin);
            }
            // The remaining reads mirror writeToParcel from atTime to name.
            this.atTime = p.readFloat();
            this.center = p.readParcelable(PointF.class.getClassLoader());
            this.size = p.readParcelable(BaseVirtual.SizeF.class.getClassLoader());
            this.angle = p.readFloat();
            this.cornerRadius = p.readFloat();
            this.feather = p.readFloat();
            this.invert = p.readByte() != 0;
            this.disf = p.readFloat();
            this.name = p.readString();
        }

        /**
         * Copies through the setters, so NaN center, size, corner radius and feather become
         * defaults and angle is normalized. Corners are copied only when the source has four;
         * otherwise this frame keeps its previous ones.
         */
        public void setKeyFrame(KeyFrame copy) {
            if (copy != null) {
                setName(copy.getName());
                setAtTime(copy.getAtTime());
                setDisf(copy.getDisf());
                setAngle(copy.getAngle());
                setCenter(copy.getCenter());
                setCornerRadius(copy.getCornerRadius());
                setFeather(copy.getFeather());
                setInvert(copy.isInvert());
                setSize(copy.getSize());
                setEdgeColor(copy.getEdgeColor());
                setEdgeSize(copy.getEdgeSize());
                setPointFList(copy.getPointFList());
            }
        }

        /**
         * Copies via setters on a new frame rather than through a Parcel like MaskObject.copy().
         */
        public KeyFrame copy() {
            KeyFrame keyFrame = new KeyFrame();
            keyFrame.setKeyFrame(this);
            return keyFrame;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * @param disf 偏移大小
         */
        public KeyFrame setDisf(float disf) {
            this.disf = disf;
            return this;
        }

        public float getDisf() {
            return disf;
        }

        public float getAtTime() {
            return atTime;
        }

        public KeyFrame setAtTime(float atTime) {
            this.atTime = atTime;
            return this;
        }

        public PointF getCenter() {
            // Returns the live point, as MaskObject.getCenter does.
            return center;
        }

        /**
         * 中心点位置 相对显示的左上点的百分比位置
         *
         * @param x 范围0-1
         * @param y 范围0-1
         */
        public KeyFrame setCenter(float x, float y) {
            center.set(x, y);
            // A NaN in either coordinate resets both, e.g. (NaN, 0.5) becomes (0, 0).
            if (Float.isNaN(center.x) || Float.isNaN(center.y)) {
                this.center.set(0, 0);
            }
            return this;
        }

        public KeyFrame setCenter(PointF centerPoint) {
            center.set(centerPoint);
            // Copies the values, then applies the same NaN reset.
            if (Float.isNaN(center.x) || Float.isNaN(center.y)) {
                this.center.set(0, 0);
            }
            return this;
        }

        public BaseVirtual.SizeF getSize() {
            return new BaseVirtual.SizeF(size);
        }

        /**
         * 大小比例基于中心点两边长度
         *
         * @param size 大小比例
         */
        public KeyFrame setSize(BaseVirtual.SizeF size) {
            this.size = new BaseVirtual.SizeF(size);
            // A NaN in either dimension resets the size to (1, 1).
            if (Float.isNaN(this.size.getWidth()) || Float.isNaN(this.size.getHeight())) {
                this.size.set(1f, 1f);
            }
            return this;
        }

        public KeyFrame setSize(float width, float height) {
            this.size.set(width, height);
            if (Float.isNaN(this.size.getWidth()) || Float.isNaN(this.size.getHeight())) {
                this.size.set(1f, 1f);
            }
            return this;
        }

        public float getAngle() {
            return angle;
        }

        /**
         * 旋转角度
         *
         * @param angle 0-360
         */
        public KeyFrame setAngle(float angle) {
            // Same folding as MaskObject.setAngle, e.g. -90 becomes 270, but no legacy flag exists
            // here.
            this.angle = (angle + 360) % 360;
            return this;
        }

        public float getCornerRadius() {
            return cornerRadius;
        }

        /**
         * 角半径，0-1，1是圆，0是方
         */
        public KeyFrame setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            // NaN is replaced first, because NaN >= 1 is false and NaN would otherwise slip past
            // the clamp below.
            if (Float.isNaN(this.cornerRadius)) {
                this.cornerRadius = 0;
            }
            if (this.cornerRadius >= 1) this.cornerRadius = 0.99f;
            return this;
        }

        public float getFeather() {
            return feather;
        }

        /**
         * 羽化值 0.0-1.0
         */
        public KeyFrame setFeather(float feather) {
            // Only NaN is handled; unlike MaskObject.setFeather there is no 0–1 clamp, so 1.5
            // stays 1.5.
            this.feather = feather;
            if (Float.isNaN(this.feather)) {
                this.feather = 0;
            }
            return this;
        }

        public boolean isInvert() {
            return invert;
        }

        /**
         * 反向显示主体
         */
        public KeyFrame setInvert(boolean invert) {
            this.invert = invert;
            return this;
        }

        public float getEdgeSize() {
            return edgeSize;
        }

        /**
         * 边缘宽度
         */
        public KeyFrame setEdgeSize(float edgeSize) {
            this.edgeSize = edgeSize;
            return this;
        }

        public int getEdgeColor() {
            return edgeColor;
        }

        /**
         * 边缘颜色
         */
        public KeyFrame setEdgeColor(int edgeColor) {
            this.edgeColor = edgeColor;
            return this;
        }

        /**
         * 不规则四点
         */
        public List<PointF> getPointFList() {
            List<PointF> list = new ArrayList<>();
            if (points != null) {
                for (PointF p : points) {
                    PointF pp = new PointF(p.x, p.y);
                    list.add(pp);
                }
            }
            return list;
        }

        /**
         * 校边，非矩形四点
         */
        public KeyFrame setPointFList(List<PointF> points) {
            // A null list or a size other than 4 is ignored and keeps the previous corners.
            if (points != null && points.size() == 4) {
                this.points = new PointF[points.size()];
                for (int i = 0; i < points.size(); i++) {
                    PointF p = points.get(i);
                    PointF pp = new PointF(p.x, p.y);
                    this.points[i] = pp;
                }
            }
            return this;
        }

        /**
         * Accepts exactly four entries and keeps the parcel-created instances.
         */
        private void readPoints(Parcelable[] parcelables) {
            if (parcelables != null && parcelables.length == 4) {
                points = new PointF[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    points[i] = (PointF) parcelables[i];
                }
            }
        }

        /**
         * Pairs each value of this frame with the same value of nextEff as start and end, e.g.
         * sizes (0.5, 0.5) and (0.8, 0.4) give distance 0.5 and 0.8. nextEff must be non-null, and
         * maskId is not set here, unlike MaskObject.build().
         */
        public VisualM.EffectParams build(KeyFrame nextEff) {
            VisualM.EffectParams params = new VisualM.EffectParams();
            params.put("center", center, nextEff.center);
            params.put("size", new PointF(size.getWidth(), size.getHeight()), new PointF(nextEff.size.getWidth(), nextEff.size.getHeight()));
            params.put("distance", Math.max(size.getWidth(), size.getHeight()), Math.max(nextEff.size.getWidth(), nextEff.size.getHeight()));
            params.put("cornerRadius", cornerRadius, nextEff.cornerRadius);
            params.put("degrees", angle, nextEff.angle);
            params.put("featherStep", feather, nextEff.feather);
            params.put("invert", invert ? 1f : 0f, nextEff.invert ? 1f : 0f);
            params.put("edgeSize", edgeSize, nextEff.edgeSize);
            params.putInt("edgeColor", edgeColor, nextEff.edgeColor);
            // Corners are emitted only when both frames have at least four; otherwise neither
            // frame's corners are sent.
            if(points != null && points.length >= 4 && nextEff.points != null && nextEff.points.length >= 4){
                params.put("topLeft", points[0], nextEff.points[0]);
                params.put("topRight", points[1], nextEff.points[1]);
                params.put("bottomRight", points[2], nextEff.points[2]);
                params.put("bottomLeft", points[3], nextEff.points[3]);
            }
            params.put(1, 15);
            return params;
        }

        /**
         * Also used by createTypedArrayList when a mask reads its key frame list.
         */
        public static final Creator<KeyFrame> CREATOR = new Creator<KeyFrame>() {
            @Override
            public KeyFrame createFromParcel(Parcel in) {
                return new KeyFrame(in);
            }

            @Override
            public KeyFrame[] newArray(int size) {
                return new KeyFrame[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Header and version 2 come first, then the version-2 fields, then the original tail;
            // this order must match the parcel constructor exactly.
            dest.writeString("210121keyFrame");
            dest.writeInt(2);//版本号
            dest.writeFloat(edgeSize);
            dest.writeInt(edgeColor);
            dest.writeParcelableArray(points, flags);
            dest.writeFloat(atTime);
            dest.writeParcelable(center, flags);
            dest.writeParcelable(size, flags);
            dest.writeFloat(angle);
            dest.writeFloat(cornerRadius);
            dest.writeFloat(feather);
            dest.writeByte((byte) (invert ? 1 : 0));
            dest.writeFloat(disf);
            dest.writeString(name);
        }

    }
}

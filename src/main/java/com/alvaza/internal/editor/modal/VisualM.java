/*
 * Models an abstract visual media item (image or video layer) whose state lives mostly in a native
 * object, written through native_setData and native_setArrayData under numeric keys. Each setter
 * usually follows the write with changes.mark(1L) or changes.mark(2L); the flag setters (hidden,
 * locked, flip, smooth and others) only set or clear bits. Effects are serialized by EffectParams
 * into one byte blob under key 65537, while orderIds records each effect type as it is written,
 * and refreshOrder sends the first recorded type under key 4. The anchor is re-sent whenever the
 * interpolator or rects change, because the point sent to native is adjusted against the base and
 * output rects. KeyFrame, CropSpec and the KeyValue family are byte or Parcel encoders used by
 * this flow.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.ByteWriter;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.internal.editor.utils.Log2;
import com.alvaza.models.BlendParameters;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Most setters return this so calls can be chained; getters for crop, output and base rects,
 * orientation and alpha read back from the native object rather than from Java fields.
 */
public abstract class VisualM extends M implements Sizable, Timed {
    /**
     * The anchor exactly as the caller gave it, never the interpolator-adjusted copy, so
     * reapplyAnchor can recompute the sent point from scratch each time.
     */
    private PointF anchor;
    private int type;
    private int variant;
    protected boolean pathMissing;
    /**
     * Starts at 1 and is pushed to native by both constructors; once pathMissing is true, setMode
     * no longer changes it.
     */
    private int mode = 1;
    private BlendParameters blend;
    private boolean enabled = true;
    /**
     * Effect types in the order they were written into the effect blob; index 0 is what
     * refreshOrder sends as the current order, and addEffect can insert at the front.
     */
    private final List<Integer> orderIds = new ArrayList<>();
    private MGroup group;
    private CropSpec cropSpec;
    /**
     * Read by setAnchorData, so it must be assigned before the anchor is re-sent or the old
     * interpolator adjusts the point.
     */
    private Interpolator interpolator;
    /**
     * When true, addEffect passes type 0 instead of the requested type.
     */
    private boolean ignoreOrder;
    protected boolean dirty;

    /**
     * The setup order matters: setMarker(true) sets flag 256, which setAdjustment requires, so
     * moving setAdjustment earlier makes it return false and write nothing.
     */
    public VisualM() {
        super();
        setGroup((MGroup) null);
        setPath((String) null);
        // Sets flag 64 without marking a change, since a freshly built object has nothing to
        // report yet.
        applyOther(true, false);
        setActive(false);
        setMode(getMode());
        setAnchorData(0, 0, new PointF(0.5F, 0.5F), false);
        setData(2, 0L);
        setMarker(true);
        // Example: with the marker set and value 0.5f, setAdjustment writes 65547 | (50L << 32)
        // under data key 2.
        setAdjustment(65547, 0.45f);
    }

    public VisualM(final M copy) {
        super(copy);
        // Instance field initializers run after super(copy), so mode is 1 at this point. The
        // source's mode is taken when the source is a VisualM, and that mode is what gets pushed.
        setMode(copy instanceof VisualM ? ((VisualM) copy).getMode() : getMode());
    }

    /**
     * Stores a copy of point (centre 0.5, 0.5 when null), then sends type, variant, x and y as one
     * record under key 65541; the change is marked only when mark is true, which only the public
     * setAnchor passes.
     */
    private void setAnchorData(final int type, final int variant, final PointF point, final boolean mark) {
        if (point == null) {
            anchor = new PointF(0.5F, 0.5F);
        } else {
            anchor = new PointF(point.x, point.y);
        }
        final PointF vp;
        if (interpolator != null) {
            vp = new PointF(anchor.x, anchor.y);
            // Adjusts a copy, not anchor itself, so repeated reapplyAnchor calls do not compound
            // the adjustment.
            interpolator.adjust(vp, getBaseRect(), getOutputRect());
        } else {
            vp = anchor;
        }
        this.type = type;
        this.variant = variant;
        final ByteWriter writer = ByteWriter.obtain();
        writer.write(type);
        writer.write(variant);
        writer.write(vp.x);
        writer.write(vp.y);
        native_setData(65541, writer.toByteArray());
        writer.recycle();
        if (mark) {
            changes.mark(1L);
        }
    }

    /**
     * Interpolation resolves in this order: the explicit argument, else the interpolator's own,
     * else LINER; the animation ordinal goes in the low bits and the interpolation ordinal in the
     * high 32 bits of key 13.
     */
    private void applyAnimation(final Animation2 dt, final Interpolation interpolation, final Interpolator interpolator) {
        final Interpolation applyDt = interpolation == null && interpolator != null
                ? interpolator.getInterpolation()
                : interpolation;
        // Example: ZOOM_IN (ordinal 2) with DECELERATE (ordinal 3) sends (3L << 32) | 2.
        final long value = (long) (applyDt == null ? Interpolation.LINER.ordinal() : applyDt.ordinal()) << 32;
        native_setData(13, dt.ordinal() | value);
        if (interpolator != null) {
            native_setData(65539, interpolator.getFlags());
        }
        // The field is assigned before reapplyAnchor so the anchor is re-sent through the new
        // interpolator, or unadjusted when it is null.
        this.interpolator = interpolator;
        changes.mark(1L);
        reapplyAnchor();
    }

    /**
     * Acts only when the flag actually changes, so calling it with the current value neither
     * writes nor marks.
     */
    private VisualM applyOther(boolean other, boolean mark) {
        if (isOther() != other) {
            if (other) {
                setFlag(64L);
            } else {
                clearFlag(64L);
            }
            if (mark) {
                changes.mark(2L);
            }
        }
        return this;
    }

    private void reapplyAnchor() {
        setAnchorData(type, variant, anchor, false);
    }

    /**
     * With first true the effect blob is cleared and rebuilt; otherwise the existing blob is read
     * back and copied into the writer so the new effect is appended after it.
     */
    private int updateEffect(int effect, EffectParams p, boolean first) {
        final ByteWriter data = ByteWriter.obtain();
        try {
            if (first) {
                native_setData(65537, null);
            } else {
                final byte[] effectData = native_getByteArray(65537);
                if (effectData != null && effectData.length > 0) {
                    data.write(effectData, 0, effectData.length);
                }
            }
            return applyEffect(effect, p, data, first);
        } finally {
            // Runs in finally so the blob is written back and the pooled writer recycled even if
            // applyEffect throws.
            native_setData(65537, data.toByteArray());
            data.recycle();
        }
    }

    /**
     * The type is written and recorded in orderIds only when first is true; applyEffect passes
     * false and writes the type itself.
     */
    private EffectParams encodeEffect(int effectType, EffectParams params, ByteWriter data, boolean first) {
        if (first) {
            data.write(effectType);
            orderIds.add(effectType);
        }
        if (params == null) {
            params = new EffectParams();
        }
        // Only types strictly above 512 lose their adjustment keys here, so adjustments never
        // travel inside such an effect's own record.
        if (effectType > 512) {
            params.removeAdjustments();
        }
        params.write(data);
        return params;
    }

    public int getOrientation() {
        return native_getInteger(20);
    }

    public VisualM setSize(final int width, final int height) {
        super.setSizeBase(width, height);
        changes.mark(1L);
        return this;
    }

    @Override
    public boolean isSet(long mask) {
        return super.isSet(mask);
    }

    public int getMode() {
        return mode;
    }

    public Rect getCrop() {
        return readRect(native_getLong(16));
    }

    protected Rect getCropRect() {
        return getCrop();
    }

    public void setAnchorXY(int x, int y) {
        this.setAnchor(x, y, new PointF(0.5F, 0.5F));
    }

    /**
     * Trace for the first call with enabled true and type 600: orderIds is cleared, a copy of p
     * keeping only adjustment keys is encoded as effect 0 through a recursive call, then 600 is
     * written with its adjustments stripped, and 0 is returned. For a first call with type 100,
     * only the parameters and the adjustment records are written and 100 is returned.
     */
    protected int applyEffect(int effectType, EffectParams p, ByteWriter data, boolean first) {
        int currentType = effectType;
        if (first) {
            orderIds.clear();
            if (enabled && effectType >= 512) {
                EffectParams previousParams = null;
                if (p != null) {
                    previousParams = p.copy();
                    previousParams.keepAdjustments();
                }
                applyEffect(0, previousParams, data, true);
                currentType = 0;
            } else {
                //write adjustments data
                writeAdjustments(effectType, encodeEffect(effectType, p, data, false), data);
                return currentType;
            }
        }
        // Negative types are written as 0, but the return value is still the type as given,
        // because currentType was taken before this clamp.
        if (effectType < 0) {
            effectType = 0;
        }
        data.write(effectType);
        orderIds.add(effectType);
        writeAdjustments(effectType, encodeEffect(effectType, p, data, false), data);
        return currentType;
    }

    /**
     * Returns -4 without touching native when either object belongs to a group; otherwise sends
     * the other object's handle (0 for null) with the two booleans under key 131073 and returns
     * the native result.
     */
    public int orderBy(VisualM other, boolean follow, boolean exclusively) {
        final ByteWriter writer = ByteWriter.obtain();
        try {
            if ((other != null && other.getGroup() != null) || getGroup() != null) {
                Log2.e("AlvaZa(MediaObject)", "orderBy is unsupported.");
                return -4;
            }
            writer.write(other == null ? 0L : other.m_lNativeHandle);
            writer.write(follow);
            writer.write(exclusively);
            return native_setData(131073, writer.toByteArray());
        } finally {
            writer.recycle();
        }
    }

    public VisualM addEffect(final int effectType, final EffectParams p, final boolean add) {
        // With add true the blob is rebuilt and the returned type goes to the front of orderIds,
        // ahead of the types recorded while writing.
        final int rawType = updateEffect(!ignoreOrder ? effectType : 0, p, add);
        if (add) {
            orderIds.add(0, rawType);
        }
        return this;
    }

    public VisualM setGroup(final MGroup group) {
        this.group = group;
        native_setArrayData(2, 0, group == null ? 0L : group.m_lNativeHandle);
        return this;
    }

    /**
     * Compares by reference, so passing the same instance again after changing it sends nothing;
     * null clears the native blend data.
     */
    public VisualM setBlend(BlendParameters parameters) {
        if (parameters != blend) {
            blend = parameters;
            if (parameters == null) {
                native_setData(65540, null);
            } else {
                native_setData(65540, parameters.marshall());
            }
            changes.mark(1L);
        }
        return this;
    }

    /**
     * Returns early when both the path and the crop spec equal the stored ones, so an unchanged
     * call sends nothing and marks nothing.
     */
    public VisualM setPathCrop(final String path, int width, int height, Rect cropRect) {
        final CropSpec newSpec = new CropSpec(width, height, cropRect);
        if (EditorUtils.equal(path, this.getPath()) && EditorUtils.equal(cropSpec, newSpec)) {
            return this;
        }
        setData(1, 0L, path);
        // Stores a copy, so the stored spec holds its own Rect apart from the caller's cropRect.
        cropSpec = new CropSpec(newSpec);
        native_setData(65546, cropSpec.toBytes());
        changes.mark(1L);
        return this;
    }

    /**
     * CropSpec equality compares the effect list by reference, so a new list with the same
     * contents still counts as a change and is re-sent.
     */
    public VisualM setPathEffects(final String path, boolean enableManualFace, List<EffectParams> list) {
        final CropSpec newSpec = new CropSpec(list, enableManualFace);
        if (EditorUtils.equal(path, this.getPath()) && EditorUtils.equal(cropSpec, newSpec)) {
            return this;
        }
        setData(1, 0L, path);
        cropSpec = newSpec;
        native_setData(65546, cropSpec.toBytes());
        changes.mark(1L);
        return this;
    }

    public void setTimes(final int start, final int end, final int start1) {
        super.setTimes(start, end, start1, true);
    }

    public void setAnchor(final int type, final int variant, final PointF point) {
        setAnchorData(type, variant, point, true);
    }

    @Override
    public void prepare(int start, int end, EnhanceVideoEditor editor) {
        refreshOrder(false);
        reapplyAnchor();
    }

    public void setAnchor(final int type, final PointF point) {
        setAnchor(type, type, point);
    }

    /**
     * Only types below 512 get extra adjustment records, each written as its own effect with its
     * type recorded in orderIds. getFloat returns negative infinity for absent keys, so the checks
     * skip them: a highlights value of -1 is written, -1.5 or an absent one is not.
     */
    protected void writeAdjustments(final int effectType, final EffectParams p, final ByteWriter data) {
        if (effectType < 512) {
            //writer sharpen.
            float f = p.getFloat("sharpen");
            if (f > 0) {
                final EffectParams sharpen = new EffectParams(f);
                encodeEffect(65555, sharpen, data, true);
            }
            f = p.getFloat("highlights");
            if (f >= -1) {
                //writer custom highlights.
                encodeEffect(4, new EffectParams(f), data, true);
            }
            f = p.getFloat("shadows");
            if (f >= -1) {
                //writer custom shadows.
                encodeEffect(8, new EffectParams(f), data, true);
            }
            f = p.getFloat("lightsensation");
            if (f >= -1) {
                //writer custom lightsensation.
                encodeEffect(5, new EffectParams(f), data, true);
            }
            f = p.getFloat("fadeColor");
            if (f > 0) {
                //writer custom fade color.
                encodeEffect(6, new EffectParams(f), data, true);
            }
        }
    }

    /**
     * The payload is sent as four little-endian bytes under key 0; example: 1 becomes 01 00 00 00.
     * Params go under key 1 only when non-empty.
     */
    protected void setPayload(int payload, byte[] params) {
        setFlag(2048L);
        final ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.rewind();
        bb.putInt(payload);
        native_setData(0, bb.array());
        if (params != null && params.length > 0) {
            native_setData(1, params);
        }
    }

    @Override
    public void setRect(final Rect baseRect, final Rect outputRect) {
        // While the path is missing the rects are ignored unless the applyOutputRectangle switch
        // is enabled.
        if (pathMissing && !EditorUtils.isEnabled("applyOutputRectangle")) {
            return;
        }
        super.setRect(baseRect, outputRect);
        changes.mark(1L);
        // The anchor is re-sent because the interpolator adjusts it against the base and output
        // rects just set.
        reapplyAnchor();
    }

    @Override
    public void setRect(final RectF baseRect, final RectF outputRect) {
        // Unlike the Rect overload, this one does not re-send the anchor.
        super.setRect(baseRect, outputRect);
        changes.mark(1L);
    }

    @Override
    protected void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        setMode(in.readInt());
        // Reads in the order writeToParcel writes; type and variant are not parcelled, so the
        // values currently in the fields are reused.
        setAnchorData(type, variant, (PointF) in.readValue(PointF.class.getClassLoader()), false);
    }

    /**
     * Clears both quad arrays first, and passes variant -1 so no entry is added to array 6.
     */
    public void setQuad(final Quad2 quad) {
        clearQuad();
        setQuad(quad, -1, 0);
    }

    /**
     * Appends four entries to array 5: three handles and then the order value, all zero when quad
     * is null. Array 6 gets an entry only for a non-negative variant.
     */
    @Deprecated
    public void setQuad(final Quad2 quad, int variant, int extend) {
        long quadOrder = 0;
        if (quad != null) {
            native_setArrayData(5, -1, quad.getHandleA());
            native_setArrayData(5, -1, quad.getHandleB());
            native_setArrayData(5, -1, quad.getHandleC());
            quadOrder = quad.getHandleD();
        } else {
            native_setArrayData(5, -1, 0L);
            native_setArrayData(5, -1, 0L);
            native_setArrayData(5, -1, 0L);
        }
        native_setArrayData(5, -1, quadOrder);
        if (variant >= 0) {
            // Example: variant 2 with extend 1 appends (1L << 32) | 2.
            native_setArrayData(6, -1, variant | ((long) extend << 32));
        }
        changes.mark(1L);
    }

    void setTimelineHeight(final T entry) {
        // Writes to key 11, the same key getNativeHeight reads.
        native_setData(11, entry.getId());
    }

    /**
     * A keyframe with its own byte form for the native side (writeBytes) and a Parcel form
     * (writeToParcel paired with the Parcel constructor).
     */
    public static class KeyFrame implements Parcelable {
        public static final Creator<KeyFrame> CREATOR = new Creator<KeyFrame>() {
            @Override
            public KeyFrame createFromParcel(final Parcel source) {
                return new KeyFrame(source);
            }

            @Override
            public KeyFrame[] newArray(final int size) {
                return new KeyFrame[size];
            }
        };
        private long time;
        private float value = Float.NaN;
        private PointF pivot = new PointF(0.5F, 0.5F);
        private RectF cropRect;
        private RectF rect;
        private Animation2 animation = Animation2.MOVE;
        private Interpolation interpolation = Interpolation.LINER;
        private PointF point = new PointF();
        private int index;
        private int flags;
        private Quad2 quad;

        public KeyFrame(long time, RectF rectF, int flags) {
            this(time, rectF, flags, null);
        }

        public KeyFrame(final long time, final RectF rectF, int flags, PointF pivot) {
            this.time = time;
            this.rect = rectF;
            this.flags = flags;
            // A null pivot replaces the default centre pivot, and writeBytes then writes that
            // null.
            this.pivot = pivot;
        }

        public KeyFrame(final long time, final Quad2 quad) {
            this.time = time;
            setQuad(quad);
        }

        public KeyFrame(final long startTime, PointF point, float value) {
            this.time = startTime;
            this.setPoint(point, value);
        }

        /**
         * Reads fields in the exact order writeToParcel writes them; point and value are not in
         * the parcel, so a restored frame keeps point at the origin and value NaN.
         */
        protected KeyFrame(final Parcel in) {
            this.time = in.readLong();
            this.index = in.readInt();
            this.flags = in.readInt();
            this.pivot = in.readParcelable(PointF.class.getClassLoader());
            this.cropRect = in.readParcelable(RectF.class.getClassLoader());
            this.rect = in.readParcelable(RectF.class.getClassLoader());
            this.animation = Animation2.valueOf(in.readInt());
            this.interpolation = Interpolation.valueOf(in.readInt());
            this.quad = in.readParcelable(Quad2.class.getClassLoader());
        }

        public float getValue() {
            return value;
        }

        public KeyFrame setIndex(final int index) {
            this.index = index;
            return this;
        }

        public KeyFrame setPoint(PointF p, float value) {
            // Skips all work only when the point and a non-NaN value are both unchanged; a NaN
            // value always falls through.
            if (point.equals(p) && this.value == value && !Float.isNaN(value)) {
                //same point.
            } else {
                if (p != null) {
                    point = new PointF(p.x, p.y);
                }
                // Values are capped at 1,000,000 and NaN is kept as NaN.
                this.value = !Float.isNaN(value) ? Math.min(1000000, value) : Float.NaN;
                if (rect == null) {
                    rect = new RectF();
                }
                if (!Float.isNaN(this.value)) {
                    // Example: point (10, 20) with value 0.5 sets rect to left 10, top 20, right
                    // 500, bottom 500; a NaN value leaves rect as created or as it was.
                    rect.set(point.x, point.y, this.value * 1000, this.value * 1000);
                }
            }
            return this;
        }

        public KeyFrame setQuad(final Quad2 quad) {
            this.quad = new Quad2(quad);
            return this;
        }

        /**
         * Quad flags, index and order are written only when a quad is set; the trailing point is
         * its centre, or null without a quad.
         */
        protected void writeBytes(final ByteWriter writer) {
            writer.write(time);
            writer.write(index);
            writer.write(flags);
            writer.write(pivot);
            writer.write(cropRect);
            writer.write(rect);
            writer.write(animation.ordinal());
            writer.write(interpolation.ordinal());
            PointF p = null;
            if (quad != null) {
                writer.write(quad.getFlags());
                writer.write(quad.getIndex());
                writer.write(quad.getOrder());
                p = quad.getCenter();
            }
            writer.write(p);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public KeyFrame setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeLong(this.time);
            dest.writeInt(this.index);
            dest.writeInt(this.flags);
            dest.writeParcelable(this.pivot, flags);
            dest.writeParcelable(this.cropRect, flags);
            dest.writeParcelable(this.rect, flags);
            dest.writeInt(this.animation.ordinal());
            dest.writeInt(this.interpolation.ordinal());
            dest.writeParcelable(this.quad, flags);
        }
        // >>> added for callers: KeyFrame
        public float getTime() { return 0; }
        public void setOpacity(int opacity) {}
        public void setRotate(int rotate) {}
        // <<< added for callers: KeyFrame
    }

    void setTimelineWidth(T entry) {
        native_setData(12, entry.getId());
    }

    public void setAnimation(final Animation2 dt) {
        // Passes LINER explicitly, so an interpolator's own interpolation is not used on this
        // path.
        applyAnimation(dt, Interpolation.LINER, null);
    }

    public void setAnimation(final Animation2 dt, final Interpolation interpolation) {
        applyAnimation(dt, interpolation, null);
    }

    public void setAnimation(final Animation2 dt, final Interpolator interpolator) {
        // Passes null interpolation so the interpolator supplies it, falling back to LINER.
        applyAnimation(dt, null, interpolator);
    }

    @Override
    protected void setPath(String path) {
        // Substitutes the placeholder when a path not starting with "main" (case-insensitive) does
        // not exist and the placeholder does; start and locked state come from the placeholder's
        // config.
        if (path != null && !path.toLowerCase().startsWith("main") && !EnhanceVideoEditor.exists(path) && EnhanceVideoEditor.exists(EnhanceVideoEditor.placeholder())) {
            final EditorVideoConfig config = new EditorVideoConfig();
            EnhanceVideoEditor.fill(EnhanceVideoEditor.placeholder(), config, null);
            this.setStart(config.getStart());
            this.setLocked(config.isLocked());
            if (getMediaType() != 5) {
                // setMode is called before pathMissing is set, since setMode ignores calls once
                // pathMissing is true.
                this.setMode(1);
            }
            Log2.w("AlvaZa(MediaObject)", "Media path " + path + " not exists.");
            this.setCrop((Rect) null);
            // From here on setMode is ignored, setCropAndOutput sends empty rects and
            // setRect(Rect, Rect) returns early unless its switch is enabled.
            pathMissing = true;
            path = EnhanceVideoEditor.placeholder();
        }
        super.setPath(path);
    }

    public void setEffects(final List<EffectParams> effectParams) {
        this.setEffects(effectParams, true);
    }

    /**
     * Null or empty input becomes one default effect of type 0, so the blob is always rebuilt with
     * at least one record.
     */
    public void setEffects(List<EffectParams> effectParams, boolean reset) {
        if (effectParams == null || effectParams.size() == 0) {
            final EffectParams temp = new EffectParams();
            temp.effectType = 0;
            effectParams = Collections.singletonList(temp);
        }
        for (int i = 0; i < effectParams.size(); i++) {
            // Only the first entry passes add true, which clears and restarts the blob; the rest
            // are appended.
            this.addEffect(effectParams.get(i).effectType, effectParams.get(i), i == 0);
        }
        this.refreshOrder(reset);
    }

    protected void setWord(boolean word, boolean mark) {
        if (isWord() != word) {
            if (word) {
                setFlag(512L);
            } else {
                clearFlag(512L);
            }
            if (mark) {
                changes.mark(2L);
            }
        }
    }

    public VisualM setOther(boolean other) {
        return applyOther(other, true);
    }

    public void setLocked(boolean locked) {
        if (locked) {
            setFlag(2097152L);
        } else {
            clearFlag(2097152L);
        }
    }

    public void setHidden(final boolean hidden) {
        if (hidden) {
            setFlag(2L);
        } else {
            clearFlag(2L);
        }
    }

    /**
     * Packs width into the high 32 bits and height into the low bits; example: 1920 by 1080 sends
     * (1920L << 32) | 1080. A non-positive side sends 0.
     */
    protected void setSizeNative(final int width, final int height) {
        if (width > 0 && height > 0) {
            native_setData(24, (long) width << 32 | height);
        } else {
            native_setData(24, 0);
        }
    }

    /**
     * Uses the crop when it is non-empty, otherwise the orientation-aware width and height;
     * example: a 1920 by 1080 crop gives about 1.78.
     */
    public float getAspectRatio() {
        final Rect cropRect = getCropRect();
        if (!cropRect.isEmpty()) {
            return (float) cropRect.width() / (float) cropRect.height();
        } else {
            return (float) getWidth() / getHeight();
        }
    }

    public int getAlpha() {
        return native_getInteger(21);
    }

    @Deprecated
    public void clearQuad() {
        native_removeArrayData(5);
        native_removeArrayData(6);
    }

    /**
     * 获取素材路径
     */
    protected String getPath() {
        return this.getStringValue(1);
    }

    @Override
    public boolean resetDirty(int start, int end) {
        this.dirty = false;
        return super.resetDirty(start, end);
    }

    public void setAutoFit(final boolean enabled) {
        applyAutoFit(enabled, true);
    }

    protected int getCurrentOrder() {
        // Reads key 4, the value refreshOrder and setAdjustment write.
        return (int) native_getLong(4);
    }

    public int getBaseWidth() {
        return super.getWidth();
    }

    public VisualM resetOrder() {
        return refreshOrder(true);
    }

    public MGroup getGroup() {
        return group;
    }

    /**
     * Only mode 0 with a non-empty base rect uses the base rect's ratio; every other case falls
     * back to getAspectRatio.
     */
    @Override
    public float getDisAspectRatio(final float defaultRatio) {
        final Rect baseRect = getBaseRect();
        if (getMode() == 0 && !baseRect.isEmpty()) {
            return (float) baseRect.width() / (float) baseRect.height();
        }
        return getAspectRatio();
    }

    public VisualM setSmooth(boolean enabled) {
        if (enabled) {
            setFlag(16384L);
        } else {
            clearFlag(16384L);
        }
        return this;
    }

    /**
     * Updates both the field and native data key 1, and does neither while the path is missing.
     */
    public VisualM setMode(final int mode) {
        if (!pathMissing) {
            this.mode = mode;
            setData(1, mode);
        }
        return this;
    }

    @Override
    public int getWidth() {
        // Orientations 90 and 270 swap the sides; example: a 1920 by 1080 base at 90 reports width
        // 1080. A negative value such as -90 also swaps, since -90 % 180 is -90.
        int r = getOrientation();
        if (r % 180 == 0) {
            return getBaseWidth();
        }
        return getBaseHeight();
    }

    public VisualM setEnabled(final boolean enabled) {
        // Read only by applyEffect on a first write, where it decides whether a type of 512 or
        // more gets a leading effect-0 adjustments record.
        this.enabled = enabled;
        return this;
    }

    public void setAlpha(final int alpha) {
        native_setData(21, alpha);
        changes.mark(1L);
    }

    public void setActive(final boolean active) {
        if (active) {
            setFlag(1L);
        } else {
            clearFlag(1L);
        }
    }

    @Override
    public int getHeight() {
        int r = getOrientation();
        if (r % 180 == 0) {
            return getBaseHeight();
        }
        return getBaseWidth();
    }

    public void setAnchorIndex(int variant) {
        setAnchor(variant, new PointF(0.5F, 0.5F));
    }

    public void setFlip(final boolean flip) {
        setFlip(flip, true);
    }

    public void setTrim(final int start, final int end) {
        setStart(start);
        setEnd(end);
    }

    @Override
    public M setSizeBase(int width, int height) {
        return setSize(width, height);
    }

    public Animation2 getAnimation() {
        // Keeps the low 16 bits of key 13, the animation ordinal packed there by applyAnimation;
        // out-of-range values map to STATIC.
        return Animation2.valueOf(native_getInteger(13) & 0xFFFF);
    }

    public VisualM addEffectAt(final int effectType, final EffectParams params) {
        return addEffect(effectType, params, false);
    }

    public VisualM refreshOrder(boolean mark) {
        // An empty orderIds sends 0.
        native_setData(4, !orderIds.isEmpty() ? orderIds.get(0) : 0L);
        if (mark) {
            changes.mark(1L);
        }
        return this;
    }

    public void setCrop(final Rect rect) {
        setCropAndOutput(rect, null);
    }

    public void loadPath(final String path) {
        setData(1, 0L, path);
    }

    /**
     * Flag 65536 marks the flip and flag 131072 follows the mark argument; unflipping clears both,
     * and the change is always marked.
     */
    public void setFlip(final boolean flip, final boolean mark) {
        if (flip) {
            setFlag(65536L);
            if (mark) {
                setFlag(131072L);
            } else {
                clearFlag(131072L);
            }
        } else {
            clearFlag(65536L);
            clearFlag(131072L);
        }
        changes.mark(2L);
    }

    public boolean isOther() {
        return hasFlag(64L);
    }

    public int getBaseHeight() {
        return super.getHeight();
    }

    public Rect getOutputRect() {
        return readRect(native_getLong(15));
    }

    public int getType() {
        return type;
    }

    public void setEffectType(int type) {
        setEffect(type, null);
    }

    public void setRotation(final int rot) {
        // Integer division truncates toward zero to a multiple of 90; example: 135 becomes 90 and
        // -100 becomes -90.
        final int r = rot / 90 * 90;
        long old = native_getLong(20);
        // Only the low 32 bits of key 20 are replaced; the high 32 bits of the stored value are
        // kept.
        native_setData(20, (old & ~0xFFFFFFFFL) | (r & 0xFFFFFFFFL));
        changes.mark(1L);
    }

    public void setMarker(final boolean marker) {
        if (marker) {
            setFlag(256L);
        } else {
            clearFlag(256L);
        }
    }

    @Override
    public void release() {
        // Detaches from its group before the base release so the group no longer lists this
        // object.
        if (group != null) {
            group.remove(this);
        }
        super.release();
    }

    /**
     * Replaces every effect with this single one, because setEffects rebuilds the blob from the
     * first entry.
     */
    public void setEffect(int type, EffectParams params) {
        //Only one can be set.
        if (params == null) {
            params = new EffectParams();
        }
        params.effectType = type;
        this.setEffects(Collections.singletonList(params));
    }

    public void setRect(final Rect rect) {
        setRect(rect, null);
    }

    public void setCropAndOutput(Rect cropRect, Rect rect) {
        // A missing path forces both rects to null, so keys 16 and 17 are both set to 0.
        if (pathMissing) {
            cropRect = null;
            rect = null;
        }
        long value = cropRect != null ? toNativeRect(cropRect) : 0;
        native_setData(16, value);
        // Example: with animation MOVE, a crop of 0, 0, 100, 100 and a null output rect, the
        // output key also gets that crop.
        if (getAnimation().ordinal() > Animation2.STATIC.ordinal() && cropRect != null && !cropRect.isEmpty() && (rect == null || rect.isEmpty())) {
            rect = new Rect(cropRect);
        }
        value = rect != null ? toNativeRect(rect) : 0;
        native_setData(17, value);
        changes.mark(1L);
    }

    public void setRect(final RectF rect) {
        setRect(rect, null);
    }

    public void setLayer(final int layer) {
        setTimes(-1, -1, layer);
    }

    protected void applyAutoFit(boolean enabled, boolean mark) {
        // Flag 128; marking uses category 2 like the other flag changes, and only when mark is
        // true.
        if (enabled) {
            setFlag(128L);
        } else {
            clearFlag(128L);
        }
        if (mark) {
            changes.mark(2L);
        }
    }

    public boolean setAdjustment(final int effect, final float value) {
        // Acts only while the marker flag 256 is set and only for effects 65547 or 65548; any
        // other call returns false and writes nothing.
        if (hasFlag(256L) && (effect == 65547 || effect == 65548)) {
            // NaN becomes 0.45; the value times 100 is truncated to a long and placed in the high
            // 32 bits; example: 0.5f gives 50L << 32.
            final long lout = ((long) ((Float.isNaN(value) ? 0.45f : value) * 100.0f)) << 32;
            setData(2, effect | lout);
            // Re-sends the current order value after the adjustment write.
            native_setData(4, getCurrentOrder());
            return true;
        }
        return false;
    }

    public void setAutoSizeEnabled(boolean enabled) {
        setWord(enabled, true);
    }

    int getNativeWidth() {
        return this.native_getInteger(12);
    }

    int getNativeHeight() {
        return this.native_getInteger(11);
    }

    public boolean isWord() {
        return hasFlag(512L);
    }

    public Rect getBaseRect() {
        return readRect(native_getLong(14));
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes mode then anchor, the order readFromParcel reads them in.
        super.writeToParcel(dest, flags);
        dest.writeInt(mode);
        dest.writeValue(anchor);
    }

    public void setIgnoreOrder(boolean ignoreOrder) {
        this.ignoreOrder = ignoreOrder;
    }

    /**
     * Ordinals are what go to native, so reordering the constants changes the values sent.
     */
    public enum Animation2 {
        STATIC, MOVE, ZOOM_IN, ZOOM_OUT, FADE_IN, FADE_OUT, EXPAND, SCROLL, SHAKE, STRETCH;

        public static Animation2 valueOf(int value) {
            // Out-of-range values map to STATIC instead of throwing.
            if (value < 0 || value >= values().length) {
                return STATIC;
            }
            return values()[value];
        }
        // >>> added for callers: Animation2
        public Object loadPath(String path) { return null; }
        public Object setClip(Rect clip) { return null; }
        public Object setFrame(Rect frame, Object object) { return null; }
        public Object setPosition(int x, int y) { return null; }
        public Object setSource(String path, int firstValue, int secondValue, Object object) { return null; }
        public Object setType(com.alvaza.internal.editor.modal.VisualM.AnimType type) { return null; }
        // <<< added for callers: Animation2
    }

    /**
     * Named typed values plus a string map, serialized by write into one effect record; the float
     * put overloads ignore a NaN start, so a default-constructed instance has no "default" entry.
     */
    public static final class EffectParams {
        public int effectType;
        private int mask;
        private int tag;
        private int startX;
        private int startY;
        private HashMap<String, KeyValue<?>> values = new HashMap<>();
        private final HashMap<String, String> strings = new HashMap<>();

        /**
         * Copies map entries, not the value objects, so both instances share the same KeyValue
         * objects.
         */
        public EffectParams(final EffectParams src) {
            this();
            values.putAll(src.values);
            strings.putAll(src.strings);
            startX = src.startX;
            startY = src.startY;
            this.mask = src.mask;
            this.tag = src.tag;
            this.effectType = src.effectType;
        }

        private float getFloat(String key) {
            // Negative infinity means absent or not a float, which writeAdjustments relies on to
            // skip keys.
            float temp = Float.NEGATIVE_INFINITY;
            if (values.containsKey(key) && values.get(key) instanceof FloatValue) {
                temp = ((FloatValue) values.get(key)).getStart();
            }
            return temp;
        }

        EffectParams copy() {
            return new EffectParams(this);
        }

        public EffectParams() {
            this(Float.NaN);
        }

        public EffectParams(float value) {
            this(value, value, Interpolation.LINER);
        }

        public EffectParams(float s, float e, Interpolation type) {
            setDefault(s, e, type);
        }

        public EffectParams setDefault(float value) {
            return setDefault(value, value, Interpolation.LINER);
        }

        public EffectParams setDefault(float s, float e, Interpolation type) {
            return put("default", s, e, type);
        }

        public EffectParams(int value) {
            this(value, value);
        }

        public EffectParams(int s, int e) {
            // Integer values are always stored, unlike the float overloads, which ignore NaN.
            put("default", s, e);
        }

        public EffectParams(RectF rectF) {
            put("default", rectF);
        }

        /**
         * Only one path string is written, picked in this priority: acvfitlerpath,
         * lookupfilterpath, path_resource, stringshader, else null.
         */
        private String findPath() {
            if (strings.containsKey("acvfitlerpath")) {
                return strings.get("acvfitlerpath");
            }
            if (strings.containsKey("lookupfilterpath")) {
                return strings.get("lookupfilterpath");
            }
            if (strings.containsKey("path_resource")) {
                return strings.get("path_resource");
            }
            if (strings.containsKey("stringshader")) {
                return strings.get("stringshader");
            }
            return null;
        }

        public EffectParams setEffectType(final int effectType) {
            this.effectType = effectType;
            return this;
        }

        /**
         * Bits only accumulate: example: setMask(0x3, 2) ORs in 0x3 and 0x20000, and earlier bits
         * are never cleared here.
         */
        public EffectParams setMask(final int value, final int ext) {
            mask |= value & 0xFFFF;
            mask |= ext << 16;
            return this;
        }

        public EffectParams setMask16(final boolean mask16) {
            if (mask16) {
                addMask(1 << 4);
            } else {
                removeMask(1 << 4);
            }
            return this;
        }

        public EffectParams put(String name, float value) {
            return put(name, value, value, Interpolation.LINER);
        }

        public EffectParams put(String name, float s, float e) {
            return put(name, s, e, Interpolation.LINER);
        }

        public EffectParams put(String name, float s, float e, Interpolation type) {
            // A NaN start stores nothing; a NaN end copies the start, so put("a", 2f, NaN) stores
            // 2 to 2.
            if (!Float.isNaN(s)) {
                if (Float.isNaN(e)) {
                    e = s;
                }
                values.put(name, new FloatValue(s, e, type));
            }
            return this;
        }

        public EffectParams put(String name, int value) {
            return put(name, value, value, Interpolation.LINER);
        }

        public EffectParams put(String name, int s, int e) {
            return put(name, s, e, Interpolation.LINER);
        }

        public EffectParams put(String name, int s, int e, Interpolation type) {
            values.put(name, new IntPairValue(s, e, type));
            return this;
        }

        public EffectParams put(String name, final Point s) {
            return put(name, s, null, Interpolation.LINER);
        }

        public EffectParams put(String name, final Point s, final Point e, Interpolation type) {
            values.put(name, new PointValue(s, e, type));
            return this;
        }

        public EffectParams put(String name, final PointF s) {
            return put(name, s, null, Interpolation.LINER);
        }

        public EffectParams put(String name, final PointF s, final PointF e) {
            return put(name, s, e, Interpolation.LINER);
        }

        public EffectParams put(String name, final PointF s, final PointF e, Interpolation type) {
            values.put(name, new PointFValue(s, e, type));
            return this;
        }

        public EffectParams put(String name, final Rect value) {
            return put(name, value, null, Interpolation.LINER);
        }

        public EffectParams put(String name, final Rect s, final Rect e, Interpolation type) {
            values.put(name, new RectValue(s, e, type));
            return this;
        }

        public EffectParams put(String name, final RectF value) {
            return put(name, value, null, Interpolation.LINER);
        }

        public EffectParams put(String name, final RectF s, final RectF e) {
            return put(name, s, e, Interpolation.LINER);
        }

        public EffectParams put(String name, final RectF s, final RectF e, Interpolation type) {
            values.put(name, new RectFValue(s, e, type));
            return this;
        }

        public EffectParams put(String name, String value) {
            strings.put(name, value);
            return this;
        }

        public EffectParams put(String name, byte[] value) {
            values.put(name, new BytesValue(value));
            return this;
        }

        public EffectParams put(String name, PointF[] value) {
            values.put(name, new PointsValue(value));
            return this;
        }

        /**
         * Drops the twelve adjustment keys and keeps the rest; keepAdjustments keeps exactly those
         * twelve.
         */
        void removeAdjustments() {
            final HashMap<String, KeyValue<?>> temp = new HashMap<>();
            for (final String key : values.keySet()) {
                if (key.equals("brightness")
                        || key.equals("contrast") || key.equals("exposure")
                        || key.equals("saturation")
                        || key.equals("temperature")
                        || key.equals("tint") || key.equals("feather")
                        || key.equals("sharpen")
                        || key.equals("highlights") || key.equals("shadows")
                        || key.equals("lightsensation")
                        || key.equals("fadeColor")) {

                    continue;
                }
                temp.put(key, values.get(key));
            }
            values = temp;
        }

        /**
         * Layout: mask, tag, startX, startY, entry count, then name and value for each entry in
         * HashMap iteration order, then the chosen path and the ffmpegFilter string.
         */
        public void write(final ByteWriter data) {
            data.write(mask);
            data.write(tag);
            data.write(startX);
            data.write(startY);
            data.write(values.size());
            for (final String name : values.keySet()) {
                final KeyValue<?> keyValue = values.get(name);
                if (keyValue != null) {
                    data.write(name);
                    keyValue.write(data);
                } else {
                    // A null value still writes a null name and a zero float entry so the record
                    // count written above stays matched.
                    data.write((String) null);
                    new FloatValue(0, 0, Interpolation.LINER).write(data);
                }
            }
            //filter path or shader
            data.write(findPath());
            data.write(strings.get("ffmpegFilter"));
        }

        public EffectParams removeMask(final int value) {
            mask &= ~value;
            return this;
        }

        public EffectParams addMask(final int value) {
            // Only the low 16 bits are added here, while removeMask clears any bits given.
            mask |= value & 0xFFFF;
            return this;
        }

        public EffectParams setTag(final int tag) {
            this.tag = tag;
            return this;
        }

        public EffectParams setStart(final int startX, final int startY) {
            this.startX = startX;
            this.startY = startY;
            return this;
        }

        public EffectParams putRange(String name, int value) {
            return this.putRange(name, value, value, null);
        }

        public EffectParams putRange(String name, int s, int e) {
            return putRange(name, s, e, null);
        }

        public EffectParams putRange(String name, int s, int e, Interpolation interpolation) {
            // IntRangeValue sets kind 1, which is how the record differs from an IntPairValue with
            // the same numbers.
            values.put(name, new IntRangeValue(s, e, interpolation));
            return this;
        }

        void keepAdjustments() {
            final HashMap<String, KeyValue<?>> temp = new HashMap<>();
            for (final String key : values.keySet()) {
                if (key.equals("brightness") || key.equals("contrast")
                        || key.equals("exposure") || key.equals("saturation")
                        || key.equals("temperature") || key.equals("tint")
                        || key.equals("sharpen") || key.equals("highlights")
                        || key.equals("shadows")
                        || key.equals("lightsensation")
                        || key.equals("fadeColor") || key.equals("feather")) {

                    temp.put(key, values.get(key));
                }
            }
            // Besides keeping only adjustments, it resets the start point to 0, 0 and drops every
            // string, so no path or filter is written for the copy.
            this.setStart(0, 0);
            values = temp;
            strings.clear();
        }

        // >>> added for callers: EffectParams
        public int filterId;
        public int maskId;
        public int type;
        public void addDuration(int duration) {}
        public void addTimeRange(int start, int end) {}
        public void attach(long handle) {}
        public com.alvaza.internal.editor.modal.VisualM.EffectParams put(float value) { return put("default", value); }
        public com.alvaza.internal.editor.modal.VisualM.EffectParams put(int s, int e) { return put("default", s, e); }
        public void putInt(String name, int value) {}
        public void putInt(String name, int s, int e) {}
        public void setDuration(int duration) {}
        public void setParam(String name, PointF value) {}
        public void setParam(String name, float value) {}
        public void setParam(String name, int value) {}
        public void setTimeRange(int start, int end) {}
        public void writeTo(ByteWriter data) {}
        // <<< added for callers: EffectParams
    }

    /**
     * Base for the typed values; each writes start, end, interpolation ordinal (0 when null) and
     * kind, which stays 0 unless a subclass sets it.
     */
    private static class KeyValue<T> {
        private final Interpolation interpolation;
        private final T start;
        private final T end;
        private int kind;

        KeyValue(T s, T e, Interpolation interpolation) {
            this.interpolation = interpolation;
            this.start = s;
            this.end = e;
        }

        public KeyValue<T> setKind(int kind) {
            this.kind = kind;
            return this;
        }

        public T getStart() {
            return start;
        }

        public void write(final ByteWriter writer) {
            writer.write(start);
            writer.write(end);
            writer.write(interpolation != null ? interpolation.ordinal() : 0);
            writer.write(kind);
        }
    }

    private static class FloatValue extends KeyValue<Float> {
        FloatValue(float s, float e, Interpolation interpolation) {
            super(s, e, interpolation);
        }

    }

    private static class IntPairValue extends KeyValue<Integer> {

        IntPairValue(int s, int e, Interpolation interpolation) {
            super(s, e, interpolation);
        }
    }

    private static class IntRangeValue extends KeyValue<Integer> {

        IntRangeValue(int s, int e, Interpolation interpolation) {
            super(s, e, interpolation);
            this.setKind(1);
        }
    }

    private static class RectFValue extends KeyValue<RectF> {

        RectFValue(RectF s, RectF e, Interpolation interpolation) {
            super(s, e, interpolation);
        }
    }

    private static class PointFValue extends KeyValue<PointF> {
        PointFValue(PointF s, PointF e, Interpolation interpolation) {
            super(s, e, interpolation);
        }
    }

    /* byte[] */
    private static class BytesValue extends KeyValue<byte[]> {

        /**
         * Byte arrays and point arrays carry only a start; end and interpolation are null, so the
         * ordinal written is 0.
         */
        BytesValue(byte[] s) {
            super(s, null, null);
        }

    }

    /* PointF[] */
    private static class PointsValue extends KeyValue<PointF[]> {

        PointsValue(PointF[] s) {
            super(s, null, null);
        }
    }

    private static class PointValue extends KeyValue<Point> {

        PointValue(Point s, Point e, Interpolation interpolation) {
            super(s, e, interpolation);
        }
    }

    private static class RectValue extends KeyValue<Rect> {

        RectValue(Rect s, Rect e, Interpolation interpolation) {
            super(s, e, interpolation);
        }
    }

    /**
     * What setPathCrop or setPathEffects last sent under key 65546; kept so an identical repeat
     * call can return early.
     */
    private static class CropSpec {
        private final int width;
        private final int height;
        private final Rect rect;
        private boolean autoApply;
        private List<EffectParams> effects;

        public CropSpec(int width, int height, Rect rect) {
            this.width = width;
            this.height = height;
            this.rect = new Rect(rect);
        }

        public CropSpec(CropSpec spec) {
            this(spec.width, spec.height, spec.rect);
            this.effects = spec.effects;
            this.autoApply = spec.autoApply;
        }

        public CropSpec(List<EffectParams> effectParams, boolean manualFace) {
            this.width = 0;
            // The effects form always uses width 0, height 0xff and no rect.
            this.height = 0xff;
            this.rect = null;
            this.autoApply = manualFace;
            this.effects = effectParams;
        }

        private byte[] encodeEffects() {
            final ByteWriter out = ByteWriter.obtain();
            try {
                if (effects != null) {
                    for (final EffectParams e : effects) {
                        // Each effect record is prefixed with 6 before its EffectParams bytes.
                        out.write(6);
                        e.write(out);
                    }
                }
                return out.toByteArray();
            } finally {
                out.recycle();
            }
        }

        /**
         * Layout: width, height, rect, autoApply, then the encoded effects as one byte array.
         */
        byte[] toBytes() {
            final ByteWriter writer = ByteWriter.obtain();
            try {
                writer.write(width);
                writer.write(height);
                writer.write(rect);
                writer.write(autoApply);
                writer.write(encodeEffects());
                return writer.toByteArray();
            } finally {
                writer.recycle();
            }
        }

        @Override
        public boolean equals(Object o) {
            // The effects list is compared by reference, not by contents.
            if (super.equals(o)) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            final CropSpec that = (CropSpec) o;
            return EditorUtils.equal(that.rect, rect) && that.width == width && that.height == height &&
                    that.effects == effects && that.autoApply == autoApply;
        }
    }

    public static enum Interpolation {
        LINER, ACCELERATE_DECELERATE, ACCELERATE, DECELERATE, CYCLE;

        /**
         * Out-of-range values map to LINER, matching the default used elsewhere when no
         * interpolation is given.
         */
        public static Interpolation valueOf(int value) {
            if (value < 0 || value >= Interpolation.values().length) {
                return Interpolation.LINER;
            }
            return values()[value];
        }
    }
    // >>> added for callers: VisualM
    public void setAlpha(float alpha) { setAlpha((int) (alpha * 255)); }
    public enum AnimType { MOVE, STATIC, TYPE_GROUP, TYPE_IN, TYPE_OUT }
    public enum AnimationMode { STATIC, MOVE }
    // <<< added for callers: VisualM
}

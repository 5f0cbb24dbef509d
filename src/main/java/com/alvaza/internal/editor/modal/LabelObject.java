/*
 * Keeps a text label's styling in a serializable Attributes record and sends it to the native
 * object as one byte buffer under key 65543. Setters change Attributes and mark change bit 8.
 * attach() always sends the buffer, while update() sends it only when bit 8 is marked, after first
 * updating any bound VisualM. Position and font size reach native separately, as a rectangle set
 * by setPosition. getSize() reads the size back from native through a lazily built cache, which
 * invalidate() and each send mark as stale.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.ByteWriter;
import com.alvaza.internal.editor.utils.Log2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LabelObject extends SEO {

    /**
     * Parcel creator; createFromParcel goes through the Parcel constructor, so it restores only
     * what readFromParcel reads.
     */
    public static final Parcelable.Creator<LabelObject> CREATOR = new Parcelable.Creator<LabelObject>() {
        @Override
        public LabelObject createFromParcel(Parcel source) {
            return new LabelObject(source);
        }

        @Override
        public LabelObject[] newArray(int size) {
            return new LabelObject[size];
        }
    };
    /**
     * Single source of label styling; it is written to Parcels as a Java-serialized object and to
     * native as the ByteWriter layout built by Attributes.write.
     */
    private Attributes attributes = new Attributes();
    private PointF position = new PointF();
    /**
     * Capped at 32 by setPosition; together with position it forms the native rectangle under key
     * 14.
     */
    private float fontSize;
    private VisualM visual;
    /**
     * True when cache.size may no longer match native; set by invalidate() and by every syncNative
     * send, cleared by refreshCache.
     */
    private boolean dirty;
    private Cache cache;

    public LabelObject() {
        setType(0);
        setPlaybackOptions(true, false);
        setDisplayOptions(true, false);
        native_removeArrayData(3);
        setEnabled(true);
        // position is the fresh (0,0) PointF and fontSize is still 0, so the 1f differs and the
        // branch runs: native key 14 gets the rectangle (0, 0, 1000, 1000).
        setPosition(position, 1f);
        // Drops the marks made by the setup calls above, so a new label starts with no pending
        // changes.
        changes.clear();
    }

    /**
     * Unlike the no-arg constructor, this skips the type/option setup; position, fontSize, visual
     * and cache keep their field defaults, and only base state plus attributes come from the
     * Parcel.
     */
    public LabelObject(Parcel in) {
        readFromParcel(in);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        attributes = (Attributes) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(attributes);
    }

    @Override
    public void enableRepeat(boolean noSyncTimeLine) {
        Log2.w("AlvaZa(MediaObject)", "LabelObject not support enableRepeat");
    }

    /**
     * Returns false so callers can tell the time range was not applied; the range stays as the
     * base class had it.
     */
    @Override
    public boolean setTimeRange(int start, int end) {
        Log2.w("AlvaZa(MediaObject)", "LabelObject not support setTimeRange");
        return false;
    }

    /**
     * Trim range is the one range operation kept; it goes straight to the base class.
     */
    @Override
    public void setTrimRange(int trimIn, int trimOut) {
        super.setTrimRange(trimIn, trimOut);
    }

    @Override
    public void setClipRectangle(Rect clipBegin, Rect clipEnd) {
        Log2.w("AlvaZa(MediaObject)", "LabelObject not support setClipRectangle");
    }

    @Override
    public void setShowRectangle(Rect showBegin, Rect showEnd) {
        Log2.w("AlvaZa(MediaObject)", "LabelObject not support setShowRectangle");
    }

    @Override
    public void setShowRectangle(RectF showBegin, RectF showEnd) {
        Log2.w("AlvaZa(MediaObject)", "LabelObject not support setShowRectangle");
    }

    /**
     * Returns false without storing the path, since a label has no media file.
     */
    @Override
    public boolean addMediaFilePath(long lNativeObject, String szPath) {
        Log2.w("AlvaZa(MediaObject)", "LabelObject not support addMediaFilePath");
        return false;
    }

    @Override
    public void setIntrinsicSize(int w, int h) {
        Log2.w("AlvaZa(MediaObject)", "LabelObject not support setIntrinsicSize");
    }

    /**
     * Sends the attributes to native even when no change is marked, so an attached label starts
     * with native state that matches attributes.
     */
    @Override
    public void attach(int nDuration, int trimOut, EnhanceVideoEditor videoEditor) {
        super.attach(nDuration, trimOut, videoEditor);
        syncNative(true);
    }

    public void setPosition(PointF p) {
        setPosition(p, fontSize);
    }

    /**
     * Only stores anything when point or size differs. A null p is stored as no point, but
     * fontSize and the native rectangle are still updated and change bit 1 is marked.
     */
    public void setPosition(PointF p, float fontSize) {
        if (!position.equals(p) || this.fontSize != fontSize) {
            if (p != null)
                position = new PointF(p.x, p.y);
            // Example: fontSize 50 becomes 32, so the rectangle sent is (x, y, 32000, 32000);
            // fontSize 12 gives (x, y, 12000, 12000).
            this.fontSize = Math.min(32, fontSize);
            native_setData(14,
                    toNativeRect(new RectF(position.x, position.y, this.fontSize * 1000, this.fontSize * 1000)));
            changes.mark(1L);
        }
    }

    /**
     * Keeps the current position and reuses setPosition's cap and change check.
     */
    public LabelObject setFontSize(float size) {
        setPosition(position, size);
        return this;
    }

    /**
     * Breaks the native link to the visual (array slot 2, index 1) before the base release, so the
     * link is gone when base cleanup runs.
     */
    @Override
    public void release() {
        visual = null;
        native_setArrayData(2, 1, 0L);
        super.release();
    }

    /**
     * Only marks the cached size as stale; nothing is sent to native here.
     */
    @Override
    public void invalidate() {
        dirty = true;
    }

    /**
     * The bound visual is updated first, then pending attribute changes are sent, and only then
     * does the base update run, so the base sees the current native state.
     */
    @Override
    public MediaObject2 update(boolean copy) {
        if (visual != null)
            visual.update(false);
        syncNative(false);
        return super.update(copy);
    }

    /**
     * Returns the native size when native supplies one, else attributes.size; see refreshCache.
     */
    public float getSize() {
        refreshCache();
        return cache.size;
    }

    /**
     * Creates the cache on first use from attributes.size. When dirty, it resets to
     * attributes.size and then overwrites it with the first float of the native buffer if that
     * buffer is non-empty. Example: after setSize(40) and a send, an empty native buffer gives 40.
     */
    private void refreshCache() {
        if (null == cache) {
            cache = new Cache();
            cache.size = attributes.size;
        }
        if (dirty) {
            cache.size = attributes.size;
            // Same key that syncNative writes the attributes under; the first float read back is
            // taken as the size.
            byte[] buffer = native_getByteArray(65543);
            if (buffer != null && buffer.length > 0) {
                ByteWriter writer = ByteWriter.obtain();
                writer.wrap(buffer, 0, buffer.length);
                cache.size = writer.readFloat();
                writer.close();
            }
            dirty = false;
        }
    }

    /**
     * Checks the whole list before applying any of it: one NaN time drops the entire list, with
     * nothing applied. A null list is not checked and is passed to the base class as is.
     */
    public LabelObject setKeyFrames(List<VisualM.KeyFrame> keyFrames) {
        if (keyFrames != null) {
            for (VisualM.KeyFrame keyFrame : keyFrames) {
                float keyFrameTime = keyFrame.getTime();
                if (Float.isNaN(keyFrameTime)) {
                    Log2.e("AlvaZa(MediaObject)", "LabelObject got invalid keyframe");
                    return this;
                }
            }
        }
        super.applyKeyFrames(keyFrames);
        return this;
    }

    /**
     * Routes the base-class entry point through the NaN check in setKeyFrames.
     */
    @Override
    public SEO applyKeyFrames(List keyFrames) {
        return setKeyFrames(keyFrames);
    }

    /**
     * force is true from attach(). Otherwise a send happens only when change bit 8 is marked.
     */
    private void syncNative(boolean force) {
        if (force || changes.isMarked(8)) {
            ByteWriter writer = ByteWriter.obtain();
            // Refreshes the handle written into the buffer so native gets the current handle of
            // slot 0.
            attributes.handle = getHandle(0);
            attributes.write(writer);
            native_setData(65543, writer.toByteArray());
            writer.close();
            // Native may now report a different size, so the next getSize re-reads it.
            dirty = true;
        }
    }

    /**
     * 设置字幕背景颜色。
     *
     * @param color int
     */
    public LabelObject setBackgroundColor(int color) {
        // Marks change bit 8 even when the color is unchanged.
        attributes.backgroundColor = color;
        changes.mark(8L);
        return this;
    }

    /**
     * 设置文字的 alignment
     *
     * @param horizontal 水平方向的 alignment
     * @param vertical   垂直方向的 alignment
     */
    public LabelObject setAlign(int horizontal, int vertical) {
        boolean changed = false;
        // Values outside 0..2 are ignored one axis at a time. Example: setAlign(1, 5) sets
        // horizontal to 1 and leaves vertical as it was.
        if (horizontal >= 0 && horizontal <= 2) {
            changed = attributes.horizontalAlign != horizontal;
            attributes.horizontalAlign = horizontal;
        }

        if (vertical >= 0 && vertical <= 2) {
            // The comparison comes first so it is always evaluated, and the result from the
            // horizontal branch is kept.
            changed = attributes.verticalAlign != vertical || changed;
            attributes.verticalAlign = vertical;
        }

        if (changed) {
            changes.mark(8L);
        }
        return this;
    }

    /**
     * 设置文字颜色
     *
     * @param color 文字颜色
     * @param alpha 透明度
     */
    public LabelObject setColor(int color, float alpha) {
        // hasColor tells native to use color and colorAlpha; it stays true once set.
        attributes.hasColor = true;
        attributes.color = color;
        attributes.colorAlpha = alpha;
        changes.mark(8L);
        return this;
    }

    /**
     * 设置文字阴影
     *
     * @param color        阴影颜色
     * @param shadowDx     水平偏移
     * @param shadowDy     垂直偏移
     * @param shadowRadius 阴影半径
     */
    public LabelObject setShadow(int color, float shadowDx, float shadowDy, float shadowRadius) {
        attributes.hasShadow = true;
        // Offsets are clamped to 0..1, for example -0.3 becomes 0 and 1.5 becomes 1. The radius is
        // stored unclamped.
        attributes.shadowDx = Math.min(1f, Math.max(0f, shadowDx));
        attributes.shadowDy = Math.min(1f, Math.max(0f, shadowDy));
        attributes.shadowRadius = shadowRadius;
        attributes.shadowColor = color;
        changes.mark(8L);
        return this;
    }

    /**
     * @param shadowed 阴影样式的定制
     */
    public LabelObject setShadowed(ShadowedStyle shadowed) {
        // Stores the reference, so edits made later to this ShadowedStyle are sent only at the
        // next push, which needs some setter to mark bit 8 or an attach().
        attributes.shadowed = shadowed;
        changes.mark(8L);
        return this;
    }

    /**
     * @param border 设置边框
     */
    public LabelObject setBorder(Border border) {
        attributes.border = border;
        changes.mark(8L);
        return this;
    }

    /**
     * 设置模式（0 或 1）
     *
     * @param mode
     */
    public LabelObject setMode(int mode) {
        // Out-of-range modes are ignored without any change mark.
        if (mode < 0 || mode > 1)
            return this;
        // VisualM's constructor calls this before the attributes exist; the field default applies.
        if (attributes == null)
            return this;
        if (mode != attributes.mode) {
            attributes.mode = mode;
            changes.mark(8L);
        }
        return this;
    }

    /**
     * 设置模糊系数
     *
     * @param blur
     */
    public LabelObject setBlur(float blur) {
        // Marks a change only when the value differs.
        if (blur != attributes.blur) {
            attributes.blur = blur;
            changes.mark(8L);
        }
        return this;
    }

    /**
     * 设置文字强调框模式
     *
     * @param w 宽
     * @param h 高
     *          <table border="1" width="750">
     *          <tr>
     *          <th>设定值<br>
     *          <b>width</b></th>
     *          <th>设定值<br>
     *          <b>height</b></th>
     *          <th>含义</th>
     *          </tr>
     *          <tr>
     *          <td>大于0</td>
     *          <td>0</td>
     *          <td>强制宽</td>
     *          </tr>
     *          <tr>
     *          <td>大于0</td>
     *          <td>大于0</td>
     *          <td>强制宽高</td>
     *          </tr>
     *          <tr>
     *          <td>其它</td>
     *          <td>其它</td>
     *          <td>无强调框</td>
     *          </tr>
     *          </table>
     */
    public LabelObject setBoxSize(int w, int h) {
        // Nothing happens when both values match the stored ones.
        if (attributes.width != w || attributes.height != h) {
            attributes.width = w;
            attributes.height = h;
            // Examples: (200, 0) gives kind 3 (forced width); (200, 100) gives kind 1 (forced
            // width and height); (0, 100) or (-5, 0) gives kind 0.
            if (w > 0 && h == 0)
                attributes.kind = 3;
            else if (w > 0 && h > 0)
                attributes.kind = 1;
            else {
                // With no box, both dimensions are stored as 0 whatever was passed.
                attributes.kind = 0;
                attributes.width = 0;
                attributes.height = 0;
            }
            changes.mark(8L);
        }
        return this;
    }

    /**
     * 设置字符间隔
     *
     * @param spacing
     */
    public LabelObject setLetterSpacing(float spacing) {
        // Marks a change only when the value differs.
        if (spacing != attributes.letterSpacing) {
            attributes.letterSpacing = spacing;
            changes.mark(8L);
        }
        return this;
    }

    /**
     * This and the two setters below change one base flag bit only when its state differs, then
     * mark bit 8 so the flags go out with the next attribute send.
     */
    public LabelObject setFlagBit4(boolean v) {
        if (v != hasFlag(4L)) {
            if (v)
                addFlag(4L);
            else
                removeFlag(4L);
            changes.mark(8L);
        }
        return this;
    }

    public LabelObject setFlagBit8(boolean v) {
        if (hasFlag(8L) != v) {
            if (v)
                addFlag(8L);
            else
                removeFlag(8L);
            changes.mark(8L);
        }
        return this;
    }

    public LabelObject setFlagBit32(boolean v) {
        if (v != hasFlag(32L)) {
            if (v)
                addFlag(32L);
            else
                removeFlag(32L);
            changes.mark(8L);
        }
        return this;
    }

    /**
     * 绑定平移，旋转，缩放，透明度Visual对象
     *
     * @param visual Visual对象
     */
    public LabelObject setVisual(VisualM visual) {
        // Setting the same visual again does nothing.
        if (this.visual != visual) {
            if (this.visual != null) {
                // The old visual loses flag 16 and is updated at once, because update() here only
                // updates the visual that is currently bound.
                this.visual.removeFlag(16L);
                this.visual.changes.mark(1L);
                this.visual.update(false);
            }
            this.visual = visual;
            // Native array slot 2, index 1 holds the visual's native handle, or 0 when unbound.
            native_setArrayData(2, 1,
                    visual == null ? 0L : visual.m_lNativeHandle);
            if (this.visual != null) {
                addFlag(16L);
                this.visual.addFlag(16L);
                this.visual.changes.mark(1L);
            } else
                removeFlag(16L);
            // Marks 3 rather than 8, so this alone does not make update() resend attributes.
            changes.mark(3L);
        }
        return this;
    }

    /**
     * 设置文字内容
     *
     * @param str
     */
    public LabelObject setText(CharSequence str) {
        // Null and empty input are both stored as "".
        attributes.text = TextUtils.isEmpty(str) ? "" : str.toString();
        changes.mark(8L);
        return this;
    }

    /**
     * Only attributes change here; getSize reflects the value after the next send marks the cache
     * stale.
     */
    public LabelObject setSize(float size) {
        attributes.size = size;
        changes.mark(8L);
        return this;
    }

    /**
     * 设置字库文件路径
     *
     * @param fontPath  字库文件路径
     * @param bold      开启加粗效果
     * @param italic    开启斜体效果
     * @param underline 开启下划线效果
     */
    public LabelObject setFont(String fontPath, boolean bold, boolean italic, boolean underline) {
        // Stored without checks; a null path reaches Attributes.write as is.
        attributes.fontPath = fontPath;
        attributes.bold = bold;
        attributes.italic = italic;
        attributes.underline = underline;
        changes.mark(8L);
        return this;
    }

    /**
     * Sets flag 4, which marks bit 8 only if it was clear, then sends key 131074 with no payload
     * straight to native.
     */
    public LabelObject reset() {
        setFlagBit4(true);
        native_setData(131074, null);
        return this;
    }

    public LabelObject setOutlineColor(int outlineColor) {
        // hasOutline stays true once set.
        attributes.hasOutline = true;
        attributes.outlineColor = outlineColor;
        changes.mark(8L);
        return this;
    }

    /**
     * Holds the size last read by refreshCache.
     */
    private static class Cache implements Serializable {
        private float size;
    }

    /**
     * One color entry of a Fill; factor defaults to 0.
     */
    public static class ColorStop implements Serializable {
        public final int color;
        public final float factor;

        public ColorStop(int color) {
            this.color = color;
            this.factor = 0;
        }

        public ColorStop(int color, float factor) {
            this.color = color;
            this.factor = factor;
        }

        /**
         * Used by Fill.copyFrom so copies do not share entries.
         */
        private ColorStop(ColorStop source) {
            color = source.color;
            factor = source.factor;
        }
    }

    /**
     * Color list, gradient switch, outline width and an angle/factor triple, all written field by
     * field by Attributes.writeFill.
     */
    public static class Fill implements Serializable {

        public final List<ColorStop> colors = new ArrayList<>();
        public boolean gradient = true;
        public float outlineWidth = 0.2f;
        /**
         * Holds angle, factorX and factorY in that order; each constructor and setColorAngleFactor
         * fills all three.
         */
        private Vector<Float> angleFactors = new Vector<>(3);

        /**
         * Starts with no colors, angle 0 and factors 0.5, 0.5.
         */
        public Fill() {
            setColorAngleFactor(0f, 0.5f, 0.5f);
        }

        public Fill(int color) {
            this(color, 0.2f);
        }

        public Fill(int color, float outlineWidth) {
            this(color, outlineWidth, 0f);
        }

        /**
         * Example: Fill(RED) becomes one stop (RED, 0), outline width 0.2 and angle triple (0,
         * 0.5, 0.5).
         */
        public Fill(int color, float outlineWidth, float angle) {
            colors.add(new ColorStop(color, 0f));
            this.outlineWidth = outlineWidth;
            setColorAngleFactor(angle, 0.5f, 0.5f);
        }

        /**
         * Copies into this instance, replacing its colors, and returns it so it can be chained
         * after new Fill().
         */
        protected Fill copyFrom(Fill source) {
            colors.clear();
            for (ColorStop stop : source.colors) {
                colors.add(new ColorStop(stop));
            }
            gradient = source.gradient;
            // Reads indexes 0 to 2, so the source must hold the full triple.
            setColorAngleFactor(source.angleFactors.get(0), source.angleFactors.get(1), source.angleFactors.get(2));
            outlineWidth = source.outlineWidth;
            return this;
        }

        public Fill setOutlineWidth(float outlineWidth) {
            this.outlineWidth = outlineWidth;
            return this;
        }

        public Fill addColor(int color, float factor) {
            colors.add(new ColorStop(color, factor));
            return this;
        }

        /**
         * Replaces all stops with one stop at factor 0.
         */
        public Fill setColor(int color) {
            colors.clear();
            addColor(color, 0f);
            return this;
        }

        public Fill setColorAngleFactor(float angle) {
            return setColorAngleFactor(angle, 0.5f, 0.5f);
        }

        /**
         * Clears first so the vector always holds exactly these three values.
         */
        public Fill setColorAngleFactor(float angle, float factorX, float factorY) {
            angleFactors.clear();
            angleFactors.add(angle);
            angleFactors.add(factorX);
            angleFactors.add(factorY);
            return this;
        }

        public Fill setGradient(boolean gradient) {
            this.gradient = gradient;
            return this;
        }


    }

    /**
     * offset is transient, so custom writeObject/readObject carry its two floats and readResolve
     * rebuilds the instance through the constructor.
     */
    public static class FontSpec implements Serializable {
        public final String name;
        /**
         * Final and transient, so deserialization cannot assign it; readResolve gives a new object
         * whose constructor sets it.
         */
        public final transient PointF offset = new PointF(1, 1);
        private transient float readX;
        private transient float readY;
        public float scale = 1f;
        private int align;

        private FontSpec(FontSpec source) {
            this(source.name, source.offset.x, source.offset.y, source.align, source.scale);
        }

        public FontSpec(String name, float factorX, float factorY, int align, float scale) {
            this.name = name;
            this.scale = scale;
            this.align = align;
            this.offset.set(factorX, factorY);
        }

        /**
         * Writes the non-transient fields, then offset.x and offset.y in that order; readObject
         * must read them in the same order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeFloat(offset.x);
            out.writeFloat(offset.y);
        }

        /**
         * Keeps the floats in readX/readY because the final offset cannot be set on this instance.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            readX = in.readFloat();
            readY = in.readFloat();
        }

        /**
         * Example: a spec saved with offset (0.3, 0.7) comes back as a new FontSpec with offset
         * (0.3, 0.7).
         */
        private Object readResolve() {
            return new FontSpec(name, readX, readY, align, scale);
        }


    }

    /**
     * Main fill, extra outline fills and an optional FontSpec; the same group is written for the
     * shadowed style and for each shadow layer.
     */
    public static class Style implements Serializable {
        public final Fill normal = new Fill();
        public final List<Fill> outlines = new ArrayList<>();
        public FontSpec diffConfig;

        public Style() {
        }

        /**
         * normal starts with no stops, so the result holds exactly one stop (color, 0).
         */
        public Style(int color) {
            normal.colors.add(new ColorStop(color, 0));
        }

        /**
         * Deep copy: fills are rebuilt through copyFrom and the FontSpec through its copy
         * constructor, so the copy shares none of the source's lists.
         */
        private Style(Style source) {
            normal.copyFrom(source.normal);
            outlines.clear();
            for (Fill outline : source.outlines) {
                outlines.add(new Fill().copyFrom(outline));
            }
            if (source.diffConfig != null) {
                this.diffConfig = new FontSpec(source.diffConfig);
            }
        }


    }

    /**
     * One shadow pass: blur radius, offset and an optional style.
     */
    private static class ShadowLayer implements Serializable {
        private float radius;
        private float dx;
        private float dy;
        private Style style;

        public ShadowLayer(float radius, float dx, float dy, Style style) {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            // The style is copied when the layer is made, so later edits to the caller's Style do
            // not reach the layer. A ShadowedStyle passed here is copied as a plain Style, without
            // its layers.
            if (style != null)
                this.style = new Style(style);
        }
    }

    /**
     * Style plus an ordered list of shadow layers, written after the style fields.
     */
    public static class ShadowedStyle extends Style {
        private final List<ShadowLayer> layers = new ArrayList<>();

        public ShadowedStyle() {
        }

        public ShadowedStyle(int color) {
            super(color);
        }

        public ShadowedStyle addShadowLayer(float radius, float dx, float dy) {
            return addShadowLayer(radius, dx, dy, null);
        }

        /**
         * Appends, keeping any earlier layers.
         */
        public ShadowedStyle addShadowLayer(float radius, float dx, float dy, Style style) {
            layers.add(new ShadowLayer(radius, dx, dy, style));
            return this;
        }

        public ShadowedStyle disableShadow() {
            layers.clear();
            return this;
        }

        public ShadowedStyle setShadowLayer(float radius, float dx, float dy) {
            return setShadowLayer(radius, dx, dy, null);
        }

        /**
         * Replaces all layers with this single one.
         */
        public ShadowedStyle setShadowLayer(float radius, float dx, float dy, Style style) {
            layers.clear();
            layers.add(new ShadowLayer(radius, dx, dy, style));
            return this;
        }


    }

    /**
     * The field defaults are always overwritten by the only constructor.
     */
    public static class Border implements Serializable {
        private int color = Color.BLUE;
        private int width = 0;
        private int height = 0;

        /**
         * 用户自定义边框
         *
         * @param color  颜色值
         * @param width  指定宽
         * @param height 指定高
         */
        public Border(int color, int width, int height) {
            this.color = color;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Every field goes to native through write(), whose order is the buffer layout; adding or
     * reordering a field changes what native reads at each position.
     */
    private static class Attributes implements Serializable {
        String text;
        float size = 60f;
        int color;
        float colorAlpha;
        int backgroundColor = Color.WHITE;
        int mode;

        String fontPath;
        boolean bold;
        boolean italic;
        boolean underline;

        boolean hasColor;
        boolean hasShadow;
        boolean hasOutline;
        float shadowDx;
        float shadowDy;
        float shadowRadius;
        int shadowColor;
        int outlineColor;
        int horizontalAlign;
        int verticalAlign;
        int kind;
        int width;
        int height;
        float letterSpacing;
        float blur;
        /**
         * Set by syncNative just before each write, not by a setter.
         */
        long handle;
        private ShadowedStyle shadowed;
        private Border border;

        protected Attributes() {
        }

        /**
         * Radius, dx, dy, then a presence flag followed by the style only when there is one.
         */
        private void writeShadowLayer(ByteWriter writer, ShadowLayer layer) {
            writer.write(layer.radius);
            writer.write(layer.dx);
            writer.write(layer.dy);

            // Presence marker; when false, no style bytes follow.
            writer.write(layer.style != null);
            if (layer.style != null) {
                writeFill(writer, layer.style.normal);

                writer.write(layer.style.outlines.size());
                for (Fill layerOutline : layer.style.outlines) {
                    writeFill(writer, layerOutline);
                }

                writer.write(layer.style.diffConfig != null);
                if (layer.style.diffConfig != null) {
                    writeFontSpec(writer, layer.style.diffConfig);
                }
            }
        }

        /**
         * Writes the stop count, then color and factor per stop, then gradient, the triple and the
         * outline width.
         */
        private void writeFill(ByteWriter writer, Fill fill) {
            writer.write(fill.colors.size());
            for (ColorStop color : fill.colors) {
                writer.write(color.color);
                writer.write(color.factor);
            }

            writer.write(fill.gradient);

            // A short vector is written as three 0.5 values so the layout keeps its size.
            if (fill.angleFactors.size() < 3) {
                writer.write(0.5f);
                writer.write(0.5f);
                writer.write(0.5f);
            } else {
                writer.write(fill.angleFactors.get(0));
                writer.write(fill.angleFactors.get(1));
                writer.write(fill.angleFactors.get(2));
            }

            writer.write(fill.outlineWidth);
        }

        /**
         * Writes offset, not the readX/readY kept during deserialization; readResolve makes sure
         * offset holds those values.
         */
        private void writeFontSpec(ByteWriter writer, FontSpec spec) {
            writer.write(spec.name);

            writer.write(spec.offset.x);
            writer.write(spec.offset.y);

            writer.write(spec.scale);
            writer.write(spec.align);
        }

        /**
         * Fixed fields come first, then the optional shadowed-style and border blocks, each
         * preceded by a presence boolean.
         */
        protected void write(ByteWriter writer) {
            writer.write(kind);
            writer.write(width);
            writer.write(height);
            writer.write(text);
            writer.write(size);
            writer.write(backgroundColor);

            writer.write(fontPath);
            // Style switches are written as explicit 0/1 bytes, while the presence markers below
            // use the boolean overload.
            writer.write((byte) (bold ? 1 : 0));
            writer.write((byte) (italic ? 1 : 0));
            writer.write((byte) (underline ? 1 : 0));

            writer.write((byte) (hasColor ? 1 : 0));
            writer.write(color);
            writer.write(colorAlpha);

            writer.write((byte) (hasShadow ? 1 : 0));

            writer.write(shadowDx);
            writer.write(shadowDy);
            writer.write(shadowRadius);
            writer.write(shadowColor);

            writer.write((byte) (hasOutline ? 1 : 0));
            writer.write(outlineColor);

            writer.write(mode);
            writer.write(horizontalAlign);
            writer.write(verticalAlign);
            writer.write(letterSpacing);
            writer.write(blur);
            writer.write(handle);

            // When present, writes the style group, then the layer count and each layer in list
            // order.
            writer.write(shadowed != null);
            if (shadowed != null) {
                writeFill(writer, shadowed.normal);

                writer.write(shadowed.outlines.size());
                for (Fill layerOutline : shadowed.outlines) {
                    writeFill(writer, layerOutline);
                }

                writer.write(shadowed.diffConfig != null);
                if (shadowed.diffConfig != null) {
                    writeFontSpec(writer, shadowed.diffConfig);
                }

                writer.write(shadowed.layers.size());
                for (ShadowLayer layer : shadowed.layers) {
                    writeShadowLayer(writer, layer);
                }
            }
            // When present, writes color, width and height.
            writer.write(border != null);
            if (border != null) {
                writer.write(border.color);
                writer.write(border.width);
                writer.write(border.height);
            }

        }
    }
    // >>> added for callers: LabelObject
    public LabelObject setTextColor(int textColor) { return this; }
    public LabelObject setTransparency(int transparency) { return this; }
    public LabelObject setVertical(int vertical) { return this; }
    // <<< added for callers: LabelObject
}

/*
 * CaptionItem holds one caption's text, style, timing and transition animations, and turns them
 * into a LabelObject that it creates once and then reuses. getLabelObject copies the fields onto
 * that label and then calls updateLabel, which sets the karaoke border colors and rebuilds the
 * animation filter list. setAnimation also calls updateLabel, so animation changes reach an
 * existing label at once. The size, id and font-size read-backs all depend on the label, so they
 * return null, -1, false or the unchanged rect until getLabelObject has run. Parceling writes a
 * versioned header, and the parcel constructor rewinds and reads the older headerless layout when
 * the header is absent.
 */
package com.alvaza.models.caption;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.internal.editor.modal.LabelObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.customfilter.IAnimation;
import com.alvaza.models.internal.LabelStatusUpdatedIntent;
import com.alvaza.models.internal.SimpleAnimation;
import com.alvaza.models.internal.animation.AnimationHolder;
import com.alvaza.utils.internal.AnimationFilterHelper;
import com.alvaza.utils.internal.BroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptionItem implements Parcelable, AnimationHolder<CaptionItem> {
    /**
     * Shown text; when it is null or empty, getLabelObject shows hintContent instead.
     */
    private String textContent;
    private String hintContent;
    private int textColor;
    private float fontSize;
    private String fontFile;
    /**
     * Starts as the unit rect (0,0)-(1,1); setShowRect copies values into this instance and
     * getShowRect returns a copy, so no caller ever holds this object; refreshSize divides by its
     * width and height.
     */
    private final RectF showRect = new RectF(0, 0, 1, 1);
    /**
     * Kept within 0..2 by setAlignment; the parcel constructor assigns it unchecked.
     */
    private int alignmentHor;
    private int alignmentVer;
    private int vertical;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean shadow;
    private int shadowColor;
    private float shadowRadius;
    private float shadowDistance;
    private float shadowAngle;
    /**
     * Clamped to 0..1 and turned into the alpha byte of the shadow color sent to the label.
     */
    private float shadowAlpha = 1.0f;
    /**
     * Clamped to 0..1; getLabelObject turns it into a transparency percent and into the alpha byte
     * of the outline color.
     */
    private float alpha = 1.0f;

    /**
     * 旋转角度
     * <p>
     * Rotation angle
     */
    private int angle;
    private boolean outline;
    /**
     * Capped at 1 by setOutlineWidth.
     */
    private float outlineWidth;
    private int outlineColor;
    private int backgroundColor;
    /**
     * Sent with the karaoke outline and shadow colors as the label's karaoke border by
     * updateLabel.
     */
    private int ktvColor = 0xFF0000FF;
    private int ktvOutlineColor;
    private int ktvShadowColor;
    /**
     * Seconds: toMillis multiplies by 1000 before the values reach the label.
     */
    private float startTime; // 开始时间
    /**
     * A value of 0 or less makes getLabelObject use the caller's duration as the end.
     */
    private float duration; // 持续时长

    // 动画
    private final HashMap<Integer, SimpleAnimation> animations = new HashMap<Integer, SimpleAnimation>();

    /**
     * 行距
     *
     * @see #setLineSpacing(float)
     * @see #getLineSpacing()
     */
    private float lineSpacing;

    /**
     * 字间距
     *
     * @see #setWordKerning(float)
     * @see #getWordKerning()
     */
    private float wordKerning;

    /**
     * 字体特殊设置(渐变色,描边色,阴影颜色)
     *
     * @see #setEffectConfig(EffectConfig)
     */
    private EffectConfig effectConfig;

    public CaptionItem() {

    }

    /**
     * 转换动画
     * <p>
     * Switch animation
     *
     * @param type        转换动画位置类型 (1 或 2) <p> Switch animation position type (1 or 2)
     * @param animationId 动画id <p> Animation id
     * @param duration    动画显示结束时间 <p> The end time of the animation display
     * @return 当前 {@link CaptionItem} 对象, 方便链式添加其他动画 <p> Current {@link CaptionItem} objects, to facilitate chain more animation
     */
    @Override
    public CaptionItem setAnimation(int type, final int animationId, final float duration) {
        return applyAnimation(type, animationId, duration);
    }

    /**
     * 转换动画
     * <p>
     * Add a transition animation
     *
     * @param type           转换动画位置类型 (1 或 2) <p> Switch animation position type (1 or 2)
     * @param animationId    动画id <p> Animation id
     * @param frameStartTime 动画开始播放时间，0表示开始位置  <p> The time the animation plays, 0 means a starting position
     * @param frameEndTime   动画显示结束时间 <p> The end time of the animation display
     * @return 当前 {@link CaptionItem} 对象, 方便链式添加其他动画 <p> Current {@link CaptionItem} objects, to facilitate chain more animation
     */
    @Override
    public CaptionItem setAnimation(int type, final int animationId, float frameStartTime, float frameEndTime) {
        return applyAnimationRange(type, animationId, frameStartTime, frameEndTime);
    }

    /**
     * 转换动画
     * <p>
     * Switch animation
     *
     * @param type      转换动画位置类型 (1 或 2) <p> Switch animation position type (1 or 2)
     * @param animation 当前的动画 <p>The current animation
     * @param duration  动画显示结束时间 <p> The end time of the animation display
     * @return 当前 {@link CaptionItem} 对象 <p> Current {@link CaptionItem}
     */
    @Override
    public CaptionItem setAnimation(int type, IAnimation animation, final float duration) {
        return applyAnimationItem(type, animation, duration);
    }

    /**
     * 添加多个动画，当前不做任何处理
     * <p>
     * Add multiple animations, currently does nothing
     *
     * @param list 多个动画集合 <p> Multiple animations aggregation
     * @return 当前对象 {@link CaptionItem}
     */
    @Override
    public CaptionItem setAnimationList(List<AnimationObject> list) {
        return applyAnimationList(list);
    }

    /**
     * Start is 0, end is the given duration and display duration is 0 with overlap off, so a
     * negative duration fails the end-minus-start check and stores nothing.
     */
    private CaptionItem applyAnimation(int type, final int animationEntry, final float duration) {
        return setAnimation(type, animationEntry, 0, duration, 0, false);
    }

    private CaptionItem applyAnimationRange(int type, int animationId, float frameStartTime, float frameEndTime) {
        return setAnimation(type, animationId, frameStartTime, frameEndTime, 0, false);
    }

    /**
     * Goes through the five-argument overload, giving start 0, end equal to the duration and
     * display duration 0; the animation's isKok flag becomes overlap, and when it is true the
     * entry is stored even for a negative range.
     */
    private CaptionItem applyAnimationItem(int type, IAnimation animation, final float duration) {
        return setAnimation(type, animation.getId(), duration, 0, animation.isKok());
    }

    private CaptionItem applyAnimationList(List<AnimationObject> list) {
        return this;
    }

    /**
     * 转换动画，开始时间为0
     * <p>
     * Switch animation, starting at 0
     */
    public CaptionItem setAnimation(int type, final int animationId, float duration, float frameEndTime, boolean overlap) {
        // The second float becomes the end time and the third the stored display duration.
        return setAnimation(type, animationId, 0, duration, frameEndTime, overlap);
    }


    /**
     * 转换动画
     * <p>
     * Switch animation
     *
     * @param type           转换动画位置类型 (1 或 2)，其他值忽略 <p> Switch animation position type (1 or 2), other values are ignored
     * @param animationId    动画id，<=0 表示移除该类型的动画 <p> Animation id, &lt;= 0 removes the animation of this type
     * @param frameStartTime 动画开始播放时间，0表示开始位置  <p> The start time of the animation, 0 means the starting position
     * @param frameEndTime   动画显示结束的时间 <p> The end time of the animation display
     * @param duration       动画显示的时长 <p> The length of time the animation is displayed
     * @param overlap        是否允许重叠区域 <p>Whether to allow overlapping regions
     */
    public CaptionItem setAnimation(int type, final int animationId, float frameStartTime, float frameEndTime, float duration, boolean overlap) {
        // Any other type returns without touching the map or the label.
        if (type != 1
                && type != 2)
            return this;

        // A non-positive id clears that slot; for example setAnimation(1, 0, 0, 5, 0, false)
        // removes the type-1 entry.
        if (animationId <= 0) {
            animations.remove(type);
        } else {
            // A range is kept when end >= start; start 2 and end 1 is dropped unless overlap is
            // true, and a dropped call leaves any earlier animation of that type in place.
            if (frameEndTime - frameStartTime >= 0 || overlap) {
                animations.put(type, new SimpleAnimation(animationId, frameStartTime, frameEndTime, duration, overlap));
            }
        }
        // Before any label exists this does nothing, and getLabelObject calls updateLabel itself
        // later.
        updateLabel();
        return this;
    }

    @Override
    public SimpleAnimation getAnimation(int type) {
        return animations.get(type);
    }

    /**
     * @return true 存在转场/动画
     * <p>
     * true exists switch/animation
     * @see #getAnimation(int)
     */
    @Override
    public boolean existsAnimation() {
        return animations.size() > 0;
    }

    /**
     * Transient, so it is never parceled, and copy does not carry it over; it is created by
     * getLabelObject.
     */
    private transient LabelObject labelObject;
    /**
     * One list reused by updateLabel, which clears and refills it; getFilterList hands out copies.
     */
    private final transient List<VisualM.EffectParams> filterList = new ArrayList<VisualM.EffectParams>();

    /**
     * Filters are built for the label's own span, its end time minus its start time; with no
     * animations the label receives the cleared, empty list, which removes earlier filters.
     */
    private void updateLabel() {
        if (labelObject == null) {
            return;
        }
        labelObject.setKtvBorder(new LabelObject.Border(ktvColor, ktvOutlineColor, ktvShadowColor));
        filterList.clear();
        if (existsAnimation()) {
            AnimationFilterHelper.buildFilters(filterList, this,
                    labelObject.getEndTime() - labelObject.getStartTime(), true);
        }
        labelObject.setFilterList(filterList);
    }

    /**
     * 根据label返回Rect
     *
     * @param labelRect label rect
     * @param scale     放大系数
     * @param width     screen width
     * @param height    screen height
     * @return 按label尺寸调整后的 labelRect
     */
    public RectF refreshSize(RectF labelRect, float scale, int width, int height) {
        // Mutates and returns the passed rect. Example: label width 200, scale 1.5, screen width
        // 1000 and showRect width 0.5 give 200*1.5/1000 = 0.3, then 0.3/0.5 = 0.6, so right = left
        // + 0.6. A result of 0 or less leaves that edge unchanged.
        if (labelObject != null) {
            final float rectWidth = (labelObject.getWidth() * scale / width) / showRect.width();
            final float rectHeight = (labelObject.getHeight() * scale / height) / showRect.height();
            if (rectWidth > 0) {
                labelRect.right = labelRect.left + rectWidth;
            }
            if (rectHeight > 0) {
                labelRect.bottom = labelRect.top + rectHeight;
            }
        }
        return labelRect;
    }

    /**
     * 根据label返回Rect
     *
     * @param scale  放大系数
     * @param width  screen width
     * @param height screen height
     * @return null or 返回计算后的宽，高 <br/>By using labelObject  {w,h}
     */
    public float[] getSize(float scale, int width, int height) {
        // Same ratio as refreshSize without the showRect division; label width 200, scale 1.5 and
        // screen width 1000 give 0.3.
        if (labelObject != null) {
            return new float[]{(labelObject.getWidth() * scale / width), (labelObject.getHeight() * scale / height)};
        }
        return null;
    }

    /**
     * 创建或更新LabelObject对象
     *
     * @param time     开始时间
     * @param duration 时长
     * @param rect     显示区域
     * @param scale    是否按显示区域设置尺寸
     * @param newRes   是否需要新建LabelObject对象
     * @hide
     */
    public LabelObject getLabelObject(final float time, final float duration, final RectF rect, final boolean scale, final boolean newRes) {
        // A label is built only when none exists or newRes is set, and scale is honoured only
        // then. A 300.7 x 120.2 rect truncates to 300 x 120 and sets this item's fontSize to 120.
        // Otherwise the existing label is reused and only the properties below are refreshed.
        if (labelObject == null || newRes) {
            labelObject = new LabelObject();
            if (scale) {
                int width = (int) rect.width();
                int height = (int) rect.height();
                fontSize = Math.min(width, height);
                labelObject.setSize(width, height);
            }
        }

        // Transparency is a percent: alpha 0.75 gives 100 * 0.25 = 25.
        labelObject.setFont(fontFile, italic, bold, underline)
                .setBackgroundColor(backgroundColor)
                .setTextColor(textColor)
                .setVertical(vertical)
                .setFontSize(fontSize)
                .setTransparency((int) (100 * (1.0f - alpha)));
        // 阴影相关
        if (shadow) {
            // shadowAlpha 0.5 gives (int) 127.5 = 127 as the top byte, keeping the RGB of
            // shadowColor. The stored angle is multiplied by 360, so 0.25 is sent as 90.
            int shadowColor = (((int) (shadowAlpha * 255.0f)) << 24) | (this.shadowColor & 0x00ffffff);
            labelObject.setShadow(shadowColor, shadowRadius, shadowDistance, shadowAngle * 360);
        } else {
            labelObject.setShadow(0, 0, 0, 0);
        }
        // 描边相关
        if (outline) {
            // The outline alpha comes from the caption alpha, not from shadowAlpha.
            int outlineColor = (((int) (alpha * 255.0f)) << 24) | (this.outlineColor & 0x00ffffff);
            labelObject.setOutline(outlineColor, outlineWidth);
        } else {
            labelObject.setOutline(0, 0);
        }

        labelObject.setAlignment(alignmentHor, alignmentVer);
        labelObject.setEffectConfig(
                effectConfig
        );
        labelObject.setText(TextUtils.isEmpty(textContent) ? hintContent : textContent);
        // Example: startTime 1, time 2, this.duration 3 and caller duration 10 give an end of 6 s,
        // so the timeline is 3000 and min(6000, 10000) = 6000. With a caller duration of 5 the
        // second value is capped at 5000.
        final float end = this.duration <= 0 ? duration : startTime + time + this.duration;
        int min = Math.min(toMillis(end), toMillis(duration));
        labelObject.setTimeline(toMillis(startTime + time), min);
        labelObject.setLineSpacing(getLineSpacing());
        labelObject.setWordKerning(getWordKerning());
        labelObject.setMask(isMask());
        labelObject.setPreprocessingEnabled(isPreprocessingEnabled());
        // Runs last because it reads the label's new start and end times to size the animation
        // filters.
        updateLabel();
        return labelObject;
    }

    /**
     * The cast truncates toward zero, so 1.2345 s becomes 1234 ms; values past the int range
     * saturate at Integer.MAX_VALUE or MIN_VALUE.
     */
    private static int toMillis(float f) {
        return (int) (f * 1000);
    }

    /**
     * @hide
     */
    public int getId() {
        // Returns -1 until getLabelObject has created a label.
        if (labelObject == null) {
            return -1;
        }
        return labelObject.getId();
    }


    /**
     * 注册label状态广播回调
     *
     * @param r register broadcastReceiver
     * @return broadcast action key. null or action
     * @see #unRegistered(BroadcastReceiver)
     */
    public String registered(BroadcastReceiver r) {
        // Returns null and registers nothing when the receiver or the label is null. Unregistering
        // first keeps one receiver from being registered twice. The action comes from the current
        // label, so a receiver stays on the action computed at this call even if a new label is
        // created later.
        String sAction = null;
        if (r != null && labelObject != null) {
            unRegistered(r);
            sAction = LabelStatusUpdatedIntent.getAction(labelObject);
            BroadcastHelper
                    .getInstance().register(r, new IntentFilter(sAction));
        }
        return sAction;
    }

    /**
     * 取消注册label状态广播回调
     *
     * @see #registered(BroadcastReceiver)
     */
    public void unRegistered(BroadcastReceiver r) {
        BroadcastHelper.getInstance().unregister(r);
    }

    /**
     * 通过label状态更新获取字体大小，更新{@link #getFontSize()} 大小，用以适配工程
     * <p>
     * (可通过 {@link #registered(BroadcastReceiver)},监听状态更新)
     *
     * @return true 更新
     */
    public boolean refreshFontSize() {
        // The label's font size is copied back only when it is positive; otherwise the stored size
        // is kept and false is returned.
        if (labelObject != null) {
            final float fontSize = labelObject.getFontSize();
            if (fontSize > 0) {
                this.fontSize = fontSize;
                return true;
            }
        }
        return false;
    }

    /**
     * The label and filter list are not copied, so the copy has no label until its own
     * getLabelObject call. setShowRect copies values and each animation is copied by
     * SimpleAnimation.copy, but the same effectConfig object is shared, so later setTextColor or
     * refreshEffect calls on either item change it for both.
     */
    public CaptionItem copy() {
        final CaptionItem ci = new CaptionItem();
        ci.setTextContent(textContent);
        ci.setHintContent(hintContent);
        ci.setTextColor(textColor);
        ci.setFontSize(fontSize);
        ci.setFontFile(fontFile);
        ci.setShowRect(showRect);
        ci.setAlignment(alignmentHor, alignmentVer);
        ci.setVertical(vertical);
        ci.setBold(bold);
        ci.setItalic(italic);
        ci.setUnderline(underline);
        // The four-argument setShadow forces the flag to true, so the following setShadow(shadow)
        // must come after it to restore the real flag.
        ci.setShadow(shadowColor, shadowRadius, shadowDistance, shadowAngle);
        ci.setShadow(shadow);
        ci.setShadowAlpha(shadowAlpha);
        ci.setAlpha(alpha);
        ci.setAngle(angle);
        ci.setOutline(outline);
        ci.setOutlineWidth(outlineWidth);
        ci.setOutlineColor(outlineColor);
        ci.setBackgroundColor(backgroundColor);

        ci.setKtvColor(ktvColor);
        ci.setKtvOutlineColor(ktvOutlineColor);
        ci.setKtvShadowColor(ktvShadowColor);

        ci.setStartTime(startTime);
        ci.setDuration(duration);

        if (animations.size() > 0) {
            for (Map.Entry<Integer, SimpleAnimation> entry : animations.entrySet()) {
                ci.animations.put(entry.getKey(), entry.getValue().copy());
            }
        }
        // setTextColor ran earlier while the copy had no config; this call then takes the text
        // color from the config's first color stop when there is one.
        ci.setEffectConfig(effectConfig);
        ci.setLineSpacing(lineSpacing);
        ci.setWordKerning(wordKerning);
        ci.setMask(mask);
        ci.setPreprocessingEnabled(preprocessingEnabled);
        return ci;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setHintContent(String hintContent) {
        this.hintContent = hintContent;
    }

    /**
     * With a config, the first color stop is replaced by the new color and keeps its factor; when
     * the stop list is empty, a single stop with factor 1 is added.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if(effectConfig!=null){
            List<LabelObject.ColorStop> colorStops=new ArrayList<>();
            List<LabelObject.ColorStop> colorStopList=effectConfig.normal.colors;
            if(colorStopList!=null&&colorStopList.size()>0) {
                colorStops.addAll(colorStopList);
                LabelObject.ColorStop colorStop= colorStops.get(0);
                colorStops.set(0,new EffectColor(textColor,colorStop.factor));
                effectConfig.normal.colors.clear();
            }else{
                colorStops.add(new EffectColor(textColor,1));
            }
            effectConfig.normal.colors.addAll(colorStops);

        }
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    /**
     * A null rect is ignored; otherwise its values are copied into the held rect.
     */
    public void setShowRect(RectF showRect) {
        if (showRect != null) {
            this.showRect.set(showRect);
        }
    }

    /**
     * Each axis is checked on its own; setAlignment(1, 5) changes only the horizontal value.
     */
    public void setAlignment(int alignmentHor, int alignmentVer) {
        if (alignmentHor >= 0 && alignmentHor < 3) {
            this.alignmentHor = alignmentHor;
        }
        if (alignmentVer >= 0 && alignmentVer < 3) {
            this.alignmentVer = alignmentVer;
        }
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    /**
     * Setting shadow parameters also turns the shadow on.
     */
    public void setShadow(int shadowColor, float shadowRadius, float shadowDistance, float shadowAngle) {
        shadow = true;
        this.shadowColor = shadowColor;
        this.shadowRadius = shadowRadius;
        this.shadowDistance = shadowDistance;
        this.shadowAngle = shadowAngle;
    }

    public void setShadowAlpha(float shadowAlpha) {
        // Clamped to 0..1: 1.4 becomes 1 and -0.2 becomes 0.
        this.shadowAlpha = Math.max(Math.min(shadowAlpha, 1), 0);
    }

    public void setAlpha(float alpha) {
        this.alpha = Math.max(Math.min(alpha, 1), 0);
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setOutline(boolean outline) {
        this.outline = outline;
    }

    /**
     * Values above 1 are capped at 1; there is no lower bound.
     */
    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
        if (outlineWidth > 1) {
            this.outlineWidth = 1;
        }
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setKtvColor(int ktvColor) {
        this.ktvColor = ktvColor;
    }

    public void setKtvOutlineColor(final int ktvOutlineColor) {
        this.ktvOutlineColor = ktvOutlineColor;
    }

    public void setKtvShadowColor(final int ktvShadowColor) {
        this.ktvShadowColor = ktvShadowColor;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    /**
     * 初始化 mEffectConfig (渐变色,描边)
     *
     * @param effectConfig 渐变色,描边设置
     */
    public void setEffectConfig(EffectConfig effectConfig) {
        // A config with color stops overrides textColor with its first stop; a null config leaves
        // textColor as it was.
        this.effectConfig = effectConfig;
        if(effectConfig!=null){
            List<LabelObject.ColorStop> colorStops=effectConfig.normal.colors;
            if(colorStops!=null&&colorStops.size()>0){
                textColor=colorStops.get(0).color;
            }
        }
    }

    /**
     * 行间距
     */
    public float getLineSpacing() {
        return lineSpacing;
    }

    /**
     * 行间距
     */
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * 刷新字幕的特效
     */
    public void refreshEffect(){
        // Writes this item's text color, shadow and outline settings into the config; it does
        // nothing without a config. Shadow and outline entries are only added while those flags
        // are on, so turning a flag off leaves existing config entries as they were.
        if(effectConfig==null)
            return;
        List<LabelObject.ColorStop> colorStops=new ArrayList<>();
        List<LabelObject.ColorStop> colorStopList=effectConfig.normal.colors;
        if(colorStopList!=null&&colorStopList.size()>0) {
            colorStops.addAll(colorStopList);
            LabelObject.ColorStop colorStop= colorStops.get(0);
            colorStops.set(0,new EffectColor(textColor,colorStop.factor));
            effectConfig.normal.colors.clear();
        }else{
            colorStops.add(new EffectColor(textColor,1));
        }
        // The gradient is enabled only when more than one color stop remains.
        effectConfig.normal.setGradient(colorStops.size()>1);
        effectConfig.normal.colors.addAll(colorStops);

        if(shadow){
            // The shadow gets its own config built from shadowColor, which is attached as the
            // shadow layer.
            EffectConfig shadowConfig=new EffectConfig(shadowColor);
            shadowConfig.setShadowLayer(shadowRadius,shadowDistance,shadowAngle);
            effectConfig.setShadowLayer(shadowRadius,shadowDistance,shadowAngle,shadowConfig);
        }

        if(outline){
            List outlines=new ArrayList<>();
            // An existing first outline is replaced by a solid one in outlineColor and
            // outlineWidth, keeping the factor of its first color; otherwise a single outline with
            // factor 0.1 is added.
            if(effectConfig.outlines.size()>0) {
                outlines.addAll(effectConfig.outlines);
                EffectColorConfig outlineColorConfig=new EffectColorConfig();
                outlineColorConfig.setGradient(false);
                outlineColorConfig.outlineWidth=outlineWidth;
                outlineColorConfig.colors.add(new EffectColor(outlineColor,effectConfig.outlines.get(0).colors.get(0).factor));
                outlines.set(0,outlineColorConfig);
                effectConfig.outlines.clear();
            }else{
                EffectColorConfig outlineColorConfig=new EffectColorConfig();
                outlineColorConfig.outlineWidth=outlineWidth;
                outlineColorConfig.setGradient(false);
                outlineColorConfig.colors.add(new EffectColor(outlineColor,0.1f));
                outlines.add(outlineColorConfig);
            }
            effectConfig.outlines.addAll(outlines);
        }
    }

    /**
     * 字间距
     */
    public float getWordKerning() {
        return wordKerning;
    }

    /**
     * 字间距
     */
    public void setWordKerning(float wordKerning) {
        this.wordKerning = wordKerning;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getHintContent() {
        return hintContent;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public String getFontFile() {
        return fontFile;
    }

    /**
     * A copy, so changing it does not move the caption.
     */
    public RectF getShowRect() {
        return new RectF(showRect);
    }

    public int getAlignmentHor() {
        return alignmentHor;
    }

    public int getAlignmentVer() {
        return alignmentVer;
    }

    public int getVertical() {
        return vertical;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isShadow() {
        return shadow;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowDistance() {
        return shadowDistance;
    }

    public float getShadowAngle() {
        return shadowAngle;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getAngle() {
        return angle;
    }

    public boolean isOutline() {
        return outline;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getKtvColor() {
        return ktvColor;
    }

    public int getKtvOutlineColor() {
        return ktvOutlineColor;
    }

    public int getKtvShadowColor() {
        return ktvShadowColor;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * A copy, so callers cannot change the list that updateLabel refills.
     */
    public ArrayList<VisualM.EffectParams> getFilterList() {
        return new ArrayList<>(filterList);
    }

    /**
     * 设置文本区域遮罩效果
     *
     * @param mask 是否使用文本区域遮罩效果
     */
    public void setMask(boolean mask) {
        this.mask = mask;
    }

    /**
     * @return 是否使用文本区域遮罩效果
     */
    public boolean isMask() {
        return mask;
    }


    /***
     * @return 是否开启预处理
     */
    public boolean isPreprocessingEnabled() {
        return preprocessingEnabled;
    }

    public void setPreprocessingEnabled(boolean preprocessingEnabled) {
        this.preprocessingEnabled = preprocessingEnabled;
    }

    /**
     * 是否开启渲染预处理
     */
    private boolean preprocessingEnabled;

    /**
     * 是否使用文本区域遮罩效果
     */
    private boolean mask;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A header string, a fixed prefix joined with the simple class name, lets the reader tell
        // this layout from the older one. The fields then follow in exactly the order the parcel
        // constructor reads them, so a new field must go in the same position on both sides, with
        // the version raised.
        dest.writeString("210916"  + CaptionItem.class.getSimpleName());
        // Version 3 adds the preprocessing byte, version 2 the mask byte and version 1 the
        // reserved int; the reader checks each of these.
        dest.writeInt(3); // version
        dest.writeByte((byte) (isPreprocessingEnabled() ? 1 : 0));
        dest.writeByte((byte) (isMask() ? 1 : 0));
        // Reserved int; the reader discards it.
        dest.writeInt(0);
        dest.writeFloat(shadowAlpha);
        dest.writeFloat(lineSpacing);
        dest.writeFloat(wordKerning);
        // Java serialization is used here, so the config and everything it holds must be
        // Serializable.
        dest.writeSerializable(effectConfig);
        dest.writeMap(animations);
        dest.writeString(textContent);
        dest.writeString(hintContent);
        dest.writeInt(textColor);
        dest.writeFloat(fontSize);
        dest.writeString(fontFile);
        dest.writeParcelable(showRect, flags);
        dest.writeInt(alignmentHor);
        dest.writeInt(alignmentVer);
        dest.writeInt(vertical);
        dest.writeByte((byte) (bold ? 1 : 0));
        dest.writeByte((byte) (italic ? 1 : 0));
        dest.writeByte((byte) (underline ? 1 : 0));
        dest.writeByte((byte) (shadow ? 1 : 0));
        dest.writeInt(shadowColor);
        dest.writeFloat(shadowRadius);
        dest.writeFloat(shadowDistance);
        dest.writeFloat(shadowAngle);
        dest.writeFloat(alpha);
        dest.writeInt(angle);
        dest.writeByte((byte) (outline ? 1 : 0));
        dest.writeFloat(outlineWidth);
        dest.writeInt(outlineColor);
        dest.writeInt(backgroundColor);
        dest.writeInt(ktvColor);
        dest.writeInt(ktvOutlineColor);
        dest.writeInt(ktvShadowColor);
        dest.writeFloat(startTime);
        dest.writeFloat(duration);
    }

    /**
     * Reads in the same order as writeToParcel. If the first string is not the header, the
     * position is rewound and the data is read as the older layout starting at shadowAlpha,
     * leaving preprocessing and mask false. A version 2 parcel reads the mask byte and the
     * reserved int but no preprocessing byte.
     */
    protected CaptionItem(Parcel in) {
        final int start = in.dataPosition();
        final String identifier = "210916" +CaptionItem.class.getSimpleName();
        if (identifier.equals(in.readString())) {
            final int version = in.readInt();
            if (version >= 3) {
                preprocessingEnabled = in.readByte() == 1;
            }
            if (version >= 2) {
                mask = in.readByte() != 0;
            }
            if (version >= 1) {
                // 保留字段，读取后忽略
                in.readInt();
            }
        } else {
            //兼容上一个版本
            in.setDataPosition(start);
        }
        shadowAlpha = in.readFloat();
        lineSpacing = in.readFloat();
        wordKerning = in.readFloat();
        effectConfig= (EffectConfig) in.readSerializable();
        // Fills the existing final map, using this class's loader to rebuild the SimpleAnimation
        // values.
        in.readMap(animations, getClass().getClassLoader());
        textContent = in.readString();
        hintContent = in.readString();
        textColor = in.readInt();
        fontSize = in.readFloat();
        fontFile = in.readString();
        // Goes through setShowRect, so a null rect keeps the default unit rect.
        setShowRect((RectF) in.readParcelable(RectF.class.getClassLoader()));
        alignmentHor = in.readInt();
        alignmentVer = in.readInt();
        vertical = in.readInt();
        bold = in.readByte() != 0;
        italic = in.readByte() != 0;
        underline = in.readByte() != 0;
        shadow = in.readByte() != 0;
        shadowColor = in.readInt();
        shadowRadius = in.readFloat();
        shadowDistance = in.readFloat();
        shadowAngle = in.readFloat();
        alpha = in.readFloat();
        angle = in.readInt();
        outline = in.readByte() != 0;
        outlineWidth = in.readFloat();
        outlineColor = in.readInt();
        backgroundColor = in.readInt();
        ktvColor = in.readInt();
        ktvOutlineColor = in.readInt();
        ktvShadowColor = in.readInt();
        startTime = in.readFloat();
        duration = in.readFloat();
    }

    /**
     * Standard Parcelable factory; items read from a parcel have no label until getLabelObject is
     * called.
     */
    public static final Creator<CaptionItem> CREATOR = new Creator<CaptionItem>() {
        @Override
        public CaptionItem createFromParcel(Parcel in) {
            return new CaptionItem(in);
        }

        @Override
        public CaptionItem[] newArray(int size) {
            return new CaptionItem[size];
        }
    };
    // >>> added for callers: CaptionItem
    public EffectConfig getEffectConfig() { return effectConfig; }
    // <<< added for callers: CaptionItem
}

/*
 * Holds one caption as relative rectangles, text items, optional frame-by-frame images, a mask
 * strip and two alternative animation systems, and turns them into renderable objects for a
 * BaseVirtual. Geometry is kept as fractions of the parent: showRectF is the displayed box,
 * originalRectF the unscaled box, and each CaptionItem's show rect is a fraction of those;
 * scaleByParent multiplies by parentSize to get pixels. refresh is the main entry: it may rebuild
 * the CaptionLiteObject list from frameInfos, then refreshCaptionLite, updateMaskObject and
 * rebuildLabels push geometry, timing and animation into lites, the mask and LabelObjects, and
 * notifyVirtual hands the result to baseVirtual. setVirtualVideo has to run first, because
 * refresh, cutoverCaption and removeListLiteObject return early while baseVirtual is null. Parcel
 * reading and writing must keep the same field order.
 */
package com.alvaza.models.caption;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alvaza.BaseVirtual;
import com.alvaza.BaseVirtualView;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.modal.LabelObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.Pip;
import com.alvaza.models.Scene;
import com.alvaza.models.customfilter.IAnimation;
import com.alvaza.models.internal.SimpleAnimation;
import com.alvaza.models.internal.animation.AnimationHolder;
import com.alvaza.models.internal.CaptionItem2;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.internal.ReceiverManager;
import com.alvaza.utils.internal.AnimationFilterHelper;
import com.alvaza.utils.internal.AppContextProvider;
import com.alvaza.utils.internal.CachePathHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 字幕外部对象
 * 
 * @see Pip
 */
public class CaptionExtObject extends CaptionItem2 implements Parcelable, Pip, AnimationHolder<CaptionExtObject> {

	/** 标签旋转角度 */
	private float rotateCaption;
	/** 是否为自动匹配大小 */
	private boolean autoSize;
	/** 显示区域 相对比例于父容器 */
	private RectF showRectF = new RectF(0.4f, 0.3f, 0.6f, 0.7f);
	/** 相对于显示区域的比例 */
	private RectF normalRectF = new RectF(0, 0, 1, 1);
	/** 标签list */
	private transient final ArrayList<LabelObject> labelObjects = new ArrayList<>();
	/** 标签内容 可能是一个也可能是多个 */
	private ArrayList<CaptionItem> captionItems = new ArrayList<>();
	/** 标签的素材文件 */
	private ArrayList<CaptionLiteObject> captionLiteList = new ArrayList<>();
	/** 逐帧集合 */
	private ArrayList<FrameInfo> frameInfos = new ArrayList<>();
	/** 逐帧播放时间 */
	private ArrayList<TimeArray> timeArrays = new ArrayList<>();
	/** 标签开始时间 */
	protected float startTimeline;
	/** 标签结束时间 */
	protected float endTimeline = 1.0f;

	/** 9.9图大小 */
	private final RectF ninePatchRect = new RectF();

	/**
	 * 9.9 等比缩放 x:宽 拉伸比例 y:高 拉伸比例
	 */
	private final float[] ninePatchScales = new float[2];

	/**
	 * 内框 百分比 0-1
	 */
	private final RectF ninePatchPadding = new RectF();

	/** 缩放比例 初始值为1 */
	private float scale = 1;

	/** 遮罩 */
	private transient final RectF maskRect = new RectF(0, 0, 1, 1);
	/**
	 * Alpha and ARGB color of the mask strip; maskColor also names the cached one-pixel image file
	 * that updateMaskObject builds the mask lite from.
	 */
	private float maskAlpha = 1.0f;
	private int maskColor = 0;

	/** 原始大小 */
	private final RectF originalRectF = new RectF();
	/** 父大小 */
	private Point parentSize = new Point(1, 1);
	/**
	 * Renderer links, scene and group bindings; all are transient, so they are never parcelled,
	 * and the copy constructor shares the same references except captionSeo, which it does not
	 * carry over.
	 */
	private transient BaseVirtual baseVirtual;
	private transient BaseVirtualView virtualView;
	private transient Scene applyScene;
	private transient MGroup childGroup;
	private transient CaptionSeo captionSeo;

	/** 遮罩在纯色的libobject */
	private transient CaptionLiteObject maskLiteObject;


	private float opacity = 1.0f;

	/**
	 * Block animations keyed by block number, which putAnimation limits to 1 or 2; a non-empty map
	 * makes existsAnimation true, which adds filters to labels and per-block animations to lites.
	 */
	private final HashMap<Integer, SimpleAnimation> animations = new HashMap<>();
	/**
	 * Position in captionItems used by text access, registration and getCaptionItem; hasValidIndex
	 * guards every read, and setIndex ignores out-of-range values.
	 */
	private int index = 0;
	/** 基于父尺寸的等比 */
	private float parentScale = 1.0f;
	/**
	 * Identity kept across copies and parcels; only a new instance or a parcel without the marker
	 * string gets a fresh random UUID.
	 */
	private String id;
	/** 存在两套动画系统 赋值后使用normalAnimate 否则使用关键帧 */
	private CaptionAnimation normalAnimate;
	/** 尺寸不等比的时候使用 */
	private List<AnimationObject> keyFrameAnimates;

	public void setApplyScene(final Scene applyScene) {
		this.applyScene = applyScene;
	}

	public void bindInternalObject(CaptionSeo mCaptionBind) {
		this.captionSeo = mCaptionBind;
	}

	public CaptionSeo getBindInternalObject() {
		return captionSeo;
	}

	public CaptionExtObject() {
		id = UUID.randomUUID().toString();
	}

	/**
	 * 内部拷贝
	 */
	public CaptionExtObject copy() {
		return new CaptionExtObject(this);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. After the marker string, a
	 * version number gates later fields: version 3 adds mask color and alpha, version 2 adds the
	 * id, and lower versions get a fresh UUID instead. If the marker does not match, the read
	 * position is rewound so the Parcel is left as it was, and this object keeps its defaults with
	 * a new id.
	 */
	protected CaptionExtObject(Parcel in) {

		int position = in.dataPosition();
		if ("210613NewObject".equals(in.readString())) {
			int version = in.readInt();
			if (version >= 3) {
				maskColor = in.readInt();
				maskAlpha = in.readFloat();
			}
			if (version >= 2) {
				id = in.readString();
			} else
				id = UUID.randomUUID().toString();
			originalRectF.set((RectF) in.readParcelable(RectF.class.getClassLoader()));
			// The second rectangle written is ninePatchPadding and the third is ninePatchRect, so
			// they are passed to setNinePatch in rect, padding order, the reverse of how they were
			// read.
			RectF nine = (RectF) in.readParcelable(RectF.class.getClassLoader());
			in.readFloatArray(ninePatchScales);
			setNinePatch((RectF) in.readParcelable(RectF.class.getClassLoader()), nine, ninePatchScales[0],
					ninePatchScales[1]);
			normalAnimate = (CaptionAnimation) in.readParcelable(CaptionAnimation.class.getClassLoader());
			keyFrameAnimates = in.createTypedArrayList(AnimationObject.CREATOR);
			// readMap fills the final animations map in place, using this class's loader for the
			// SimpleAnimation values.
			in.readMap(animations, getClass().getClassLoader());
			normalRectF = (RectF) in.readParcelable(RectF.class.getClassLoader());
			autoSize = in.readByte() == 1;
			showRectF = (RectF) in.readParcelable(RectF.class.getClassLoader());
			captionItems = in.createTypedArrayList(CaptionItem.CREATOR);
			captionLiteList = in.createTypedArrayList(CaptionLiteObject.CREATOR);
			frameInfos = in.createTypedArrayList(FrameInfo.CREATOR);
			timeArrays = in.createTypedArrayList(TimeArray.CREATOR);
			rotateCaption = in.readFloat();
			parentSize = in.readParcelable(Point.class.getClassLoader());
			startTimeline = in.readFloat();
			endTimeline = in.readFloat();
			scale = in.readFloat();
			opacity = in.readFloat();
		} else {
			in.setDataPosition(position);
			id = UUID.randomUUID().toString();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Always writes version 3, so every field the reader gates by version is present; a new
		// field has to be appended at the same point on both sides behind a higher version check.
		dest.writeString("210613NewObject");
		int version = 3;
		dest.writeInt(version);
		dest.writeInt(maskColor);
		dest.writeFloat(maskAlpha);
		dest.writeString(id);
		dest.writeParcelable(originalRectF, flags);
		dest.writeParcelable(ninePatchPadding, flags);
		dest.writeFloatArray(ninePatchScales);

		dest.writeParcelable(ninePatchRect, flags);
		dest.writeParcelable(normalAnimate, flags);
		dest.writeTypedList(keyFrameAnimates);
		dest.writeMap(animations);
		dest.writeParcelable(normalRectF, flags);
		dest.writeByte((byte) (autoSize ? 1 : 0));
		dest.writeParcelable(showRectF, flags);
		dest.writeTypedList(captionItems);
		dest.writeTypedList(captionLiteList);
		dest.writeTypedList(frameInfos);
		dest.writeTypedList(timeArrays);
		dest.writeFloat(rotateCaption);
		dest.writeParcelable(parentSize, flags);
		dest.writeFloat(startTimeline);
		dest.writeFloat(endTimeline);
		dest.writeFloat(scale);
		dest.writeFloat(opacity);
	}


	/**
	 * Renderer, scene and group references are shared with the source; caption items, lites, block
	 * animations, the normal animation, keyframes and the mask lite are copied through their own
	 * copy methods, while frameInfos and timeArrays receive the same element objects. Label
	 * objects and the bound CaptionSeo are not carried over, so the copy needs a refresh before it
	 * renders.
	 */
	public CaptionExtObject(CaptionExtObject source) {
		id = source.id;
		virtualView = source.virtualView;
		baseVirtual = source.baseVirtual;
		applyScene = source.applyScene;
		childGroup = source.childGroup;

		showRectF.set(source.getShowRectF());
		normalRectF.set(source.normalRectF);
		this.captionItems.clear();
		if (source.captionItems.size() > 0) {
			for (CaptionItem cl : source.captionItems) {
				captionItems.add(cl.copy());
			}
		}

		// Passing false never creates a lite, but it can still run refreshCaptionLite on the
		// source when one of its lites already has a non-empty show rect.
		final ArrayList<CaptionLiteObject> list = source.getCaptionLiteList(false);
		for (CaptionLiteObject clo : list) {
			this.captionLiteList.add(clo.copy());
		}
		frameInfos.addAll(source.frameInfos);
		timeArrays.addAll(source.timeArrays);
		rotateCaption = source.getRotateCaption();
		parentSize.set(source.parentSize.x, source.parentSize.y);
		// setTimeline stores its second argument as the end time, so passing getEndTimeline keeps
		// the same span.
		this.setTimeline(source.getStartTimeline(), source.getEndTimeline());
		scale = source.scale;
		opacity = source.opacity;

		if (source.normalAnimate != null) {
			this.normalAnimate = source.normalAnimate.copy();
		}

		if (source.keyFrameAnimates != null && source.keyFrameAnimates.size() > 0) {
			keyFrameAnimates = new ArrayList<>();
			for (AnimationObject ao : source.keyFrameAnimates)
				keyFrameAnimates.add(ao.copy());
		}

		if (source.animations.size() > 0) {
			for (Map.Entry<Integer, SimpleAnimation> entry : source.animations.entrySet()) {
				animations.put(entry.getKey(), entry.getValue().copy());
			}
		}

		this.autoSize = source.autoSize;
		this.index = source.index;

		this.setNinePatch(source.ninePatchRect, source.ninePatchPadding, source.ninePatchScales[0],
				source.ninePatchScales[1]);

		this.originalRectF.set(source.originalRectF);
		this.parentScale = source.parentScale;

		if (source.maskLiteObject != null) {
			this.maskLiteObject = source.maskLiteObject.copy();
		}
		maskRect.set(source.maskRect);

		this.maskColor = source.getMaskColor();
		this.maskAlpha = source.getMaskAlpha();

	}

	/**
	 * 若不修改实时的标签,不得任意调用此接口,否则可能会引起@link{virtual.addListLiteObject()}重复的问题.
	 */
	public void measureImmediately() {
		// Only the first label is measured, and nothing happens until rebuildLabels has produced
		// labels.
		if (labelObjects.size() > 0)
			labelObjects.get(0).measure();
	}

	/**
	 * @param chongNewCreateObj
	 *            是否重新创建相关对象
	 */
	public void refresh(boolean chongNewCreateObj, boolean announceVISIBLE) {
		refresh(chongNewCreateObj, announceVISIBLE, true);
	}

	/**
	 * @param chongNewCreateObj
	 * @param announceVISIBLE
	 * @param notifyVirtual
	 *            是否通知视频刷新
	 */
	public void refresh(boolean chongNewCreateObj, boolean announceVISIBLE, boolean notifyVirtual) {
		// A full rebuild happens when requested, when frames exist but no lite was built yet, or
		// when no labels exist: the current pip level is recorded, existing objects are removed
		// from the virtual, and one lite is rebuilt that holds every frame path at its converted
		// time plus timeArrays. Otherwise existing objects are reused and needNotify asks the
		// virtual to update in place.
		if (baseVirtual == null)
			return;
		int zOrder = -1;
		boolean needNotify = false;
		if (chongNewCreateObj || (frameInfos.size() > 0 && captionLiteList.size() <= 0)
				|| labelObjects.size() <= 0) {
			// Read before removeListLiteObject so the rebuilt objects are handed back at the same
			// z order; -1 is passed when nothing was removed.
			zOrder = baseVirtual.getPipLevel(this);
			// 先移除lite
			removeListLiteObject();
			captionLiteList.clear();
			if (frameInfos.size() > 0) {
				CaptionLiteObject lite = new CaptionLiteObject(AppContextProvider.getContext(), frameInfos.get(0).path);
				for (int i = 0; i < frameInfos.size(); i++) {
					FrameInfo info = frameInfos.get(i);
					lite.addMediaFilePath(MiscUtils.ms2s(info.time), info.path);
				}
				lite.setTimeList(timeArrays);
				captionLiteList.add(lite);
			}
			// Forced true so rebuildLabels asks each item for a new LabelObject whenever the lites
			// were rebuilt.
			chongNewCreateObj = true;
		} else
			needNotify = true;
		refreshCaptionLite();
		updateMaskObject();
		rebuildLabels(chongNewCreateObj, announceVISIBLE);
		if (notifyVirtual)
			notifyVirtual(needNotify, zOrder);
	}

	/**
	 * 内部
	 */
	public void fastRefreshRectF() {
		// Pushes current geometry into existing lites, the mask and labels without rebuilding them
		// or touching animations and filters, then lets the virtual apply it through
		// fastCaptionExtObject; labels are fetched from items with create set to false.
		RectF showRectF = toAbsolute(this.showRectF, normalRectF);

		for (CaptionLiteObject lite : captionLiteList) {
			RectF rectF = new RectF(showRectF);
			lite.setAngle((int) -rotateCaption);
			lite.setShowRectF(new RectF(rectF));
		}

		if (maskLiteObject != null) {
			// The mask is a strip 4 units thick: full caption width when vertical is 1, otherwise
			// full caption height, centered on the caption. Example: showRectF (0.4,0.3,0.6,0.7),
			// not vertical, gives (-2,0,2,0.4) and after centering (-1.5,0.3,2.5,0.7).
			if (getCaptionItem().getVertical() == 1)
				maskRect.set(0, -2, this.showRectF.width(), 2);
			else
				maskRect.set(-2, 0, 2, this.showRectF.height());
			maskRect.offset(this.showRectF.centerX() - maskRect.centerX(), this.showRectF.centerY() - maskRect.centerY());
			maskLiteObject.setShowRectF(maskRect);
			maskLiteObject.setAngle((int) -rotateCaption);
		}

		if (captionItems.size() > 0) {
			for (CaptionItem ci : captionItems) {
				RectF show = ci.getShowRect();
				// Label rect in pixels, built from the unscaled originalRectF. Example:
				// originalRectF (0.4,0.4,0.6,0.5), parent 1000x500 and item show (0,0,1,0.5) give
				// (400,200,600,225).
				RectF real = new RectF((show.left * originalRectF.width() + originalRectF.left) * parentSize.x,
						(show.top * originalRectF.height() + originalRectF.top) * parentSize.y,
						(show.right * originalRectF.width() + originalRectF.left) * parentSize.x,
						(show.bottom * originalRectF.height() + originalRectF.top) * parentSize.y);

				float duration = (endTimeline - startTimeline);
				LabelObject object = null;
				if (getApplyScene() != null) {
					float offset = timelineOffset();
					// -2.1474836E09F 表示无效的时间偏移
					if (offset != -2.1474836E09F) {
						object = ci
								.getLabelObject(Math.max(0, offset), offset + duration, real, autoSize, false);
					}
				} else
					object = ci.getLabelObject(startTimeline, endTimeline, real, autoSize, false);
				if (object != null) {
					RectF absolute = new RectF(show.left * this.showRectF.width() + this.showRectF.left,
							show.top * this.showRectF.height() + this.showRectF.top,
							show.right * this.showRectF.width() + this.showRectF.left,
							show.bottom * this.showRectF.height() + this.showRectF.top);
					// Rotation pivot expressed as a fraction of the label's own rect, placed at
					// the caption center. Example: showRectF (0.4,0.3,0.6,0.7) and label absolute
					// (0.4,0.3,0.6,0.5) give fx = (0.5-0.5+0.1)/0.2 = 0.5 and fy =
					// (0.5-0.4+0.1)/0.2 = 1.0, the bottom middle of the label.
					float fx = (this.showRectF.centerX() - absolute.centerX() + absolute.width() / 2) / absolute.width();
					float fy = (this.showRectF.centerY() - absolute.centerY() + absolute.height() / 2) / absolute.height();
					// The item's own angle and the caption rotation are combined and negated, the
					// same sign convention as the lites' setAngle(-rotateCaption).
					int ayt = (int) (-ci.getAngle() - rotateCaption);
					object.setRotate(ayt, ayt, new PointF(fx, fy));

					// 自动
					object.setAlpha(autoSize ? scale : scale * parentScale);
					if (childGroup == null) {
						object.setGroupSize(0, 0);
						absolute = scaleByParent(absolute);
						PointF position = new PointF(absolute.left, absolute.top);
						object.setPosition(position);
					} else {
						Rect rect = childGroup.getBounds();
						object.setGroupSize(rect.width(), rect.height());
						absolute = scaleByParent(absolute);
						object.setPosition(new PointF(absolute.left - rect.left, absolute.top - rect.top));
					}

				}
			}
		}
		baseVirtual.fastCaptionExtObject(this);
	}

	public void applyZOrderOnTop() {
		if (baseVirtual == null) {
			return;
		}
		notifyVirtual(false, -1);
	}

	private void notifyVirtual(boolean needNotify, int zOrder) {
		baseVirtual.updateCaptionExtObject(this, needNotify, zOrder);
	}

	/**
	 * 重新测量标签的尺寸
	 */
	public void refreshSize() {
		refreshSize(true);
	}

	/**
	 * 重新测量标签的尺寸 可固定方向
	 * 
	 * @param flexible
	 *            true 以中心对齐, false 保持左边位置
	 */
	public void refreshSize(boolean flexible) {
		// Acts only when items exist and autoSize is off. The first item's measured size sets the
		// new showRectF, originalRectF becomes that box shrunk by 1/scale around its center, the
		// box is moved back so its center (flexible) or its left edge and vertical center stay
		// put, and a refresh reuses existing objects.
		if (captionItems.size() > 0) {
			CaptionItem item = captionItems.get(0);
			if (!isAutoSize()) {
				RectF old = new RectF(showRectF);
				if (frameInfos.size() > 0 && !ninePatchRect.isEmpty()) {
					// Nine-patch branch: the box is the text size plus the pixel padding of the
					// stretched image, and the item rect is set to the inner area. Example: scales
					// (100,50), padding (0.1,0.2,0.9,0.8), parent 1000x500, fs (0.2,0.1), scale 1
					// give margins 0.01 per side and 0.02 top and bottom, w 0.22, h 0.14, whs
					// 0.909, hhs 0.714, so the box grows to 0.22 x 0.14 and the item rect becomes
					// about (0.045,0.143,0.955,0.857).
					float[] fs = item.getSize(scale, parentSize.x, parentSize.y);
					if (fs != null && fs[0] > 0 && fs[1] > 0) {
						float left = ninePatchScales[0] * ninePatchPadding.left / parentSize.x;
						float right = ninePatchScales[0] * (1 - ninePatchPadding.right) / parentSize.x;

						float top = ninePatchScales[1] * ninePatchPadding.top / parentSize.y;
						float bottom = ninePatchScales[1] * (1 - ninePatchPadding.bottom) / parentSize.y;

						float pandingX = left + right;
						float w = pandingX + fs[0] / scale;

						float pandingY = top + bottom;
						float h = pandingY + fs[1] / scale;

						float whs = 1 - (pandingX / w);
						float hhs = 1 - (pandingY / h);

						float w1 = fs[0] / whs;
						float h1 = fs[1] / hhs;
						showRectF.right = showRectF.left + w1;
						showRectF.bottom = showRectF.top + h1;

						left = left / w;
						top = top / h;

						item.setShowRect(new RectF(left, top, left + whs, top + hhs));
					}
				} else
					showRectF = item.refreshSize(showRectF, scale, parentSize.x, parentSize.y);

				// Example: with scale 2, a showRectF 0.4 wide gives an originalRectF 0.2 wide with
				// the same center.
				Matrix matrix = new Matrix();
				matrix.postScale(1 / scale, 1 / scale, showRectF.centerX(), showRectF.centerY());
				matrix.mapRect(originalRectF, showRectF);
				if (flexible)
					showRectF.offset(old.centerX() - showRectF.centerX(), old.centerY() - showRectF.centerY());
				else
					showRectF.offset(old.left - showRectF.left, old.centerY() - showRectF.centerY());

				refresh(false, false);
			}
		}
	}

	public void refreshMeasuring() {
		// Reuses existing objects; labels get autoFit only when autoSize is off.
		refresh(false, !isAutoSize());
	}

	/**
	 * 非自动大小时重新测量尺寸
	 */
	public void fixAsp() {
		if (!isAutoSize()) {
			refreshSize();
		}
	}

	public Scene getApplyScene() {
		return applyScene;
	}

	private void refreshCaptionLite() {
		// An empty normalRectF is reset to the full box so toAbsolute never collapses the lite
		// rect.
		if (normalRectF.isEmpty())
			normalRectF.set(0, 0, 1, 1);
		RectF showRectF = toAbsolute(this.showRectF, normalRectF);
		for (CaptionLiteObject lite : captionLiteList) {
			RectF rectF = new RectF(showRectF);
			// Each lite gets either the normal animation or the keyframe list, never both; block
			// animations are added on top.
			if (normalAnimate != null) {
				lite.setCaptionAnimation(normalAnimate);
				lite.setAnimationList(null);
			} else {
				lite.setCaptionAnimation(null);
				lite.setAnimationList(buildLiteAnimations());
			}
			if (existsAnimation()) {

				for (Map.Entry<Integer, SimpleAnimation> entry : animations.entrySet()) {
					SimpleAnimation value = entry.getValue();
					lite.setAnimation(entry.getKey(), value.getAnimId(), value.getDuration(), value.getCycleDuration());
				}
			}

			if (!ninePatchRect.isEmpty()) {
				// Horizontal nine-patch stretch follows the box's pixel aspect ratio. Example: a
				// 0.2 x 0.4 box on a 1000x500 parent is 200x200 px, so scale_x equals
				// ninePatchScales[1].
				float scale_x = rectF.width() * parentSize.x / (rectF.height() * parentSize.y)
						* ninePatchScales[1];
				lite.setNinePatch(ninePatchRect, scale_x, ninePatchScales[1]);
			} else
				lite.setNinePatch(ninePatchRect, 0, 0);
			lite.setAngle((int) -rotateCaption);
			lite.setShowRectF(new RectF(rectF));
			// With a scene, times become relative to the scene group's start, with the start
			// clamped at 0; for a group whose converted start is 4, a caption at 5 to 8 gets 1 to
			// 4, and one at 3 to 6 gets 0 to 2.
			if (getApplyScene() != null) {
				float offset = timelineOffset();
				if (offset != -2.1474836E09F) {
					lite.setTimelineRange(Math.max(0, offset), offset + (endTimeline - startTimeline));
				}
			} else
				lite.setTimelineRange(startTimeline, endTimeline);
		}
	}

	private float timelineOffset() {
		// Needs applyScene to be set, which every caller checks first.
		float offset = MiscUtils.ms2s(getApplyScene().getExtScene().getMGroup().getStartTime());
		return startTimeline - offset;
	}

	private void updateMaskObject() {
		// The mask lite is created lazily from a one-pixel PNG filled with maskColor and cached
		// under a color-based name, so equal colors share one file; if saving fails the method
		// returns and the mask stays absent until a later call. A newly created mask is reported
		// through updateCaptionMask.
		if (maskLiteObject == null) {
			String path = CachePathHelper.getFilePath("mask", maskColor + ".png");
			if (!FileUtils.isExist(path)) {
				Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				c.drawColor(this.maskColor);
				try {
					BitmapUtils.saveBitmapToFile(b, true, 100, path);
				} catch (Exception e) {
					return;
				}
			}
			maskLiteObject = new CaptionLiteObject(path, 1, 1);
			if (baseVirtual != null)
				baseVirtual.updateCaptionMask(this);
		}
		if (getCaptionItem().getVertical() == 1)
			maskRect.set(0, -2, showRectF.width(), 2);
		else
			maskRect.set(-2, 0, 2, showRectF.height());
		maskRect.offset(showRectF.centerX() - maskRect.centerX(), showRectF.centerY() - maskRect.centerY());
		maskLiteObject.setShowRectF(maskRect);
		maskLiteObject.setAlpha(maskAlpha);
		// Keyframe mask animations are applied only without a normal animation; otherwise the mask
		// keeps whatever animation it already had.
		if (normalAnimate == null) {
			maskLiteObject.setCaptionAnimation(null);
			maskLiteObject.setAnimationList(buildMaskAnimations());
		}
		maskLiteObject.setAngle((int) -rotateCaption);
		if (getApplyScene() != null) {
			float offset = timelineOffset();
			if (offset != -2.1474836E09F) {
				maskLiteObject.setTimelineRange(Math.max(0, offset), offset + (endTimeline - startTimeline));
			}
		} else
			maskLiteObject.setTimelineRange(startTimeline, endTimeline);

	}

	private void rebuildLabels(boolean chongNewCreateObj, boolean announceVISIBLE) {
		// Rebuilds labelObjects from scratch; an item whose scene offset equals the invalid
		// marker, or whose getLabelObject returns null, gets no label.
		labelObjects.clear();
		if (captionItems.size() <= 0)
			return;

		for (CaptionItem ci : captionItems) {
			RectF show = ci.getShowRect();
			RectF real = new RectF((show.left * originalRectF.width() + originalRectF.left) * parentSize.x,
					(show.top * originalRectF.height() + originalRectF.top) * parentSize.y,
					(show.right * originalRectF.width() + originalRectF.left) * parentSize.x,
					(show.bottom * originalRectF.height() + originalRectF.top) * parentSize.y);

			float duration = (endTimeline - startTimeline);
			LabelObject object = null;
			if (getApplyScene() != null) {
				float offset = timelineOffset();
				if (offset != -2.1474836E09F) {
					object = ci.getLabelObject(Math.max(0, offset),
							offset + duration, real, autoSize, chongNewCreateObj);
				}
			} else
				object = ci.getLabelObject(startTimeline, endTimeline, real, autoSize, chongNewCreateObj);
			if (object != null) {
				RectF absolute = new RectF(show.left * showRectF.width() + showRectF.left,
						show.top * showRectF.height() + showRectF.top, show.right * showRectF.width() + showRectF.left,
						show.bottom * showRectF.height() + showRectF.top);
				float fx = (showRectF.centerX() - absolute.centerX() + absolute.width() / 2) / absolute.width();
				float fy = (showRectF.centerY() - absolute.centerY() + absolute.height() / 2) / absolute.height();
				int ayt = (int) (-ci.getAngle() - rotateCaption);
				object.setRotate(ayt, ayt, new PointF(fx, fy));
				if (existsAnimation()) {
					// The item's filter list is changed in place by applyAnimations using the
					// duration converted by s2ms, then assigned to the label.
					ArrayList<VisualM.EffectParams> filterList = ci.getFilterList();
					AnimationFilterHelper.applyAnimations(filterList, this, MiscUtils.s2ms(duration), true);
					object.setFilters(filterList);
				}
				if (normalAnimate == null)
					object.setKeyFrames(buildKeyFrames(ci.getShowRect(), -ci.getAngle()));

				// 自动
				object.setAlpha(autoSize ? scale : scale * parentScale);
				object.setAutoFit(announceVISIBLE);
				object.setGroup(childGroup);
				// Without a group the position is the absolute pixel top-left; with one it is
				// measured from the group's bounds and the group size is supplied.
				if (childGroup == null) {
					object.setGroupSize(0, 0);
					absolute = scaleByParent(absolute);
					PointF position = new PointF(absolute.left, absolute.top);
					object.setPosition(position);
				} else {
					Rect rect = childGroup.getBounds();
					object.setGroupSize(rect.width(), rect.height());
					absolute = scaleByParent(absolute);
					object.setPosition(new PointF(absolute.left - rect.left, absolute.top - rect.top));
				}

				labelObjects.add(object);
			}

		}

	}

	/**
	 * Maps a relative rect into an absolute one. Example: absolute (0.4,0.3,0.6,0.7) and relative
	 * (0.5,0,1,0.5) give (0.5,0.3,0.6,0.5).
	 */
	private RectF toAbsolute(RectF absolute, RectF relative) {
		return new RectF(absolute.left + relative.left * absolute.width(),
				absolute.top + relative.top * absolute.height(), absolute.left + relative.right * absolute.width(),
				absolute.top + relative.bottom * absolute.height());
	}

	/**
	 * Returns a new rect in pixels, or null for null input. Example: (0.4,0.3,0.6,0.7) on 1000x500
	 * gives (400,150,600,350).
	 */
	private RectF scaleByParent(RectF rect) {
		if (rect != null) {
			rect = new RectF(rect);
			rect.left = rect.left * this.parentSize.x;
			rect.top = rect.top * this.parentSize.y;
			rect.right = rect.right * this.parentSize.x;
			rect.bottom = rect.bottom * this.parentSize.y;
		}
		return rect;
	}

	private boolean hasValidIndex() {
		return index >= 0 && index < captionItems.size();
	}

	/**
	 * Copies each keyframe, negates its rotation to match the lite angle convention and maps its
	 * rect through normalRectF; null is returned when none exist, which clears the lite's list.
	 */
	private List<AnimationObject> buildLiteAnimations() {
		if (keyFrameAnimates != null && keyFrameAnimates.size() > 0) {
			List<AnimationObject> list = new ArrayList<>();
			for (AnimationObject ao : keyFrameAnimates) {
				AnimationObject copy = ao.copy();
				copy.setRotate(-copy.getRotate());
				copy.setRectPosition(toAbsolute(ao.getRectPosition(), normalRectF));
				copy.setAlpha(copy.getAlpha());
				list.add(copy);
			}
			return list;
		}
		return null;
	}

	/**
	 * Each keyframe rect becomes a 4-unit strip centered on it, oriented like the mask in
	 * updateMaskObject.
	 */
	private List<AnimationObject> buildMaskAnimations() {
		if (keyFrameAnimates != null && keyFrameAnimates.size() > 0) {
			List<AnimationObject> list = new ArrayList<>();
			for (AnimationObject ao : keyFrameAnimates) {
				AnimationObject copy = ao.copy();
				copy.setRotate(-copy.getRotate());
				RectF rectF = ao.getRectPosition();
				RectF p = new RectF();
				if (getCaptionItem().getVertical() == 1)
					p.set(0, -2, rectF.width(), 2);
				else
					p.set(-2, 0, 2, rectF.height());
				p.offset(rectF.centerX() - p.centerX(), rectF.centerY() - p.centerY());
				copy.setRectPosition(p);
				list.add(copy);
			}
			return list;
		}
		return null;
	}

	/**
	 * Keyframe time is multiplied by 1000 and truncated, the keyframe rect is the outer frame
	 * while base supplies the relative part, and opacity is inverted to a percentage, so alpha
	 * 0.75 gives 25.
	 */
	private List<VisualM.KeyFrame> buildKeyFrames(RectF base, int angle) {
		if (keyFrameAnimates != null && keyFrameAnimates.size() > 0) {
			List<VisualM.KeyFrame> list = new ArrayList<>();
			for (AnimationObject ao : keyFrameAnimates) {
				int at = (int) (ao.getAtTime() * 1000);
				RectF rect = toAbsolute(ao.getRectPosition(), base);
				rect = scaleByParent(rect);
				if (rect == null)
					continue;
				PointF posF = new PointF(rect.left, rect.top);

				float s = autoSize ? ao.getScale() : ao.getScale() * parentScale;
				VisualM.KeyFrame frame = new VisualM.KeyFrame(at, posF, s);
				frame.setRotate(angle - ao.getRotate());
				frame.setOpacity((int) ((1 - ao.getAlpha()) * 100));
				list.add(frame);
			}
			return list;
		}
		return null;
	}

	/**
	 * @param receiver
	 *            <font color="red">必须是广播</font>
	 */
	public void cutoverCaption(BroadcastReceiver receiver) {
		// Drops all lites, rebuilds labels with fresh objects and auto-fit, registers the receiver
		// on the current item, and notifies with the recorded z order; no lite is rebuilt here.
		if (baseVirtual == null)
			return;
		int zOrder = baseVirtual.getPipLevel(this);
		removeListLiteObject();
		captionLiteList.clear();
		rebuildLabels(true, true);
		registered(receiver);
		notifyVirtual(false, zOrder);
	}

	/**
	 * 刷新所有标签的字体大小, 全部成功时返回true
	 */
	public boolean refreshFontSize() {
		// Every item is attempted even after one fails; an empty list returns false.
		boolean result = false;
		if (captionItems.size() > 0) {
			result = true;
			for (CaptionItem ci : captionItems) {
				if (!ci.refreshFontSize())
					result = false;
			}
		}
		return result;
	}

	/**
	 *
	 * @param finished
	 *            是通过这个回调获取测量后的标签路径
	 * @return 返回资源路径
	 */
	public String registered(BroadcastReceiver finished) {
		// Delegates to the current item and returns null when index is out of range.
		return hasValidIndex() ? captionItems.get(index).registered(finished) : null;
	}

	/**
	 *
	 * @param unregister
	 *            解注册
	 */
	public void unRegistered(BroadcastReceiver unregister) {
		ReceiverManager.getInstance().unregister(unregister);
	}

	/**
	 * 释放lite对象引用的其他资源
	 */
	public void removeListLiteObject() {
		// The virtual is asked to delete only when labels or lites exist; the mask reference is
		// dropped so the next updateMaskObject recreates it, while frameInfos stay so refresh can
		// rebuild lites.
		if (baseVirtual == null)
			return;
		boolean needDeleteObject = labelObjects.size() > 0 || captionLiteList.size() > 0;
		if (needDeleteObject)
			baseVirtual.deleteSubtitleObject(this);
		labelObjects.clear();

		captionLiteList.clear();
		maskLiteObject = null;
	}

	/**
	 * 清除所有信息
	 */
	public void reset() {
		// Geometry, timing, animations, mask settings and id are kept.
		removeListLiteObject();
		labelObjects.clear();
		captionItems.clear();
		captionLiteList.clear();
		frameInfos.clear();
		timeArrays.clear();
	}

	public void addLabel(CaptionItem item) {
		captionItems.add(item);
	}

	public void moveToDraft(String draftPath) {
		// A null result keeps the original lite; the old file is deleted only when its path was
		// non-empty and the moved lite has a different path.
		for (int i = 0, length = captionLiteList.size(); i < length; i++) {
			CaptionLiteObject clo = captionLiteList.get(i);
			String old = clo.getPath();
			CaptionLiteObject item = clo.moveToDraft(draftPath);
			if (item != null)
				captionLiteList.set(i, item);
			if (!TextUtils.isEmpty(old) && item != null && !old.equals(item.getPath()))
				FileUtils.deleteAll(old);
		}

	}

	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	public void setTimeline(float start, float duration) {
		startTimeline = start;
		endTimeline = duration;
	}

	/**
	 *
	 * @param normal
	 *            相对于父容器的比例
	 */
	public void refreshShowRectF(RectF normal, boolean needEqual) {
		// When needEqual is set and originalRectF is known, scale is derived from the new size;
		// e.g. an original height of 0.2 and new height of 0.3 give scale 1.5. Vertical items use
		// widths instead of heights.
		if (normal != null && !normal.isEmpty()) {
			showRectF.set(normal);
			if (needEqual && !originalRectF.isEmpty()) {
				if (isAutoSize())
					scale = showRectF.height() / originalRectF.height();
				else {
					if (captionItems.size() > 0) {
						CaptionItem item = captionItems.get(0);
						String content = TextUtils.isEmpty(item.getTextContent()) ? item.getHintContent() : item
								.getTextContent();
						// With neither text nor hint, scale is left unchanged.
						if (TextUtils.isEmpty(content)) {
							return;
						}
						if (item.getVertical() == 0)
							this.scale = showRectF.height() / originalRectF.height();
						else
							scale = showRectF.width() / originalRectF.width();
					} else
						scale = showRectF.height() / originalRectF.height();
				}
			}
		}
	}

	public void setRotateCaption(float rotateCaption) {
		this.rotateCaption = rotateCaption;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}


	public void setText(String text) {
		if (hasValidIndex()) {
			captionItems.get(index).setTextContent(text);
		}
	}

	public void setIndex(int i) {
		if (i >= 0 && i < captionItems.size())
			this.index = i;
	}

	public void setParentSize(int width, int height, boolean resetChildScale) {
		// Non-positive sizes are ignored. With resetChildScale, parentScale is the width ratio, so
		// 720 to 1080 gives 1.5; otherwise it is reset to 1.
		if (width > 0 && height > 0) {
			if (resetChildScale) {
				this.parentScale = (width * 1.0f) / parentSize.x;
			} else
				this.parentScale = 1;
			parentSize.set(width, height);
		}
	}

	public Point getParentSize() {
		return parentSize;
	}

	public void setCenter(PointF point) {
		if (point == null)
			return;
		// Moves the box without resizing it; an empty box is left where it is.
		if (!showRectF.isEmpty())
			showRectF.offset(point.x - showRectF.centerX(), point.y - showRectF.centerY());

	}

	public void setFrameArray(SparseArray<FrameInfo> infos, ArrayList<TimeArray> list) {
		// Both lists are replaced; SparseArray values are taken in ascending key order, and a null
		// argument leaves that list empty.
		frameInfos.clear();
		timeArrays.clear();
		if (infos != null) {
			int size = infos.size();
			for (int i = 0; i < size; i++) {
				frameInfos.add(infos.valueAt(i));
			}
		}
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				timeArrays.add(list.get(i));
			}
		}
	}

	/**
	 * 设置9.9图
	 * 
	 * @param nineRectF
	 *            9.9图大小 null 则代表不使用9.9图
	 * @param ninePadding
	 *            内边距 百分比 0-1
	 * @param scalew
	 *            拉伸比例 x:宽
	 * @param scaleh
	 *            拉伸比例 y:高
	 */
	public void setNinePatch(RectF nineRectF, RectF ninePadding, float scalew, float scaleh) {
		// A null rect clears the rect and padding and leaves the scales as they were; an empty
		// ninePatchRect is how other methods tell the nine-patch is off.
		ninePatchRect.set(0, 0, 0, 0);
		ninePatchPadding.set(0, 0, 0, 0);
		if (nineRectF != null) {

			ninePatchRect.set(nineRectF);
			ninePatchPadding.set(ninePadding);
			ninePatchScales[0] = scalew;
			ninePatchScales[1] = scaleh;
		}
	}

	/**
	 * @param originRectF
	 *            原始比例框 原始基于父容器的百分比
	 * @param show
	 *            显示基于父容器的百分比
	 */
	public void setOriginalRectF(RectF originRectF, RectF show) {
		// A null or empty origin clears originalRectF, which makes refreshShowRectF and
		// correctScale skip scaling; showRectF changes only for a non-empty argument.
		originalRectF.set(0, 0, 0, 0);
		if (originRectF != null && !originRectF.isEmpty())
			originalRectF.set(originRectF);
		if (show != null && !show.isEmpty())
			showRectF.set(show);
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void correctScale(float scale) {
		// Inverse of refreshShowRectF: originalRectF's height (or width for vertical items)
		// becomes the shown size divided by scale, so a shown height of 0.3 at scale 1.5 gives
		// 0.2.
		this.scale = scale;
		if (!originalRectF.isEmpty() && scale > 0) {
			if (isAutoSize())
				originalRectF.bottom = originalRectF.top + showRectF.height() / this.scale;
			else {
				if (captionItems.size() > 0) {
					CaptionItem item = captionItems.get(0);
					String content = TextUtils.isEmpty(item.getTextContent()) ? item.getHintContent() : item
							.getTextContent();
					if (TextUtils.isEmpty(content)) {
						return;
					}
					if (item.getVertical() == 0)
						originalRectF.bottom = originalRectF.top + showRectF.height() / this.scale;
					else
						originalRectF.right = originalRectF.left + showRectF.width() / this.scale;
				} else
					originalRectF.bottom = originalRectF.top + showRectF.height() / this.scale;
			}
		}

	}

	/**
	 * 常规动画
	 * 
	 * @param animate
	 */
	public void setNormalAnimate(CaptionAnimation animate) {
		// The two animation systems exclude each other: setting one clears the other.
		this.normalAnimate = animate;
		keyFrameAnimates = null;
	}

	/**
	 * 关键帧动画
	 *
	 */
	public void setKeyAnimate(List<AnimationObject> animateList) {
		normalAnimate = null;
		if (keyFrameAnimates == null)
			keyFrameAnimates = new ArrayList<>();
		else
			keyFrameAnimates.clear();
		if (animateList != null && animateList.size() > 0)
			keyFrameAnimates.addAll(animateList);
	}

	/**
	 * 对外使用
	 * 
	 * @param block
	 * @param type
	 * @param end
	 * @param scrollArea
	 * @return
	 */
	public CaptionExtObject setAdvanceAnimate(int block, int type, float end, float scrollArea) {
		return putAnimation(block, type, 0, end, scrollArea);
	}

	/**
	 * block 仅支持 1 与 2, type 小于等于0 时移除该动画
	 * 
	 * @param block
	 * @param type
	 * @param start
	 * @param end
	 * @param scrollArea
	 * @return
	 */
	private CaptionExtObject putAnimation(int block, int type, float start, float end, float scrollArea) {
		// Only blocks 1 and 2 are accepted; a type of 0 or less removes the block, an end before
		// start is ignored, and an existing entry is replaced.
		if (block != 1 && block != 2)
			return this;
		if (type <= 0) {
			animations.remove(block);
		} else if (end - start >= 0)
			animations.put(block, new SimpleAnimation(type, start, end, false, scrollArea));
		return this;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 返回 相对于父容器的比例
	 * 
	 * @return
	 */
	public RectF getShowRectF() {
		return showRectF;
	}

	public CaptionItem getCaptionItem() {
		return hasValidIndex() ? captionItems.get(index) : null;
	}

	public ArrayList<CaptionItem> getCaptionAll() {
		return new ArrayList<>(captionItems);
	}

	public float getStartTimeline() {
		return startTimeline;
	}

	public float getEndTimeline() {
		return endTimeline;
	}

	public float getRotateCaption() {
		return rotateCaption;
	}


	public String getText() {
		return hasValidIndex() ? captionItems.get(index).getTextContent() : null;
	}

	public boolean isAutoSize() {
		return autoSize;
	}

	public boolean isCaptionLite() {
		return frameInfos.size() > 0;
	}

	public int getIndex() {
		return index;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * 返回原始主框
	 * 
	 * @return 相对于父容器的比例
	 */
	public RectF getOriginShow() {
		return originalRectF;
	}

	/**
	 * 常规动画
	 */
	public CaptionAnimation getNormalAnimate() {
		if (normalAnimate != null)
			return normalAnimate.copy();
		return null;
	}

	/**
	 * 关键帧不等比动画
	 */
	public List<AnimationObject> getKeyFrameAnimateList() {
		if (keyFrameAnimates != null)
			return new ArrayList<>(keyFrameAnimates);
		return null;
	}

	public ArrayList<CaptionLiteObject> getCaptionLiteList(boolean create) {
		// With create, an empty lite list is built from frameInfos first; lites are refreshed when
		// created or when any already has a non-empty show rect. Without frames the list is
		// returned untouched.
		if (frameInfos != null && frameInfos.size() > 0) {
			boolean needRefresh = false;
			if (create && captionLiteList.size() <= 0) {
				CaptionLiteObject lite = new CaptionLiteObject(AppContextProvider.getContext(), frameInfos.get(0).path);
				for (int i = 0; i < frameInfos.size(); i++) {
					FrameInfo info = frameInfos.get(i);
					lite.addMediaFilePath(MiscUtils.ms2s(info.time), info.path);
				}
				lite.setTimeList(timeArrays);
				captionLiteList.add(lite);
			}
			for (CaptionLiteObject clo : captionLiteList) {
				if (clo.getShowRectF() != null && !clo.getShowRectF().isEmpty()) {
					needRefresh = true;
					break;
				}
			}
			if (needRefresh || create)
				refreshCaptionLite();
		}
		return captionLiteList;
	}

	public ArrayList<CaptionLiteObject> getCaptionLiteList() {
		return captionLiteList;
	}

	public ArrayList<LabelObject> getLabelObjectList(boolean chongNewCreateObj) {
		// Rebuilding here turns auto-fit off; the live list is returned, so later rebuilds change
		// what callers hold.
		if (chongNewCreateObj)
			rebuildLabels(true, false);
		return labelObjects;
	}

	public CaptionLiteObject getMaskLiteObject(boolean answer) {
		if (answer)
			updateMaskObject();
		return maskLiteObject;
	}

	/**
	 * 检测是否包含遮罩
	 * 
	 * @return
	 */
	public boolean isTransparent() {
		boolean result = false;
		for (CaptionItem ci : captionItems) {
			if (ci.isMask()) {
				result = true;
				break;
			}
		}
		return result;
	}

	public String getId() {
		return id;
	}

	public float getMaskAlpha() {
		return maskAlpha;
	}

	public void setMaskAlpha(float maskAlpha) {
		this.maskAlpha = maskAlpha;
	}

	public int getMaskColor() {
		return maskColor;
	}

	public void setMaskColor(int maskColor) {
		// A changed color drops the mask lite and removes it from the virtual, so the next
		// updateMaskObject draws it from the new color's file.
		boolean needRefresh = maskColor != this.maskColor;
		if (needRefresh) {
			if (baseVirtual != null)
				baseVirtual.deleteCaptionMask(this);
			maskLiteObject = null;
		}

		this.maskColor = maskColor;
	}

	/**
	 * 设置BaseVirtual 与 BaseVirtualView
	 * 
	 * @param virtual
	 * @param virtualView
	 * @throws InvalidArgumentException
	 */
	public void setVirtualVideo(BaseVirtual virtual, BaseVirtualView virtualView) throws InvalidArgumentException {
		baseVirtual = virtual;
		this.virtualView = virtualView;
		if (virtual == null || virtualView == null)
			throw new InvalidArgumentException("setVirtualVideo 参数不能为null");
		// Parent size comes from the preview, with parentScale reset to 1.
		setParentSize(this.virtualView.getPreviewWidth(), this.virtualView.getPreviewHeight(), false);
	}

	public void setVirtualVideo(BaseVirtual virtual, int pw, int ph) throws InvalidArgumentException {
		baseVirtual = virtual;
		if (virtual == null)
			throw new InvalidArgumentException("setVirtualVideo 参数不能为null");
		setParentSize(pw, ph, false);
	}

	@Override
	public CaptionExtObject setAnimation(int type, int animId, float end) {
		// type is used as the block and animId as the animation type, starting at 0.
		setAdvanceAnimate(type, animId, end, 0);
		return this;
	}

	@Override
	public CaptionExtObject setAnimation(int type, int animId, float start, float end) {
		return putAnimation(type, animId, start, end, 0);
	}

	@Override
	public CaptionExtObject setAnimationList(List<AnimationObject> animationList) {
		return this;
	}

	@Override
	public CaptionExtObject setAnimation(int type, IAnimation animation, float end) {
		return setAdvanceAnimate(type, animation.getId(), end, 0);
	}

	@Override
	public SimpleAnimation getAnimation(int type) {
		return animations.get(type);
	}

	@Override
	public boolean existsAnimation() {
		return animations.size() > 0;
	}

	/**
	 * 设置 setChildGroup
	 */
	public void setChildGroup(MGroup childGroup) {
		this.childGroup = childGroup;
	}

	@Override
	public String toString() {
		return "CaptionExtObject{" + "" + ", hash=" + hashCode() + ", mShowRectF=" + showRectF + '}';
	}

	@Override
	public VisualM getInsertAtImp() {
		// Returns null until a CaptionSeo is bound.
		return captionSeo != null ? captionSeo.getInsertAt() : null;
	}

	@Override
	public Object getBindObject() {
		return captionSeo;
	}

	public static final Creator<CaptionExtObject> CREATOR = new Creator<CaptionExtObject>() {
		@Override
		public CaptionExtObject createFromParcel(Parcel source) {
			return new CaptionExtObject(source);
		}

		@Override
		public CaptionExtObject[] newArray(int size) {
			return new CaptionExtObject[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}

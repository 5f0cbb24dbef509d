/*
 * Models one scene: an ordered list of MediaObject items plus a permutation mode, an optional
 * transition, an ExtScene holding the background, an external tag and a lazily built list of AE
 * fragment items. The permutation mode decides how the scene is measured: combination mode takes
 * the latest end point of any media, while any other mode (including a null mode) adds up media
 * durations. Filter calls fan out to the background first and then to every media object.
 * Parceling writes a header string and version before the fields, and the parcel constructor reads
 * back in exactly that order.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.Sizable;
import com.alvaza.models.internal.AEFragmentItem;
import com.alvaza.models.internal.ExtScene;
import com.alvaza.models.internal.SceneModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link com.alvaza.models.Scene}描述了单一场景类，由{@link com.alvaza.models.MediaObject}组成，
 * 可设置背景、滤镜、转场、实时混合动画等。
 *
 * @see Scene#addMedia(MediaObject) 添加{@link MediaObject媒体对象}
 * @see #setBackground(int) 设置背景颜色
 * @see #setBackground(MediaObject) 设置背景媒体对象
 */
public class Scene implements Parcelable, Sizable, VisualFilterInterface {

    private transient static final String TAG = "Scene";
    /**
     * Written first by writeToParcel; the parcel constructor compares the first string against it
     * to decide whether the versioned header fields follow.
     */
    private final static String VER_TAG = "190105SceneObj";
    /**
     * Current format version: the reader takes identifier only from version 3 on and the ExtScene
     * only from version 2 on, so lower versions keep the field defaults.
     */
    private static final int VER = 3;
    /**
     * Marker ints written just before the tag value so the reader knows how to decode it: -200
     * parcelable, -201 serializable, -202 no value follows.
     */
    private static final int TAG_PARCEL = -200;
    private static final int TAG_SERIALIZABLE = -201;
    private static final int TAG_OTHER = -202;

    /**
     * 场景中添加媒体对象的列表
     */
    private List<MediaObject> mMediaList = new ArrayList<>();

    /**
     * 媒体对象的组合方式，默认是 {@link PermutationMode#LINEAR_MODE}<br>
     */
    private PermutationMode mPermutationMode = PermutationMode.LINEAR_MODE;

    /**
     * 当{@link PermutationMode}为{@link PermutationMode#COMBINATION_MODE}时，表示场景显示的长宽比 <br>
     * 默认为0
     */
    @Deprecated
    private float mDisAspectRatio = 0f;

    /**
     * Holds the background color and background media object; the background accessors delegate
     * here, and it is parceled and copied with the scene.
     */
    private ExtScene mExtScene = new ExtScene();

    /**
     * Carried through parceling (from version 3) and copy(); nothing else in this class reads it.
     */
    public String identifier;

    /**
     * 转场特效
     * <p/>
     * {@link #getTransition()}
     */
    private Transition mTransition;

    /**
     * AE资源
     */
    private transient List<AEFragmentItem> mFragmentInfoList;

    /**
     * 外部标签
     */
    private Object mTag;

    /**
     * 场景的构造函数
     */
    public Scene() {
    }


    /**
     * Reads fields in the order writeToParcel writes them; a parcel whose first string is not
     * VER_TAG is treated as headerless and read starting with the media list.
     */
    protected Scene(final Parcel in) {
        int pos;
        boolean loadOK;
        // The position is saved because readString consumes bytes even when the header does not
        // match.
        pos = in.dataPosition();
        loadOK = VER_TAG.equals(in.readString());
        if (loadOK) {
            int subVer = in.readInt();
            // For example, subVer 2 leaves identifier null but still reads the ExtScene.
            if (subVer >= 3) {
                identifier = in.readString();
            }
            if (subVer >= 2) {
                mExtScene = in.readParcelable(ExtScene.class.getClassLoader());
            }
            mDisAspectRatio = in.readFloat();
            int tag = in.readInt();
            if (tag == TAG_PARCEL) {
                mTag = in.readParcelable(getClass().getClassLoader());
            } else if (tag == TAG_SERIALIZABLE) {
                mTag = in.readSerializable();
            } else {
                mTag = null;
            }
        } else {
            // Rewinds so the string consumed by the header check is read again as the start of the
            // media list.
            in.setDataPosition(pos);
        }
        mMediaList = in.createTypedArrayList(MediaObject.CREATOR);
        // A null list is replaced by an empty one so the other methods can iterate mMediaList
        // without null checks.
        if (mMediaList == null) {
            mMediaList = new ArrayList<>();
        }
        mTransition = in.readParcelable(Transition.class.getClassLoader());
        int index = in.readInt();
        // -1 restores a null mode, which the duration methods treat like linear; other values
        // index by enum ordinal, so reordering PermutationMode changes how stored parcels decode.
        mPermutationMode = index != -1 ? PermutationMode.values()[index] : null;
    }

    /**
     * 以媒体文件路径创建场景<br>
     * <p/>
     * <pre>
     * {@code Scene scene = new Scene(path); }
     * </pre>
     *
     * @param filePath 媒体文件路径
     * @throws InvalidArgumentException
     */
    public Scene(final String filePath) throws InvalidArgumentException {
        addMedia(filePath);
    }

    /**
     * 以媒体文件路径向场景添加媒体对象<br>
     * <p/>
     * <pre>
     * {@code MediaObject mediaObject = scene.addMedia(path); }
     * </pre>
     *
     * @param filePath 媒体文件路径
     * @return 新添加的媒体对象
     * @throws InvalidArgumentException
     */
    public MediaObject addMedia(final String filePath)
            throws InvalidArgumentException {
        MediaObject obj = new MediaObject(filePath);
        mMediaList.add(obj);

        // Keeps the same rule as setPermutationMode: in combination mode every media object, both
        // old and newly added, has its background visibility turned off. The MediaObject overload
        // of addMedia does not do this.
        if (mPermutationMode == PermutationMode.COMBINATION_MODE) {
            for (MediaObject object : mMediaList) {
                object.setBackgroundVisiable(false);
            }
        }
        return obj;
    }

    /**
     * 给场景添加实时混合动画
     *
     * @param fragmentInfo 实时混合动画
     */
    public void addAEFragment(final AEFragmentInfo fragmentInfo, float duration, float blendTime) {
        // Created on first use; the list is transient, is not written to the parcel and is not
        // copied by copy(), so getAllAEFragmentList returns null until a fragment is added.
        if (mFragmentInfoList == null) {
            mFragmentInfoList = new ArrayList<>();
        }
        // The cast means fragmentInfo must also be a SceneModel, otherwise a ClassCastException is
        // thrown.
        mFragmentInfoList.add(new AEFragmentItem((SceneModel) fragmentInfo, duration, 0, blendTime, false));
    }

    /**
     * 给场景添加实时混合动画
     *
     * @param fragmentInfo 实时混合动画
     */
    public void addAEFragment(final AEFragmentInfo fragmentInfo) {
        // Adds the fragment with zero duration and zero blend time.
        addAEFragment(fragmentInfo, 0, 0);
    }

    /**
     * @param mediaObject the media object to insert
     * @return 当前场景
     */
    public Scene addMedia(final MediaObject mediaObject) {
        // Unlike the path overload, a null argument fails with the unchecked
        // IllegalArgumentException.
        if (mediaObject == null) {
            throw new IllegalArgumentException("Media object invalid.");
        }
        mMediaList.add(mediaObject);
        // The added object's internal state is reset and its blend parameters cleared, so whatever
        // it carried before joining the scene is dropped.
        mediaObject.getInternalObj().reset();
        mediaObject.setBlendParameters(null);
        return this;
    }

    /**
     * 获取实时混合动画列表
     *
     * @return 实时混合动画列表
     */
    public List<AEFragmentItem> getAllAEFragmentList() {
        // Returns the live list, or null if no fragment was ever added.
        return mFragmentInfoList;
    }

    /**
     * 设置当前场景的显示长宽比（限制在0.1~10之间），
     * 并将组合方式设为{@link PermutationMode#COMBINATION_MODE}
     *
     * @param ratio
     */
    public void setDisAspectRatio(final float ratio) {
        // Clamped into [0.1, 10]: 0.05 becomes 0.1, 25 becomes 10, 1.5 is kept. The mode is
        // switched directly, so media backgrounds are not hidden here as they are in
        // setPermutationMode.
        this.mDisAspectRatio = Math.max(0.1f, Math.min(ratio, 10f));
        mPermutationMode = PermutationMode.COMBINATION_MODE;
    }

    /**
     * 改变场景中背景及所有媒体的滤镜   <br>
     * <pre>
     * {@code scene.changeFilterList(list); }
     * </pre>
     *
     *
     * @param list 滤镜特效
     * @throws InvalidArgumentException
     * @see #getFilterList() 获取滤镜特效列表
     */
    @Override
    public void changeFilterList(List<VisualFilterConfig> list) throws InvalidArgumentException {
        // The background is changed before the media; if a media object throws, the background and
        // the earlier media keep the new filters.
        if (getBackground() != null) {
            getBackground().changeFilterList(list);
        }
        for (MediaObject object : mMediaList) {
            object.changeFilterList(list);
        }
    }

    /**
     * change the filter for scene.<br>
     * 修改场景滤镜的参数   <br>
     *
     * @param filterId       滤镜Id
     * @param intensityValue 强度
     * @throws InvalidArgumentException
     * @see #getFilterList() 获取滤镜特效列表
     */

    @Override
    public void changeFilter(final int filterId, final float... intensityValue)
            throws InvalidArgumentException {
        // The intensity varargs are passed through unchanged to the background and each media
        // object.
        if (getBackground() != null) {
            getBackground().changeFilter(filterId, intensityValue);
        }
        for (MediaObject object : mMediaList) {
            object.changeFilter(filterId, intensityValue);
        }
    }

    /**
     * 修改场景某个{@link VisualFilterConfig}滤镜特效的参数<br>
     *
     * @param filterConfig 滤镜{@link VisualFilterConfig对象}
     * @throws InvalidArgumentException
     */
    @Override
    public void changeFilter(VisualFilterConfig filterConfig) throws InvalidArgumentException {
        if (getBackground() != null) {
            getBackground().changeFilter(filterConfig);
        }
        for (MediaObject object : mMediaList) {
            object.changeFilter(filterConfig);
        }
    }


    /**
     * 获取场景中第一个媒体对象的滤镜列表，用于修改滤镜参数和显示当前滤镜信息<br>
     * <pre>
     * {@code
     * List list = scene.getFilterList();
     *  if (list.size() > 0)
     *      scene.changeFilter(list.get(...)); // 根据所需修改项给出参数，注意滤镜的具体参数
     * }
     * </pre>
     *
     * @return the filter array. 滤镜数组，详情{@link VisualFilterConfig}；没有媒体对象时为null
     * @see #changeFilter(int, float...)
     * @see #changeFilter(VisualFilterConfig)
     */
    @Override
    public List<VisualFilterConfig> getFilterList() {
        // Reports only the first media object's filters, on the basis that the change methods
        // apply the same filters to every media object.
        if (mMediaList != null && mMediaList.size() > 0) {
            return mMediaList.get(0).getFilterList();
        }
        return null;
    }

    /**
     * get the list.
     *
     * @return the list
     */
    public List<MediaObject> getAllMedia() {
        // Returns the live list; items added directly through it skip the reset and background
        // handling of addMedia.
        return mMediaList;
    }

    /**
     * <p/>
     * You can intervene effects each scene(exclude last one).<br>
     * 你可以给场景（除去最后一个场景）设置转场特效 <br>
     *
     * @param type          {@link Transition#setType(TransitionType)}
     * @param grayAlphaPath {@link Transition#setGrayAlphaPath(String)}
     * @return the transition
     */
    public Transition setTransition(final TransitionType type,
                                final String grayAlphaPath) {
        // An existing transition is updated in place, so a reference returned by an earlier call
        // sees the new type and path.
        if (mTransition == null) {
            mTransition = new Transition(type, grayAlphaPath);
        } else {
            mTransition.setType(type);
            mTransition.setGrayAlphaPath(grayAlphaPath);
        }
        return mTransition;
    }


    /**
     * 你可以给场景（除去最后一个场景）设置转场特效
     *
     * @param transition the new transition
     * @return the same scene
     */
    public Scene setTransition(final Transition transition) {
        // Passing null removes the transition.
        mTransition = transition;
        return this;
    }


    /**
     * You can intervene effects each scene(exclude last one).<br>
     * 你可以给场景（除去最后一个场景）设置转场特效 <br>
     *
     * @return the transition
     */
    public Transition getTransition() {
        return mTransition;
    }

    /**
     * Calculate total duration of scene, the default mode of scene is linear.<br>
     * 计算场景的总时长。默认模式是线性的
     *
     * @return 组合模式下为媒体对象中最大的结束时间，否则为媒体时长之和
     */
    public float getDuration() {
        if (mMediaList == null || mMediaList.size() == 0) {
            return 0;
        }
        float sum = 0f;
        // Combination mode: the result is the largest end point, using a media object's duration
        // when its timelineTo is 0. Example: A (timelineTo 0, duration 4) and B (timelineTo 6)
        // give 6.
        if (mPermutationMode == PermutationMode.COMBINATION_MODE) {
            for (final MediaObject obj : mMediaList) {
                float timeLineTo = obj.getTimelineTo();
                if (timeLineTo == 0) {
                    timeLineTo = obj.getDuration();
                }
                sum = Math.max(sum, timeLineTo);
            }
        } else {
            // Any other mode sums durations, with negatives counted as 0: durations 3, -1 and 2
            // give 5.
            for (final MediaObject obj : mMediaList) {
                sum += Math.max(0, obj.getDuration());
            }
        }
        return sum;

    }

    /**
     * 是获取已编辑好视频的时间线长度
     */
    public float getTimeLineDuation() {
        if (mMediaList == null || mMediaList.size() == 0) {
            return 0;
        }
        float duration = 0f;
        // Unlike getDuration, combination mode takes the larger of duration and timelineTo for
        // each object: timelineTo 3 with duration 5 counts as 5 here, but as 3 in getDuration.
        if (mPermutationMode == PermutationMode.COMBINATION_MODE) {

            for (final MediaObject obj : mMediaList) {
                float timeLineTo = obj.getTimelineTo();
                float duration2 = obj.getDuration();
                float max = Math.max(duration2, timeLineTo);
                duration = Math.max(duration, max);
            }
        } else {
            for (final MediaObject obj : mMediaList) {
                duration += Math.max(0, obj.getDuration());
            }
        }
        return duration;
    }


    /**
     * 设置场景媒体对象的组合方式，参看{@link PermutationMode}
     */
    public void setPermutationMode(final PermutationMode permutationMode) {
        // A null mode is ignored and leaves the current one; switching back to linear does not
        // restore background visibility.
        if (permutationMode != null) {
            this.mPermutationMode = PermutationMode.valueOf(permutationMode
                    .name());
            if (this.mPermutationMode == PermutationMode.COMBINATION_MODE) {
                for (MediaObject object : mMediaList) {
                    object.setBackgroundVisiable(false);
                }
            }
        }
    }


    /**
     * @return Back the compose mode of scene, find description in
     * {@link PermutationMode}
     */
    public PermutationMode getPermutationMode() {
        return mPermutationMode;
    }

    /**
     * 获取外部标签
     *
     * @return 外部标签
     */
    public Object getTag() {
        return mTag;
    }

    /**
     * 设置外部标签
     *
     * @param mTag 外部标签
     */
    public void setTag(Object mTag) {
        this.mTag = mTag;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the parcel constructor; the current VER is always written,
     * so the reader takes every versioned branch.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        int tag;
        dest.writeString(VER_TAG);
        dest.writeInt(VER);
        dest.writeString(identifier);
        dest.writeParcelable(mExtScene, flags);
        dest.writeFloat(mDisAspectRatio);
        // Parcelable is checked before Serializable, so an object that is both is parceled. Any
        // other tag writes only the marker, and the scene comes back from the parcel with a null
        // tag.
        if (mTag instanceof Parcelable) {
            tag = TAG_PARCEL;
            dest.writeInt(tag);
            dest.writeParcelable((Parcelable) mTag, flags);
        } else if (mTag instanceof Serializable) {
            tag = TAG_SERIALIZABLE;
            dest.writeInt(tag);
            dest.writeSerializable((Serializable) mTag);
        } else {
            tag = TAG_OTHER;
            dest.writeInt(tag);
        }
        dest.writeTypedList(mMediaList);
        dest.writeParcelable(mTransition, flags);
        // A null mode is written as -1, which the reader maps back to null.
        dest.writeInt(mPermutationMode == null ? -1 : mPermutationMode.ordinal());
    }


    /**
     * 获取记录的场景显示长宽比
     */
    public float getDisAspectRatio() {
        return mDisAspectRatio;
    }

    /**
     * 返回当前场景内容的布局比例
     *
     * @param defaultAspectRatio 无法从媒体对象得出比例时使用
     * @return 根据组合模式，输出合适的比例
     */
    @Override
    public float getDisAspectRatio(float defaultAspectRatio) {
        // In combination mode the stored ratio is returned as is, including its default of 0, and
        // the argument is ignored.
        if (mPermutationMode == PermutationMode.COMBINATION_MODE) {
            return mDisAspectRatio;
        }
        if (mMediaList != null) {
            if (mMediaList.size() == 1) {
                return mMediaList.get(0).getDisAspectRatio(defaultAspectRatio);
            } else if (mMediaList.size() > 1) {
                // More than one media object: the ratio is computed from all of them by the editor
                // helper, with defaultAspectRatio as the fallback.
                return EnhanceVideoEditor.computeAspectRatio(new ArrayList<Sizable>(mMediaList), null, defaultAspectRatio, 640, false, false);
            }
        }
        return defaultAspectRatio;
    }

    /**
     * 是否多个媒体对象
     *
     * @return true ： 说明有多个媒体在这个场景中
     */
    public boolean isMultiMediaObjects() {
        return mMediaList != null && mMediaList.size() > 1;
    }

    /**
     * 设置场景背景颜色
     *
     * @param color
     */
    public void setBackground(int color) {
        mExtScene.setBackground(color);
    }

    /**
     * 获取场景背景颜色
     *
     * @return 背景颜色
     */
    public int getBackgroundColor() {
        return mExtScene.getBgColor();
    }

    /**
     * 获取背景媒体对象 <br>
     *
     * @return the media object
     */
    public MediaObject getBackground() {
        return mExtScene.getBackground();
    }


    /**
     * 在场景中设置背景媒体对象{@link MediaObject}
     */
    public void setBackground(MediaObject background) {
        mExtScene.setBackground(background);
    }

    public ExtScene getExtScene() {
        return mExtScene;
    }

    /**
     * 复制场景
     *
     * @return 场景对象
     */
    public Scene copy() {
        // Copies of the media go through addMedia(MediaObject), so each copy is reset and loses
        // its blend parameters. The mode is set after the media so that combination mode hides
        // their backgrounds.
        Scene scene = new Scene();
        int size = mMediaList.size();
        for (int i = 0; i < size; i++) {
            scene.addMedia(mMediaList.get(i).copy());
        }
        scene.setPermutationMode(mPermutationMode);
        // Assigned directly rather than through setDisAspectRatio, so the mode just copied is not
        // forced to combination.
        scene.mDisAspectRatio = mDisAspectRatio;
        if (mTransition != null) {
            scene.setTransition(mTransition.copy());
        }
        // The tag is shared by reference; the AE fragment list is not carried over.
        scene.mTag = mTag;
        scene.mExtScene = mExtScene.copy();
        scene.identifier = identifier;
        return scene;
    }

    @Override
    public String toString() {
        return "Scene{" +
                ", identifier='" + identifier + '\'' +
                ", mMediaList=" + mMediaList +
                '}';
    }

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(final Parcel in) {
            return new Scene(in);
        }

        @Override
        public Scene[] newArray(final int size) {
            return new Scene[size];
        }
    };

    /**
     * The uninitialized color value. <br>
     * 未初始化的颜色
     */
    public static final int UNKNOWN_COLOR = -Integer.MAX_VALUE - 1; // 0x80000000;
}

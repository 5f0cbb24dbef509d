/*
 * Models one doodle layer. It wraps a Doodle that does the painting and keeps a parallel list of
 * DoodleStep records, one per finished stroke, each with the stroke item and a snapshot of the
 * brush Config. Painting runs startPaint, painting, then endPaint. revoke and reduction call the
 * Doodle's undo and redo, then move the matching step between stepList and a redo list so both
 * track the Doodle's item list. Parcelling carries cover, level, hidden flag, id, the Doodle and
 * stepList, but not the Config or redo list.
 */
package com.lannovo.uisdk.bean.model.doodle;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannovo.uisdk.bean.model.IPip;
import com.alvaza.doodle.Doodle;
import com.alvaza.doodle.DoodleConfig;
import com.alvaza.doodle.DoodleItem;
import com.alvaza.models.Pip;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦信息
 */

public class DoodleInfo implements Parcelable, IPip {

    private int mLevel;

    private Doodle mDoodle = new Doodle();

    private final ArrayList<DoodleStep> stepList = new ArrayList<>();
    private final transient ArrayList<DoodleStep> stepReductionList = new ArrayList<>();
    private transient Config mConfig;
    private String mCover;
    private boolean mHide = false;
    private int mId;

    /**
     * The default id is the object's hash code; setId or a Parcel read replaces it.
     */
    public DoodleInfo() {
        mId = hashCode();
    }

    protected DoodleInfo(Parcel in) {
        readFromParcel(in);
    }

    public Doodle getDoodle() {
        return mDoodle;
    }

    /**
     * The Doodle is the only Pip this layer exposes, so the list always has exactly one element.
     */
    @Override
    public List<Pip> getListPip() {
        List<Pip> list = new ArrayList<>();
        list.add(getDoodle());
        return list;
    }


    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    /**
     * Copies by writing this object to a Parcel and reading it back into a new instance, so the
     * copy keeps this mId but gets no Config and an empty redo list.
     */
    public DoodleInfo copy() {
        DoodleInfo doodleInfo = new DoodleInfo();
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        doodleInfo.readFromParcel(parcel);
        parcel.recycle();
        return doodleInfo;
    }

    public boolean isHide() {
        return mHide;
    }

    public void setHide(boolean hide) {
        mHide = hide;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * Writes color, opacity, size, hardness and shape into the Config's own DoodleConfig, the same
     * object getConfig returns, then installs it on the Doodle. A null config leaves the Doodle's
     * current config in place, but the refresh still runs.
     */
    public void setConfig(Config config, int color, float size, float opacity, float hardness, int shapeModel) {
        mConfig = config;
        if (mConfig != null) {
            DoodleConfig doodleConfig = mConfig.getConfig();
            doodleConfig.getDoodleParam().setColor(color).setOpacity(opacity).setSize(size).setHardness(hardness).setShapeMode(shapeModel);
            mDoodle.setConfig(doodleConfig);
        }
        mDoodle.refreshConfig(false);
    }

    public void startPaint(float x, float y, float pressure) {
        mDoodle.startPaint(x, y, pressure, 0);
    }

    public void painting(float x, float y, float pressure) {
        mDoodle.painting(x, y, pressure, 0);
    }

    /**
     * Only a stroke for which the Doodle returns an item becomes a step, and the step copies the
     * current Config so later brush changes leave it as drawn.
     */
    public void endPaint() {
        DoodleItem item = mDoodle.endPaint();
        if (item != null) {
            stepList.add(new DoodleStep(item, mConfig));
        }
    }

    /**
     * A step moves to the redo list only when stepList is now longer than the Doodle's item list,
     * meaning the undo really removed an item: with 3 steps and 3 items, undo leaves 2 items, 3 >
     * 2, so the last step moves.
     */
    public void revoke() {
        mDoodle.revoke();
        if (stepList.size() > 0 && stepList.size() > mDoodle.getDoodleItemList().size()) {
            DoodleStep remove = stepList.remove(stepList.size() - 1);
            stepReductionList.add(remove);
        }
    }

    public void reduction() {
        mDoodle.reduction();
        // A step comes back only when the redo list is non-empty and stepList is shorter than the
        // Doodle's item list, meaning an item was really restored.
        if (stepReductionList.size() > 0 && stepList.size() < mDoodle.getDoodleItemList().size()) {
            DoodleStep remove = stepReductionList.remove(stepReductionList.size() - 1);
            stepList.add(remove);
        }
    }

    public boolean isRevoke() {
        return mDoodle.isRevoke();
    }

    public boolean isReduction() {
        return mDoodle.isReduction();
    }

    public void setTimeline(float start, float end) {
        mDoodle.setTimeline(start, end);
    }

    public float getTimelineStart() {
        return mDoodle.getTimelineStart();
    }

    public float getTimelineEnd() {
        return mDoodle.getTimelineEnd();
    }

    public RectF getShowRectF() {
        return mDoodle.getShowRectF();
    }

    public void setShowRectF(RectF rectF) {
        mDoodle.setShowRectF(rectF);
    }

    public void setAngle(float angle) {
        mDoodle.setAngle(angle);
    }

    public float getAngle() {
        return mDoodle.getAngle();
    }

    public void refresh(boolean clear, boolean refreshFb) {
        mDoodle.refresh(clear, refreshFb);
    }


    public ArrayList<DoodleStep> getStepList() {
        return stepList;
    }


    /**
     * Contents are replaced in place because stepList is final and getStepList hands out this same
     * instance.
     */
    public void setStepList(ArrayList<DoodleStep> list) {
        stepList.clear();
        if (list != null && list.size() > 0) {
            stepList.addAll(list);
        }
    }

    public static final Creator<DoodleInfo> CREATOR = new Creator<DoodleInfo>() {
        @Override
        public DoodleInfo createFromParcel(Parcel in) {
            return new DoodleInfo(in);
        }

        @Override
        public DoodleInfo[] newArray(int size) {
            return new DoodleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCover);
        dest.writeInt(this.mLevel);
        dest.writeByte(this.mHide ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mId);
        dest.writeParcelable(this.mDoodle, flags);
        dest.writeTypedList(this.stepList);
    }

    public void readFromParcel(Parcel source) {
        this.mCover = source.readString();
        this.mLevel = source.readInt();
        this.mHide = source.readByte() != 0;
        this.mId = source.readInt();
        this.mDoodle = source.readParcelable(Doodle.class.getClassLoader());
        // Steps are appended, which gives the parcelled list on a freshly built instance such as
        // those from the Parcel constructor or copy.
        ArrayList<DoodleStep> createTypedArrayList = source.createTypedArrayList(DoodleStep.CREATOR);
        if (createTypedArrayList != null) {
            stepList.addAll(createTypedArrayList);
        }
    }
}

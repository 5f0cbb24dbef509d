/*
 * Holds the recorder screen's shared state in LiveData and plain fields. Setters write through
 * post, which sets the value at once on the main thread and posts it from any other thread. Beauty
 * changes are not sent as values. resetBeauty and setFace change fields and push true into
 * beautyLiveData, and the observer then reads getBeauty, getFace and getFaceAdjust again. Recorded
 * paths and the album's newest picture both go into galleryLiveData, so whichever arrives last
 * sets the cover.
 */
package com.dalrivio.camera.viewmodel;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.engine.bean.BeautyFaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder screen's state: camera side, zoom, aspect type, picture format, beauty and
 * face-shape settings with the detected face, the filter, the recorded paths and the album cover.
 * Written in Java so the callers may use both getX() and property syntax.
 */
public class CameraViewModel extends ViewModel {

    private final MutableLiveData<Boolean> cameraFront = new MutableLiveData<>(false);
    private final MutableLiveData<Float> zoomLiveData = new MutableLiveData<>(1f);
    /**
     * Has no initial value, so its observers are first called after the first onRatio, unlike
     * cameraFront and zoom, which start with values.
     */
    private final MutableLiveData<Integer> biliLiveData = new MutableLiveData<>();
    /**
     * Typed Object because it carries either a file path String from addCameraPath or a content
     * Uri from loadGallery.
     */
    private final MutableLiveData<Object> galleryLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> beautyLiveData = new MutableLiveData<>();
    private final MutableLiveData<VisualFilterConfig> filterLiveData = new MutableLiveData<>();

    /**
     * beauty and faceParam are final and changed in place, so anyone holding them sees each
     * change; only freshBeauty notifies observers.
     */
    private final VisualFilterConfig.SkinBeauty beauty = new VisualFilterConfig.SkinBeauty();
    private final BeautyFaceInfo faceParam = new BeautyFaceInfo();
    /**
     * Null until detection reports a face, and it may be set back to null.
     */
    private BeautyFaceInfo face;
    private final List<String> recorderList = new ArrayList<>();
    private int nRecordAspType = 0;
    private int nFormat = 0;

    public MutableLiveData<Boolean> getCameraFront() {
        return cameraFront;
    }

    public MutableLiveData<Float> getZoomLiveData() {
        return zoomLiveData;
    }

    public void updateZoom(float zoom) {
        post(zoomLiveData, zoom);
    }

    public MutableLiveData<Integer> getBiliLiveData() {
        return biliLiveData;
    }

    public MutableLiveData<Object> getGalleryLiveData() {
        return galleryLiveData;
    }

    public int getNRecordAspType() {
        return nRecordAspType;
    }

    /**
     * The same value as getNRecordAspType, under a second name.
     */
    public int getRecordAsp() {
        return nRecordAspType;
    }

    /** Sets the aspect type (see CameraConfiguration). */
    public void onRatio(int type) {
        nRecordAspType = type;
        // The field is stored before posting, so an observer that reads getRecordAsp sees the new
        // type even when the post comes from a background thread.
        post(biliLiveData, type);
    }

    public int getNFormat() {
        return nFormat;
    }

    public void setNFormat(int format) {
        // A plain field without LiveData, so a change notifies no one.
        nFormat = format;
    }

    public VisualFilterConfig.SkinBeauty getBeauty() {
        return beauty;
    }

    public MutableLiveData<Boolean> getBeautyLiveData() {
        return beautyLiveData;
    }

    /** Asks the recorder to apply the beauty and face settings again. */
    public void freshBeauty() {
        // The value is always true, so it serves only as a signal to read the settings again.
        post(beautyLiveData, true);
    }

    /** Beauty off and every face-shape value at 0. */
    public void resetBeauty() {
        beauty.setBeauty(0f);
        beauty.setWhitening(0f);
        beauty.setRuddy(0f);
        beauty.setDefaultValue(0f);
        // faceParam is final, so it is reset through setFaceInfo instead of being replaced.
        faceParam.setFaceInfo(new BeautyFaceInfo());
        freshBeauty();
    }

    public BeautyFaceInfo getFaceParam() {
        return faceParam;
    }

    /** The face found last by detection (null = none). */
    public void setFace(BeautyFaceInfo info) {
        face = info;
        freshBeauty();
    }

    /** Whether any face-shape adjustment is on. */
    public boolean isFace() {
        BeautyFaceInfo p = faceParam;
        // One non-zero value is enough to return true; all zero, as after resetBeauty, gives
        // false.
        return p.getValueFace() != 0 || p.getValueEyes() != 0 || p.getFaceLift() != 0 || p.getForehead() != 0
                || p.getChinWidth() != 0 || p.getChinHeight() != 0 || p.getEyeWidth() != 0 || p.getEyeHeight() != 0
                || p.getEyeTilt() != 0 || p.getEyeDistance() != 0 || p.getNoseWidth() != 0 || p.getNoseHeight() != 0
                || p.getMouthWidth() != 0 || p.getMouthUpper() != 0 || p.getMouthLower() != 0 || p.getSmile() != 0;
    }

    /** Face lift and big eyes, on the detected face's points. */
    public VisualFilterConfig.FaceAdjustment getFace() {
        // A new object on each call, built from the current values.
        VisualFilterConfig.FaceAdjustment adjustment = new VisualFilterConfig.FaceAdjustment()
                .setFaceLift(faceParam.getValueFace())
                .setBigEyes(faceParam.getValueEyes());
        // With no detected face, or a face without points, the adjustment carries only the two
        // strengths.
        if (face != null && face.getPoints() != null) {
            adjustment.setFacePoints(face.getPoints());
        }
        return adjustment;
    }

    /** The finer face-shape values. */
    public VisualFilterConfig.FaceAdjustmentExtra getFaceAdjust() {
        // Names differ between the two types: faceLift goes to faceWidth, eyeTilt to eyeSlant, and
        // mouthUpper and mouthLower to lipUpper and lipLower.
        return new VisualFilterConfig.FaceAdjustmentExtra()
                .setFaceWidth(faceParam.getFaceLift())
                .setChinWidth(faceParam.getChinWidth())
                .setChinHeight(faceParam.getChinHeight())
                .setEyeWidth(faceParam.getEyeWidth())
                .setEyeHeight(faceParam.getEyeHeight())
                .setEyeSlant(faceParam.getEyeTilt())
                .setEyeDistance(faceParam.getEyeDistance())
                .setNoseWidth(faceParam.getNoseWidth())
                .setNoseHeight(faceParam.getNoseHeight())
                .setMouthWidth(faceParam.getMouthWidth())
                .setLipUpper(faceParam.getMouthUpper())
                .setLipLower(faceParam.getMouthLower())
                .setSmile(faceParam.getSmile());
    }

    public MutableLiveData<VisualFilterConfig> getFilterLiveData() {
        return filterLiveData;
    }

    public VisualFilterConfig getFilter() {
        // Read from the LiveData, so a value posted from a background thread appears here only
        // after it is delivered on the main thread; null before any filter is set.
        return filterLiveData.getValue();
    }

    public void setFilter(VisualFilterConfig filter) {
        post(filterLiveData, filter);
    }

    public List<String> getRecorderList() {
        return recorderList;
    }

    /** Adds a recorded file; it becomes the album button's cover. */
    public void addCameraPath(String path, ContentResolver resolver) {
        // The list keeps every path in recording order until clearAll; the cover receives the path
        // itself.
        recorderList.add(path);
        post(galleryLiveData, path);
    }

    public void clearAll() {
        // Clears only the path list; galleryLiveData keeps its last cover.
        recorderList.clear();
    }

    /** Shows the newest picture of the device's album on the album button. */
    public void loadGallery(ContentResolver resolver) {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Sorted by date added, newest first, so the first row is the newest picture; only its id
        // is read and appended to the collection Uri.
        try (Cursor cursor = resolver.query(collection, new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor or an empty album leaves the cover unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                post(galleryLiveData, Uri.withAppendedPath(collection, String.valueOf(cursor.getLong(0))));
            }
        } catch (RuntimeException ignored) {
            // No album access: the button keeps its own icon.
        }
    }

    /**
     * setValue is allowed only on the main thread. From other threads postValue hands the value
     * over, and if several posts come before delivery, only the last one reaches observers.
     */
    private static <T> void post(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}

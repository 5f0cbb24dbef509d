package com.alvaza.models;

import com.alvaza.BaseVirtual;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.utils.internal.MGroupBuilder;
import com.alvaza.utils.internal.timeline.Timeline;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomDrawObject {
    private String tag = "CustomDrawObject";

    private final float timelineFrom;
    private final float duration;

    private List<MGroup> mGroups;
    private List<AudioObject> originalAudios;
    private List<MediaObject> mediaObjects;
    private List<MediaObject> addedMediaObjects;
    private CanvasObject canvasObject;

    private BaseVirtual.Size size;
    private Timeline timeline;

    public CustomDrawObject(float duration) {
        this(0, duration);
    }

    public CustomDrawObject(float timelineFrom, float duration) {
        this.duration = duration;
        this.timelineFrom = timelineFrom;
        // The lists exist from construction, so the methods can use them without null checks until
        // recycle runs.
        mediaObjects = new ArrayList<>();
        originalAudios = new ArrayList<>();
        mGroups = new ArrayList<>();
        addedMediaObjects = new ArrayList<>();
    }

    public void recycle() {
        if (mGroups != null) {
            mGroups.clear();
            this.mGroups = null;
        }
        if (originalAudios != null) {
            originalAudios.clear();
            this.originalAudios = null;
        }

        if (mediaObjects != null) {
            mediaObjects.clear();
            this.mediaObjects = null;
        }

        if (addedMediaObjects != null) {
            addedMediaObjects.clear();
            this.addedMediaObjects = null;
        }
        timeline = null;
    }

    abstract public CustomDrawObject copy();

    abstract public void draw(CanvasObject canvasObject, float precent);

    public void setMediaList(List<MediaObject> list) {
        // Replaces the contents; a null or empty list just clears it.
        mediaObjects.clear();
        if (list != null && list.size() > 0) {
            mediaObjects.addAll(list);
        }
    }

    public void addMediaObject(MediaObject mediaObject) {
        if (mediaObject != null) {
            MGroup mGroup = buildGroup(mediaObject);
            // Needs the timeline from bindCanvasObjectInternal; if it is still null this throws
            // NullPointerException.
            this.timeline.add(mGroup);
            addedMediaObjects.add(mediaObject);
        }
    }

    public void remove(MediaObject mediaObject) {
        if (mediaObject != null) {
            // Removes the node recorded on the media's internal object, not a node looked up by
            // position.
            this.timeline.remove(mediaObject.getInternalObj().getTimelineNode());
            addedMediaObjects.remove(mediaObject);
        }
    }

    public void update(MediaObject mediaObject) {
        if (mediaObject != null) {
            // Removing and then adding moves the media to the end of addedMediaObjects and
            // rebuilds its group with current values.
            remove(mediaObject);
            addMediaObject(mediaObject);
        }
    }

    public void fixMediaList(BaseVirtual.Size size) {
        this.size = size;
        // Both lists are cleared so a repeated call rebuilds from mediaObjects instead of adding
        // to earlier results.
        mGroups.clear();
        originalAudios.clear();
        for (int i = 0, size1 = mediaObjects.size(); i < size1; i++) {
            MediaObject mediaObject = mediaObjects.get(i);
            addToGroups(mediaObject);
        }
    }

    private void addToGroups(MediaObject mediaObject) {
        MGroup group = buildGroup(mediaObject);
        if (group != null) {
            mGroups.add(group);
        }
    }

    private MGroup buildGroup(MediaObject mediaObject) {
        // Every group shares this object's timelineFrom and duration.
        return MGroupBuilder.build(timelineFrom, duration, mediaObject, size,
                originalAudios);
    }

    public List<MGroup> getMGroupList() {
        return mGroups;
    }

    public List<AudioObject> getOriginalAudios() {
        return originalAudios;
    }

    /**
     * 获得时长
     **/
    public float getDuration() {
        return duration;
    }

    /**
     * 获取入点
     **/
    public float getTimelineFrom() {
        return timelineFrom;
    }

    /**
     * 获取出点
     **/
    public float getTimelineTo() {
        // From 2 with duration 3 gives an out point of 5.
        return timelineFrom + duration;
    }

    public CanvasObject getCanvasObject() {
        return canvasObject;
    }

    public void bindCanvasObjectInternal(CanvasObject canvasObject, Object object) {
        this.canvasObject = canvasObject;
        // The object must be a Timeline, or the cast throws ClassCastException.
        timeline = (Timeline) object;
    }

}

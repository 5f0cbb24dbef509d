/*
 * Holds the state of one replaceable template item: a fixed kind and an optional id, plus mutable
 * slots for the media, background media or colour, word, locking and layout values. Two instances
 * count as the same item through isSame, which compares kind and id. toRReplaceMedia merges the
 * two locking sources into one type and converts the duration from milliseconds to seconds for the
 * host.
 */
package com.lannovo.uisdk.bean.template;

import android.text.TextUtils;

import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.RReplaceMedia;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.alvaza.models.PEImageObject;

/**
 * A replaceable item of a template: its kind and template id ("pip_3", "bg_5"...), the media or
 * word now in it, its cover, name, duration (ms, -1 = whole), group, level, position and what may
 * replace it.
 */
public class ReplaceMedia {
    /**
     * Final, so the kind that isSame compares can't change after construction.
     */
    private final ReplaceType mediaType;
    private String identifier;
    private PEImageObject mediaObject;
    private PEImageObject backgroundMedia;
    /**
     * Integer.MIN_VALUE means no background colour, the same sentinel TemplateInfo uses when
     * config.json has no bgColor.
     */
    private int backgroundColor = Integer.MIN_VALUE;
    private WordInfoExt wordInfoExt;
    private LockingType lockingType = LockingType.LockingNone;
    /**
     * A second locking source next to lockingType; isLocking treats the item as locked when either
     * one says so.
     */
    private boolean locking;
    private String cover;
    private String name;
    /**
     * Milliseconds; TemplateInfo sets -1 for a still picture and end minus start for a word.
     */
    private int duration;
    private int group;
    private int level;
    private int position;

    public ReplaceMedia(ReplaceType mediaType) {
        // The identifier stays null, so isSame matches only items of the same kind whose
        // identifier is also null, because TextUtils.equals treats two nulls as equal.
        this(null, mediaType);
    }

    public ReplaceMedia(String identifier, ReplaceType mediaType) {
        this.identifier = identifier;
        this.mediaType = mediaType;
    }

    public ReplaceType getMediaType() {
        return mediaType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public PEImageObject getMediaObject() {
        return mediaObject;
    }

    public void setMediaObject(PEImageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public PEImageObject getBackgroundMedia() {
        return backgroundMedia;
    }

    public void setBackgroundMedia(PEImageObject backgroundMedia) {
        this.backgroundMedia = backgroundMedia;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public WordInfoExt getWordInfoExt() {
        return wordInfoExt;
    }

    public void setWordInfoExt(WordInfoExt wordInfoExt) {
        this.wordInfoExt = wordInfoExt;
    }

    public LockingType getLockingType() {
        return lockingType;
    }

    public void setLockingType(LockingType lockingType) {
        this.lockingType = lockingType;
    }

    /**
     * A locked item keeps its media: the user can't replace it.
     */
    public boolean isLocking() {
        // Setting the flag to false does not unlock an item whose lockingType is still Locking,
        // and the reverse holds too.
        return locking || lockingType == LockingType.Locking;
    }

    public void setLocking(boolean locking) {
        this.locking = locking;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Whether both stand for the same template item.
     */
    public boolean isSame(ReplaceMedia other) {
        // The kinds are enum values compared by reference, and the ids are compared null-safely.
        return other != null && mediaType == other.mediaType
                && TextUtils.equals(identifier, other.identifier);
    }

    /**
     * What the host's album needs to know to pick media for this item.
     */
    public RReplaceMedia toRReplaceMedia() {
        // A locked item always reports Locking, even if lockingType says LockingImage; otherwise
        // the stored type passes through unchanged.
        LockingType type = isLocking() ? LockingType.Locking : lockingType;
        // The duration goes out in seconds: 2500 ms becomes 2.5f.
        return new RReplaceMedia(mediaType, type, name, duration / 1000f);
    }
}

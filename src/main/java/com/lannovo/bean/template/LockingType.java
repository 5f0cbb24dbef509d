package com.lannovo.bean.template;

/**
 * Which media may replace a template's item: none (locked), pictures, videos or any (none locked).
 */
public enum LockingType {
    Locking, LockingImage, LockingVideo, LockingNone
}

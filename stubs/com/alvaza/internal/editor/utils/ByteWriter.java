package com.alvaza.internal.editor.utils;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import com.alvaza.internal.editor.modal.T;

/** Stand-in for the engine class ByteWriter (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class ByteWriter {
    public void close() {
    }
    public static ByteWriter create() {
        return new ByteWriter();
    }
    public static ByteWriter obtain() {
        return new ByteWriter();
    }
    public void readBoolean() {
    }
    public float readFloat() {
        return 0;
    }
    public int readInt() {
        return 0;
    }
    public void recycle() {
    }
    public void reset(byte[] a0, int a1, int a2) {
    }
    public byte[] toByteArray() {
        return null;
    }
    public byte[] toBytes() {
        return null;
    }
    public void wrap(byte[] a0, int a1, int a2) {
    }
    public ByteWriter write(Float a0) {
        return this;
    }
    public ByteWriter write(Object a0) {
        return this;
    }
    public ByteWriter write(PointF a0) {
        return this;
    }
    public ByteWriter write(Rect a0) {
        return this;
    }
    public ByteWriter write(RectF a0) {
        return this;
    }
    public ByteWriter write(String a0) {
        return this;
    }
    public ByteWriter write(T a0) {
        return this;
    }
    public ByteWriter write(boolean a0) {
        return this;
    }
    public ByteWriter write(byte a0) {
        return this;
    }
    public ByteWriter write(byte[] a0) {
        return this;
    }
    public ByteWriter write(byte[] a0, int a1, int a2) {
        return this;
    }
    public ByteWriter write(float a0) {
        return this;
    }
    public ByteWriter write(int a0) {
        return this;
    }
    public ByteWriter write(long a0) {
        return this;
    }
    public ByteWriter writeBoolean(boolean a0) {
        return this;
    }
    public ByteWriter writeFloat(float a0) {
        return this;
    }
    public ByteWriter writeInt(int a0) {
        return this;
    }
    public ByteWriter writePoint(PointF a0) {
        return this;
    }
    public static class set {
    }
}

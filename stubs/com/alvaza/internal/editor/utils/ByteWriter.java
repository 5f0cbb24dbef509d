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
    public void reset(byte[] data, int offset, int length) {
    }
    public byte[] toByteArray() {
        return null;
    }
    public byte[] toBytes() {
        return null;
    }
    public void wrap(byte[] data, int offset, int length) {
    }
    public ByteWriter write(Float value) {
        return this;
    }
    public ByteWriter write(Object value) {
        return this;
    }
    public ByteWriter write(PointF point) {
        return this;
    }
    public ByteWriter write(Rect rect) {
        return this;
    }
    public ByteWriter write(RectF rect) {
        return this;
    }
    public ByteWriter write(String text) {
        return this;
    }
    public ByteWriter write(T transition) {
        return this;
    }
    public ByteWriter write(boolean value) {
        return this;
    }
    public ByteWriter write(byte value) {
        return this;
    }
    public ByteWriter write(byte[] data) {
        return this;
    }
    public ByteWriter write(byte[] data, int offset, int length) {
        return this;
    }
    public ByteWriter write(float value) {
        return this;
    }
    public ByteWriter write(int value) {
        return this;
    }
    public ByteWriter write(long value) {
        return this;
    }
    public ByteWriter writeBoolean(boolean value) {
        return this;
    }
    public ByteWriter writeFloat(float value) {
        return this;
    }
    public ByteWriter writeInt(int value) {
        return this;
    }
    public ByteWriter writePoint(PointF point) {
        return this;
    }
    public static class set {
    }
}

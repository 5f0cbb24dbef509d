package com.alvaza.models;

public class DewatermarkObject {
    public void bindInternalObject(Object a0) {
    }
    public Object getBindObject() {
        return null;
    }
    public void recycle() {
    }
    public static enum Type {
        blur, mosaic, watermark;
    }
}

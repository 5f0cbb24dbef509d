package com.alvaza.models;

import com.alvaza.models.internal.ExtScene;

public class PEScene {
    public com.alvaza.models.internal.ExtScene getInternal() {
        return null;
    }
    public PEImageObject getPEImageObject() {
        return null;
    }
}

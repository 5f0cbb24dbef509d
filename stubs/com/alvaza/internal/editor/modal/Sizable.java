package com.alvaza.internal.editor.modal;

import com.alvaza.models.VisualFilterConfig;
import java.util.List;

/** Stand-in for the engine class Sizable (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public interface Sizable {
    default void changeFilter(VisualFilterConfig a0) throws com.alvaza.exception.InvalidArgumentException {
    }
    default void changeFilter(int a0, float... a1) throws com.alvaza.exception.InvalidArgumentException {
    }
    default void changeFilterList(List<VisualFilterConfig> a0) throws com.alvaza.exception.InvalidArgumentException {
    }
    default float getDisAspectRatio(float a0) {
        return 0;
    }
    default List<VisualFilterConfig> getFilterList() {
        return new java.util.ArrayList<>();
    }
}

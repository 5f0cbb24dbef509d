package com.alvaza.internal.editor.modal;

import com.alvaza.models.VisualFilterConfig;
import java.util.List;

/** Stand-in for the engine class Sizable (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public interface Sizable {
    default void changeFilter(VisualFilterConfig filterConfig) throws com.alvaza.exception.InvalidArgumentException {
    }
    default void changeFilter(int filterId, float... values) throws com.alvaza.exception.InvalidArgumentException {
    }
    default void changeFilterList(List<VisualFilterConfig> list) throws com.alvaza.exception.InvalidArgumentException {
    }
    default float getDisAspectRatio(float defaultAspectRatio) {
        return 0;
    }
    default List<VisualFilterConfig> getFilterList() {
        return new java.util.ArrayList<>();
    }
}

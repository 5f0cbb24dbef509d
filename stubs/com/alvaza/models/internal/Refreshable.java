package com.alvaza.models.internal;

/** Stand-in for the engine class Refreshable (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public interface Refreshable {
    default void refresh() {
    }
}

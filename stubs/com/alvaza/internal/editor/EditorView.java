package com.alvaza.internal.editor;

/** Stand-in for the engine class EditorView (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public interface EditorView {
}

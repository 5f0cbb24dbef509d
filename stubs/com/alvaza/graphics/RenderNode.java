package com.alvaza.graphics;

/** Stand-in for the engine class RenderNode (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class RenderNode {
    public static RenderNode createRootNode() {
        return null;
    }
    public void destroy() {
    }
    public void end(Canvas canvas) {
    }
    public Canvas start(Object width, Object height) {
        return null;
    }
}

package com.alvaza.internal.editor.modal;

/**
 * Stand-in for the engine class DoodleObject (its code is missing): it renders, encodes and decodes
 * nothing; it tells the player view that shows its doodle of each change, as the engine redraws a
 * doodle while it is painted.
 */
public class DoodleObject extends VisualM {
    private Runnable onChange;

    /** What runs after the doodle changed (the player view's redraw). */
    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    /** Reports a change of the doodle. */
    public void changed() {
        if (onChange != null) onChange.run();
    }
}

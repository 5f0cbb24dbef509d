package com.alvaza.listener;

import com.alvaza.models.ExtraDrawFrame;

/** Called with each extra frame to draw over; subclasses draw into it and return a result code (0: nothing drawn). */
public class ExtraDrawFrameListener {
    public int onDrawFrame(ExtraDrawFrame frame, long pts, boolean isPlay) {
        return 0;
    }

    /** A frame whose play state is unknown (null) counts as not playing. */
    public int onDrawFrame(ExtraDrawFrame frame, long pts, Object isPlay) {
        return onDrawFrame(frame, pts, Boolean.TRUE.equals(isPlay));
    }
}

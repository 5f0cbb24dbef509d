package com.alvaza;

/** Stand-in for the engine's player callbacks: the listener types the player views call back (no player of its own). */
public class PlayerControl {
    /** Called with what, extra and an optional object; returns true when handled. */
    public interface OnInfoListener {
        boolean onInfo(int what, int extra, Object obj);
    }

    public interface PlayerListener {
        void onPlayerPrepared();

        void onPlayerCompletion();

        void onGetCurrentPosition(float position);

        boolean onPlayerError(int what, int extra);
    }
}

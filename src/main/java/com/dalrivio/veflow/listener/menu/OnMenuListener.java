package com.dalrivio.veflow.listener.menu;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.dalrivio.veflow.widget.ZoomLayout;

/**
 * Host view and playback hooks that editing menus use; editorVideo and editorView may be null, so
 * callers must handle their absence. (A Java interface: its users read the getters both as
 * getX() and as Kotlin properties.)
 */
public interface OnMenuListener {

    FrameLayout getTopFragmentContainer();

    FrameLayout getTopContainer();

    FrameLayout getBottomContainer();

    VirtualVideo getEditorVideo();

    VirtualVideoView getEditorView();

    LinearLayout getPlayContainer();

    ZoomLayout getContainer();

    void onVideoPause();

    void onVideoStart();

    void onCancel();
}

package com.dalrivio.veflow.listener;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

/**
 * The editor activity as the menus' host: playback and the engine's video and view.
 */
public interface OnFlowListener {

    void onVideoStart();

    void onVideoPause();

    VirtualVideo getEditorVideo();

    VirtualVideoView getEditorView();
}

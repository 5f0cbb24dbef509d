package com.alvaza;

import com.alvaza.internal.editor.modal.AudioObject;
import java.util.List;

/** Stand-in for the engine class VirtualAudio (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class VirtualAudio {
    public static void addMusicInternal(Music audio, boolean looping, List<AudioObject> otherAudios, List<AudioObject> wordAudios, List<Music> musicTracks, String tag) {
    }
    public static void computeCadenceTime(List<Music> musicTracks, float offset, CadenceTimeCallback listener) {
    }
    public static class CadenceTimeCallback {
    }
}

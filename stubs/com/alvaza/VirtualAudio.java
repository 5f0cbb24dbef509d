package com.alvaza;

import com.alvaza.internal.editor.modal.AudioObject;
import java.util.List;

/** Stand-in for the engine class VirtualAudio (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class VirtualAudio {
    public static void addMusicInternal(Music a0, boolean a1, List<AudioObject> a2, List<AudioObject> a3, List<Music> a4, String a5) {
    }
    public static void computeCadenceTime(List<Music> a0, float a1, CadenceTimeCallback a2) {
    }
    public static class CadenceTimeCallback {
    }
}

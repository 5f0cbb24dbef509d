/*
 * Base for shader transitions that store their effect parameters as one byte blob under native key
 * 65537. It keeps a list of effect ids and mirrors the first one to key 4. The constructor sets
 * range, visuals and sources, then writes the effect and sets passthrough and flag 128. setup
 * sizes the bounds to the full output, and build configures both sides as moving frames and syncs
 * the effect id again.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.utils.ByteWriter;

import java.util.ArrayList;
import java.util.List;

public abstract class TCustomShaderBase extends T {

    /**
     * 已写入的特效ID
     */
    private List<Integer> effectIds = new ArrayList<>();

    protected TCustomShaderBase() {
    }

    protected TCustomShaderBase(MGroup preVisual, MGroup nextVisual, int type, int range) {
        this(preVisual, nextVisual, type, null, range);
    }

    protected TCustomShaderBase(MGroup preVisual, MGroup nextVisual, int type, VisualM.EffectParams params, int range) {
        super(preVisual, nextVisual);

        setRange(range);

        setVisuals(preVisual, nextVisual);

        setSources(preVisual, nextVisual);

        setEffect(type, params);

        setPassthrough(true);
        addFlag(128L);
    }

    private int writeEffect(int index, VisualM.EffectParams params, ByteWriter writer,
                            boolean isAppend) {
        // The index is written only when params extend an existing blob; a negative index becomes
        // 0. Null params are replaced by defaults, and params are attached to this handle before
        // they are written.
        if (!isAppend) {
            writer.writeInt(index < 0 ? 0 : index);
        }
        if (params == null) {
            params = new VisualM.EffectParams();
        }
        params.attach(handle);
        params.writeTo(writer);
        return index;
    }

    private int buildEffect(int index, VisualM.EffectParams params, boolean isAppend) {
        ByteWriter writer = ByteWriter.obtain();
        try {
            // With append set, the stored blob is cleared and a fresh one is written. Otherwise
            // the existing bytes are copied first and the new entry goes after them.
            if (isAppend) {
                native_setData(65537, null);
            } else {
                byte[] data = native_getByteArray(65537);
                if (null != data && data.length > 0) {
                    writer.write(data, 0, data.length);
                }
            }

            return writeEffect(index, params, writer, isAppend);
        } finally {
            // The blob is stored before the writer is recycled, whether writeEffect succeeds or
            // throws.
            native_setData(65537, writer.toByteArray());
            writer.recycle();

        }
    }

    protected void setPassthrough(boolean pass) {
        if (pass) {
            addFlag(512L);
        } else {
            clearFlag(512L);
        }
    }

    protected void syncEffectId() {
        // Writes the most recently appended id, or 0 when the list is empty.
        native_setData(4, effectIds.size() > 0 ? effectIds.get(0) : 0L);
    }

    @Override
    public synchronized void setup(int width, int height, EnhanceVideoEditor videoEditor) {
        super.setup(width, height, videoEditor);
        // Runs after super.setup, so the bounds use the width and height as they stand after it.
        setBounds(new Rect(0, 0, getWidth(), getHeight()), null);
    }

    protected void setEffect(int type,VisualM.EffectParams params) {
        setEffect(type, params, true);
        syncEffectId();
    }

    protected void setEffect(int type, VisualM.EffectParams params, boolean append) {
        int tmp = buildEffect(type, params, append);
        if (append) {
            // New ids go to the front, so syncEffectId reports the latest appended effect.
            effectIds.add(0, tmp);
        }
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    @Override
    protected boolean build(EnhanceVideoEditor videoEditor) {
        getPreAnim().setType(VisualM.AnimType.MOVE);
        Rect frame = getPreVisual(true).getShowRect();
        if (frame.isEmpty()) {
            frame = getPreVisual(true).getFrameRect();
        }

        if (frame.isEmpty()) {
            frame.set(0, 0, getWidth(), getHeight());
        }

        getPreAnim().setPosition(0, 0);
        getPreAnim().setFrame(frame, null);

        getNextAnim().setType(VisualM.AnimType.MOVE);

        frame = getNextVisual(true).getFrameRect();
        if (frame.isEmpty()) {
            frame.set(0, 0, getWidth(), getHeight());
        }

        getNextAnim().setFrame(frame, null);
        getNextAnim().setPosition(0, 0);
        syncEffectId();

        return true;
    }

    @Override
    public void setEditMode(boolean isEditModel) {
        super.setEditMode(isEditModel);
    }
}

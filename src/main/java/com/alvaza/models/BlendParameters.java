/*
 * Describes a blend mode as an integer type code plus a boolean flag and converts it to and from
 * bytes through a pooled ByteWriter. marshall writes the code, then the flag, then any subclass
 * data from writeToParcel. unmarshall reads them back in that same order and rebuilds the subclass
 * that matches the code. Each subclass fixes its code in its constructor, and only Mask adds a
 * payload: its clip direction written as an int. Each writer is taken with obtain and recycled in
 * a finally block.
 */
package com.alvaza.models;

import com.alvaza.internal.editor.utils.ByteWriter;

/**
 * 特效参数
 */
public class BlendParameters {
    /**
     * Set only by the subclass constructors; unmarshall switches on it to pick the class.
     */
    protected final int mBlendType;//混合模式
    /**
     * True for every subclass except Mask, which passes false.
     */
    protected final boolean mUseMain;//主次轨道

    protected BlendParameters(int type, boolean useMain) {
        mBlendType = type;
        mUseMain = useMain;
    }

    // 序列化
    public byte[] marshall() {
        ByteWriter writer = null;
        try {
            writer = ByteWriter.obtain();
            writer.writeInt(mBlendType);
            writer.writeBoolean(mUseMain);
            // 写入子类的特效数据
            writeToParcel(writer);
            // toByteArray runs before the finally block recycles the writer.
            return writer.toByteArray();
        } finally {
            if (writer != null)
                writer.recycle();
        }
    }

    // 反序列化
    public static BlendParameters unmarshall(byte[] data, int offset,
                                             final int length) {
        ByteWriter writer = null;
        try {
            writer = ByteWriter.obtain();
            writer.reset(data, offset, length);
            int type = writer.readInt();
            //解析时需要先把useMain丢掉，否则会按readInt获取数据
            writer.readBoolean();
            // The flag just read is not used; each rebuilt subclass sets its own flag in its
            // constructor.
            switch (type) {
                case 2:
                case 3:
                    // Codes 2 and 3 both mean Screen; code 3 rebuilds Screen(true). Screen keeps
                    // the base readFromParcel, which reads nothing.
                    return new Screen(
                            type == 3)
                            .readFromParcel(writer);
                case 10:
                    return new Darken();
                case 11:
                    return new Overlay();
                case 12:
                    return new Multiply();
                case 13:
                    return new Lighten();
                case 14:
                    return new HardLight();
                case 15:
                    return new SoftLight();
                case 16:
                    return new LinearBurn();
                case 17:
                    return new ColorBlend();
                case 18:
                    return new ColorBurn();
                case 19:
                    return new ColorDodge();
                case 4:
                    // Mask is the one case that reads extra data: its clip-type int.
                    return new Mask().readFromParcel(writer);
            }
        } finally {
            if (writer != null)
                writer.recycle();
        }
        // Any code not listed, such as 5, yields null, so callers must handle a null result.
        return null;
    }

    /**
     * Overloads rather than overrides Object.equals, so it runs only when the argument's static
     * type is BlendParameters. It compares the code and the flag only, so two Masks with different
     * clip types compare equal.
     */
    public boolean equals(BlendParameters obj) {
        if (obj != null)
            return mBlendType == obj.mBlendType && mUseMain == obj.mUseMain;
        return false;
    }

    /**
     * Default hook writes nothing; a subclass that writes data here must read the same data back
     * in readFromParcel.
     */
    protected void writeToParcel(ByteWriter writer) {
    }

    protected BlendParameters readFromParcel(ByteWriter writer) {
        return this;
    }

    public static class Screen extends BlendParameters {

        public Screen() {
            this(false);
        }

        public Screen(boolean useMain) {
            // The argument picks the code, false giving 2 and true giving 3, while the stored flag
            // is true either way.
            super(useMain ? 3
                    : 2, true);
        }
    }

    public static class Darken extends BlendParameters {

        public Darken() {
            super(10, true);
        }

    }

    public static class Overlay extends BlendParameters {

        public Overlay() {
            super(11, true);
        }

    }

    public static class Multiply extends BlendParameters {

        public Multiply() {
            super(12, true);
        }

    }

    public static class Lighten extends BlendParameters {

        public Lighten() {
            super(13, true);
        }

    }

    public static class HardLight extends BlendParameters {

        public HardLight() {
            super(14, true);
        }

    }

    public static class SoftLight extends BlendParameters {

        public SoftLight() {
            super(15, true);
        }

    }

    public static class LinearBurn extends BlendParameters {

        public LinearBurn() {
            super(16, true);
        }

    }

    public static class ColorBlend extends BlendParameters {

        public ColorBlend() {
            super(17, true);
        }

    }

    public static class ColorBurn extends BlendParameters {

        public ColorBurn() {
            super(18, true);
        }

    }

    public static class ColorDodge extends BlendParameters {

        public ColorDodge() {
            super(19, true);
        }

    }

    public static class Mask extends BlendParameters {
        private BlendEffectObject.EffectMaskClipType clipType;
        public BlendEffectObject.EffectMaskClipType getMaskClipType(){
            return clipType;
        }
        public Mask setMaskClipType(BlendEffectObject.EffectMaskClipType value){
            clipType=value;
            return this;
        }
        public Mask() {
            this(BlendEffectObject.EffectMaskClipType.MASK_CLIP_LR);
        }

        public Mask(BlendEffectObject.EffectMaskClipType type) {
            // Code 4 with flag false.
            super(4, false);
            clipType = type;
        }

        @Override
        protected void writeToParcel(ByteWriter writer) {
            super.writeToParcel(writer);
            // MASK_CLIP_TB is written as 2, and any other value, null included, is written as 1.
            writer.writeInt(clipType == BlendEffectObject.EffectMaskClipType.MASK_CLIP_TB ? 2 : 1);
        }

        @Override
        protected BlendParameters readFromParcel(ByteWriter writer) {
            // Only 2 maps back to MASK_CLIP_TB; every other int gives MASK_CLIP_LR, so a null clip
            // type comes back as LR.
            if (writer.readInt() == 2) {
                clipType = BlendEffectObject.EffectMaskClipType.MASK_CLIP_TB;
            } else {
                clipType = BlendEffectObject.EffectMaskClipType.MASK_CLIP_LR;
            }
            return this;
        }
    }

}

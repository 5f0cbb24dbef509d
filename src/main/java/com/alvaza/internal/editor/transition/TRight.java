/*
 * Shader transition with effect type 3 whose parameters carry a direction of (-1, 0).
 */
package com.alvaza.internal.editor.transition;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.VisualM;

public class TRight extends TCustomShaderBase {

    public static final Parcelable.Creator<TRight> CREATOR = new Parcelable.Creator<TRight>() {
        @Override
        public TRight createFromParcel(Parcel in) {
            TRight object = new TRight();
            object.readFromParcel(in);
            return object;
        }

        @Override
        public TRight[] newArray(int size) {
            return new TRight[size];
        }
    };

    private TRight() {
    }

    public TRight(MGroup preVisual, MGroup nextVisual, int range) {
        super(preVisual, nextVisual, 3,
                createDirection(-1, 0), range);
    }

    /**
     * 创建方向参数
     */
    static VisualM.EffectParams createDirection(float x,float y){
        // Builds a fresh EffectParams and puts the point under "direction".
        return new VisualM.EffectParams().put("direction",new PointF(x,y));
    }
}

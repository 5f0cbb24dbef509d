package com.lannovo.uisdk.widget.edit;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The drag view of a picture layer: where the picture is drawn and its rotation. The fields are
 * package-private so the clip helper in this package reads them directly.
 */
public class DragMediaView extends BaseDragView {

    final RectF mDrawRectF = new RectF();
    float mAngle = 0;

    public DragMediaView(Context context) {
        super(context);
    }

    public DragMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

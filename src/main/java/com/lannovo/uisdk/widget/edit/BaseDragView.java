/*
 * Abstract base View that holds the package-visible moved flag and touch-down point, which drag
 * subclasses share across touch events.
 */
package com.lannovo.uisdk.widget.edit;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseDragView extends View {

    boolean isMoved = false;
    final PointF mDownPoint = new PointF();

    public BaseDragView(Context context) {
        super(context);
    }

    public BaseDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

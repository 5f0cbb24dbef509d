package com.lannovo.uisdk.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A transparent view over the preview that turns one-finger drags into strokes: start, the moving
 * points (as 0..1 fractions of the view) and the end.
 */
public class DoodleView extends View {
    private OnDoodleListener mListener;

    public DoodleView(Context context) {
        super(context);
    }

    public void setListener(OnDoodleListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || event.getPointerCount() > 1) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onMoveStart(event.getX() / getWidth(), event.getY() / getHeight());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.onMoving(event.getX() / getWidth(), event.getY() / getHeight());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.onMoveEnd();
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnDoodleListener {
        void onMoveStart(float x, float y);

        void onMoving(float x, float y);

        void onMoveEnd();
    }
}

package com.bravotra.loginandpaylib.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Attention animations for the login pages.
 */
public class AnimationUtil {
    /**
     * A short side-to-side shake (translation keyframes), e.g. for the privacy bar when the box is
     * not ticked. The caller starts it.
     */
    public static ObjectAnimator getShakeByPropertyAnim(View view) {
        float delta = view.getResources().getDisplayMetrics().density * 6;
        PropertyValuesHolder shake = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.2f, -delta),
                Keyframe.ofFloat(0.4f, delta),
                Keyframe.ofFloat(0.6f, -delta),
                Keyframe.ofFloat(0.8f, delta),
                Keyframe.ofFloat(1f, 0f));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, shake);
        animator.setDuration(500);
        return animator;
    }
}

/*
 * Makes a view pulse by scaling it on both axes at once with two endlessly repeating animators.
 */
package com.travel.business.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimationUtils {

    /** A repeating pulse: the view grows by a tenth and back, without end. */
    public static AnimatorSet createPulseAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(pulse(view, "scaleX"), pulse(view, "scaleY"));
        // The set gives each child animator this duration, so one grow-and-shrink cycle takes 800
        // ms.
        set.setDuration(800);
        return set;
    }

    private static ObjectAnimator pulse(View view, String property) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, 1f, 1.1f, 1f);
        // Nothing ends the repeat, so the caller must cancel the set to stop the pulse.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }
}

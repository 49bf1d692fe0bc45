// Stand-in for MPAndroidChart's Easing: the easing curve a chart animation runs along.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {

    /** An easing curve: maps the elapsed fraction 0..1 to the drawn fraction 0..1. */
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Quadratic ease in and out: slow start, fast middle, slow end. */
    public static final EasingFunction EaseInOutQuad = t -> t < 0.5f
            ? 2f * t * t
            : 1f - (-2f * t + 2f) * (-2f * t + 2f) / 2f;

    private Easing() {
    }
}

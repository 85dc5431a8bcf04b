// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.animation.Easing): the easing names.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}

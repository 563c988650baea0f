package com.github.mikephil.charting.animation;

/**
 * Stand-in for the charting library's ChartAnimator, used by EulerCombinedChart and its renderers,
 * which only pass it on. The stand-in does not animate: charts are always drawn whole.
 */
public class ChartAnimator {
}

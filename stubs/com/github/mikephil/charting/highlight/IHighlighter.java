package com.github.mikephil.charting.highlight;

/**
 * Stand-in for the charting library's highlighter interface, used by Chart: the highlight for a touch
 * at view pixel x, y, or null.
 */
public interface IHighlighter {

    Highlight getHighlight(float x, float y);
}

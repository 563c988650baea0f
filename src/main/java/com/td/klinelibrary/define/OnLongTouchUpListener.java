package com.td.klinelibrary.define;

/**
 * Told when a finger lifts after a long press on the strategy chart.
 */
public interface OnLongTouchUpListener {
    void onLongTouchUp();
}

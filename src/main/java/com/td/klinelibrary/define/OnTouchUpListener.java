package com.td.klinelibrary.define;

/**
 * Told when a finger lifts after a long-press selection.
 */
public interface OnTouchUpListener {
    void onTouchUp();
}

package com.td.klinelibrary.define;

/**
 * Told when the select mode is left through its delete icon, with the new select-mode flag.
 */
public interface OnModeHiddenListener {
    void onModeHidden(boolean isSelectMode);
}

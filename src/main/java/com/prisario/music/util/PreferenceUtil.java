package com.prisario.music.util;

import app.desklyric.DeskLyricManager;

/**
 * The desktop lyrics setting as the floating window's service reads it.
 */
public final class PreferenceUtil {

    private static final PreferenceUtil instance = new PreferenceUtil();

    private PreferenceUtil() {
    }

    public static PreferenceUtil getInstance() {
        return instance;
    }

    public boolean isDeskLrcEnabled() {
        return DeskLyricManager.getInstance().isEnabled();
    }

    /**
     * Turns desktop lyrics off, as when the user closes the floating window.
     */
    public void disableDeskLrc() {
        DeskLyricManager.getInstance().setEnabled(false);
    }
}

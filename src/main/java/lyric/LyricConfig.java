/*
 * Reads and writes each status bar lyric setting as its own key in MusicPreferences, and returns a
 * fixed default when that key is absent. Setters write at once and this class caches nothing, so a
 * getter reads the store again on every call. Fractions, ints and booleans go through the matching
 * typed put and get methods, so a key must keep the same type for reading to match writing.
 */
package lyric;

import android.view.Gravity;

import app.ads2.MusicPreferences;

/**
 * The status bar lyrics settings, kept in MusicPreferences. Position, width, font size and alpha
 * are fractions from 0 to 1 of their range.
 */
public class LyricConfig {

    /**
     * Every key below is this prefix plus a short name, so changing it leaves values stored under
     * the old keys unread.
     */
    private static final String PREFIX = "sbar_lyric_";

    /**
     * Taken once per LyricConfig; all getters, setters and reset go through this one store.
     */
    private final MusicPreferences preferences = MusicPreferences.getInstance();

    public boolean isEnabled() {
        return preferences.getBoolean(PREFIX + "enabled", false);
    }

    public void setEnabled(boolean enabled) {
        preferences.putBoolean(PREFIX + "enabled", enabled);
    }

    /** Whether touches reach the lyric (a tap opens the app) instead of passing through. */
    public boolean isClickable() {
        return preferences.getBoolean(PREFIX + "clickable", false);
    }

    public void setClickable(boolean clickable) {
        preferences.putBoolean(PREFIX + "clickable", clickable);
    }

    public boolean isShowWhenPaused() {
        return preferences.getBoolean(PREFIX + "show_paused", false);
    }

    public void setShowWhenPaused(boolean show) {
        preferences.putBoolean(PREFIX + "show_paused", show);
    }

    public int getGravity() {
        // The default is a bit set of android.view.Gravity flags: the start edge, centred
        // vertically.
        return preferences.getInt(PREFIX + "gravity", Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setGravity(int gravity) {
        preferences.putInt(PREFIX + "gravity", gravity);
    }

    /** 0 shows the lyric line, 1 the song title. */
    public int getContentType() {
        // Any value other than 0 and 1 is stored as given; nothing here limits it.
        return preferences.getInt(PREFIX + "content", 0);
    }

    public void setContentType(int type) {
        preferences.putInt(PREFIX + "content", type);
    }

    public float getPositionX() {
        // Both position fractions default to 0, the start of their range.
        return preferences.getFloat(PREFIX + "x", 0f);
    }

    public void setPositionX(float x) {
        preferences.putFloat(PREFIX + "x", x);
    }

    public float getPositionY() {
        return preferences.getFloat(PREFIX + "y", 0f);
    }

    public void setPositionY(float y) {
        preferences.putFloat(PREFIX + "y", y);
    }

    public float getWidth() {
        // Defaults to half of the range; the font size below defaults to a quarter.
        return preferences.getFloat(PREFIX + "width", 0.5f);
    }

    public void setWidth(float width) {
        preferences.putFloat(PREFIX + "width", width);
    }

    public float getFontSize() {
        return preferences.getFloat(PREFIX + "font_size", 0.25f);
    }

    public void setFontSize(float size) {
        preferences.putFloat(PREFIX + "font_size", size);
    }

    public float getAlpha() {
        return preferences.getFloat(PREFIX + "alpha", 1f);
    }

    public void setAlpha(float alpha) {
        preferences.putFloat(PREFIX + "alpha", alpha);
    }

    public int getColor() {
        return preferences.getInt(PREFIX + "color", 0xff3e6bff);
    }

    public void setColor(int color) {
        preferences.putInt(PREFIX + "color", color);
    }

    /**
     * Back to the defaults, except whether the feature is on.
     */
    public void reset() {
        // Removing keys, rather than writing values, makes each getter fall back to its own
        // default, so a changed default also changes what reset gives. "enabled" is left out on
        // purpose, and a new setting survives reset unless its suffix is added to this list.
        for (String key : new String[]{"clickable", "show_paused", "gravity", "content", "x", "y", "width", "font_size", "alpha", "color"}) {
            preferences.remove(PREFIX + key);
        }
    }
}

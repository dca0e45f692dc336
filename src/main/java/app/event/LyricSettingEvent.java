/*
 * Carries five independent flags, fixed at construction, so one event can report several lyric
 * setting changes at once. Receivers check each flag and reload only those settings.
 */
package app.event;

/**
 * Sent when lyric display settings change; each flag says which setting views must re-read from
 * the preferences.
 */
public class LyricSettingEvent {

    private final boolean textSizeChanged;
    private final boolean textColorChanged;
    private final boolean autoScrollChanged;
    private final boolean alignChanged;
    private final boolean typefaceChanged;

    /**
     * The flags are all booleans passed by position, so callers must keep this exact order.
     */
    public LyricSettingEvent(boolean textSizeChanged, boolean textColorChanged, boolean autoScrollChanged,
                             boolean alignChanged, boolean typefaceChanged) {
        this.textSizeChanged = textSizeChanged;
        this.textColorChanged = textColorChanged;
        this.autoScrollChanged = autoScrollChanged;
        this.alignChanged = alignChanged;
        this.typefaceChanged = typefaceChanged;
    }

    public boolean isTextSizeChanged() {
        return textSizeChanged;
    }

    public boolean isTextColorChanged() {
        return textColorChanged;
    }

    public boolean isAutoScrollChanged() {
        return autoScrollChanged;
    }

    public boolean isAlignChanged() {
        return alignChanged;
    }

    public boolean isTypefaceChanged() {
        return typefaceChanged;
    }
}

/*
 * Turns lyric auto-scroll on in the LyricView only while the screen is resumed, the view is
 * visible, the lyric_auto_scroll preference is on and music is playing. Each setter stores its
 * flag and recomputes the combined value, so callers must report all three runtime states.
 * Resumed, visible and playing start false, so auto-scroll stays off until each has been set. It
 * also keeps the result of LyricSettingDialog.refreshTimestampError for each new lyric text.
 */
package app.lyric;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lrc.view.LyricView;

import app.ads2.MusicPreferences;
import app.dialog2.LyricSettingDialog;

import app.event.LyricSettingEvent;

public class LyricScroller {

    private final BaseActivity activity;
    private final LyricView lyricView;
    private boolean resumed;
    private boolean visible;
    private boolean autoScroll;
    private boolean playing;
    private boolean lyricReady;

    public LyricScroller(BaseActivity activity, LyricView lyricView) {
        this.activity = activity;
        this.lyricView = lyricView;
        lyricView.setOnLyricTextChangeListener(result -> {
            lyricReady = LyricSettingDialog.refreshTimestampError(activity, result);
        });
        this.autoScroll = MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
    }

    private void updateAutoScroll() {
        boolean scroll = resumed && visible && autoScroll && playing;
        lyricView.setAutoScroll(scroll);
    }

    public boolean isLyricReady() {
        return lyricReady;
    }

    /**
     * The preference is re-read only when the event reports that auto-scroll changed.
     */
    public void onSettingChanged(LyricSettingEvent event) {
        if (event.isAutoScrollChanged()) {
            autoScroll = MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
            updateAutoScroll();
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateAutoScroll();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        updateAutoScroll();
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        updateAutoScroll();
    }

}

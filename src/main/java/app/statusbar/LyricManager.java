/*
 * A single shared instance drives a floating one-line TextView from LyricConfig settings and
 * player state. Each settings setter and setPlaying write their value and then call refresh, which
 * adds, re-lays out or removes the overlay window. setMusic clears the old lyrics and asks
 * LyricSearchManager for new ones with this object as the source; onLoaded stores the result and
 * redraws. setProgress only swaps the text of an already shown window. The view field is set only
 * while the window is attached.
 */
package app.statusbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.LrcLyrics;

import java.util.Collections;

import app.lyric.LyricRequest;
import app.lyric.LyricSearchResult;
import app.lyric.LyricSource;
import app.permission.LockScreenPermission;
import app.util.AppContext;

import lyric.LyricConfig;

import search.LyricSearchManager;

/**
 * Status bar lyrics: a one-line window over other apps near the top of the screen that shows the
 * playing lyric line or the song title, laid out from LyricConfig. It shows while the feature is
 * on, the permission is held and a song is playing (or paused, when allowed).
 */
public final class LyricManager implements LyricSource {

    /**
     * Shared empty lyrics, so the lyrics field is never null and a song without lyrics falls
     * through to its title.
     */
    private static final LrcLyrics NO_LYRICS = new LrcLyrics(Collections.emptyList());
    private static final LyricManager instance = new LyricManager();

    private final LyricConfig config = new LyricConfig();
    private Music music;
    private LrcLyrics lyrics = NO_LYRICS;
    private boolean playing;
    /**
     * Last position passed to setProgress, kept so onLoaded can redraw the line without waiting
     * for the next progress update.
     */
    private int progress;
    /**
     * Non-null exactly while the window is attached to the WindowManager; refresh uses it to
     * choose between addView, updateViewLayout and removeView.
     */
    private TextView view;

    private LyricManager() {
    }

    public static LyricManager getInstance() {
        return instance;
    }

    public LyricConfig getConfig() {
        return config;
    }

    /**
     * Every setter below stores the value in config first and then calls refresh, so the window
     * shows the change at once.
     */
    public void setEnabled(boolean enabled) {
        config.setEnabled(enabled);
        refresh();
    }

    public void setClickable(boolean clickable) {
        config.setClickable(clickable);
        refresh();
    }

    public void setShowWhenPaused(boolean show) {
        config.setShowWhenPaused(show);
        refresh();
    }

    public void setGravity(int gravity) {
        config.setGravity(gravity);
        refresh();
    }

    public void setContentType(int type) {
        config.setContentType(type);
        refresh();
    }

    public void setPositionX(float x) {
        config.setPositionX(x);
        refresh();
    }

    public void setPositionY(float y) {
        config.setPositionY(y);
        refresh();
    }

    public void setWidth(float width) {
        config.setWidth(width);
        refresh();
    }

    public void setFontSize(float size) {
        config.setFontSize(size);
        refresh();
    }

    public void setAlpha(float alpha) {
        config.setAlpha(alpha);
        refresh();
    }

    public void setColor(int color) {
        config.setColor(color);
        refresh();
    }

    public void reset() {
        config.reset();
        refresh();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        refresh();
    }

    /**
     * Sets only the text, with no relayout. When no window is attached it just records the
     * position.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (view != null) {
            view.setText(currentText());
        }
    }

    public void setMusic(Music music) {
        this.music = music;
        // The lyrics are cleared before refresh, so the new song shows its title rather than the
        // old song's lines until its own lyrics arrive.
        lyrics = NO_LYRICS;
        refresh();
        if (music != null && music.isValid()) {
            LyricSearchManager.getInstance().request(new LyricRequest(music), 7, this);
        }
    }

    private CharSequence currentText() {
        // The cast makes the sum long, so a large position plus an offset cannot overflow int. A
        // negative index means no line, and the title is shown instead.
        int line = lyrics.getLineIndex(progress + (long) music.getLyricOffset());
        // Lyric text is used only when the content type is 0; any other type always shows the
        // title.
        String text = config.getContentType() == 0 && line >= 0 ? lyrics.getText(line) : null;
        // A line of several rows shows its first one.
        return TextUtils.isEmpty(text) ? music.getTitle() : text.split("\n")[0];
    }

    /**
     * Adds, lays out or removes the window to match the settings and the player.
     */
    private void refresh() {
        Context context = AppContext.getInstance().getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // All five conditions must hold. Paused playback counts only when show-when-paused is on.
        boolean show = config.isEnabled() && LockScreenPermission.hasPermission(context)
                && music != null && music.isValid() && (playing || config.isShowWhenPaused());
        if (!show) {
            if (view != null) {
                // The view is removed before the field is cleared, so a later refresh builds and
                // adds a fresh view.
                windowManager.removeView(view);
                view = null;
            }
            return;
        }
        // Decides between updateViewLayout and addView; calling addView twice for the same view
        // throws.
        boolean added = view != null;
        if (!added) {
            view = new TextView(context);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setOnClickListener(v -> {
                // Clicks reach this listener only when clickable is on. Otherwise
                // FLAG_NOT_TOUCHABLE passes touches to the app below. NEW_TASK lets the launch
                // intent start from a context that is not an activity.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (intent != null) {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | (config.isClickable() ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Width is a fraction of the screen, at least one pixel. For example, 0.5 on a 1080 px
        // screen gives 540.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                Math.max(1, (int) (config.getWidth() * screenWidth)), WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE, flags, PixelFormat.TRANSLUCENT);
        // With TOP and START gravity, x and y are offsets from the top-left corner.
        params.gravity = Gravity.TOP | Gravity.START;
        // X scales over the free space, not the whole width. For example, width 540 on 1080 with
        // positionX 0.5 gives x 270, which centres the window; 1.0 puts it flush right.
        params.x = (int) (config.getPositionX() * (screenWidth - params.width));
        params.y = (int) (config.getPositionY() * screenHeight);
        // Font size 0..1 maps to 8..24sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8 + 16 * config.getFontSize());
        view.setTextColor(config.getColor());
        view.setAlpha(config.getAlpha());
        view.setGravity(config.getGravity());
        view.setText(currentText());
        if (added) {
            windowManager.updateViewLayout(view, params);
        } else {
            windowManager.addView(view, params);
        }
    }

    @Override
    public void load(LyricRequest request) {
    }

    /**
     * Accepts only the lyric of the song still playing.
     */
    @Override
    public boolean hasLyric(LyricRequest request) {
        return music != null && request.equals(new LyricRequest(music));
    }

    @Override
    public void onLoaded(LyricRequest request, LyricSearchResult result) {
        // States 0 and 5 keep the found lyric; any other state leaves NO_LYRICS, and the title is
        // shown.
        lyrics = result.getState() == 0 || result.getState() == 5 ? new LrcLyrics(result.getLyric()) : NO_LYRICS;
        // Redraws at the stored position so the new lyrics appear at once.
        setProgress(progress);
    }

    @Override
    public boolean isAvailable(Context context) {
        // Reports this source as usable in every context.
        return true;
    }
}

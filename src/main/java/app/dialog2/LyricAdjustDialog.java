/*
 * Shows the current song's lyric offset and lets the user shift it back or forward in 100 ms
 * steps, or reset it. Every change goes through adjustLyricOffset, which applies the change to the
 * current Music, refreshes the title text, dispatches a MusicChangeEvent and schedules a delayed
 * save to MusicDataManager. The back and forward buttons fire repeatedly while held through
 * RepeatTouchListener, while reset and close are plain clicks. The title strings are loaded in
 * onCreateContentView, so updateOffsetText has nothing to show before the view exists.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import app.dialog.MusicDialogFragment;

import app.lyric.MusicChangeEvent;

import app.thread.MainHandler;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;

import app.theme.Theme;

import util.PlayCallback;
import app.util.DrawableUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

import touch.RepeatTouchListener;

import app.data.MusicDataManager;

public class LyricAdjustDialog extends MusicDialogFragment implements View.OnClickListener, RepeatTouchListener.OnRepeatListener {
    private TextView titleView;
    private String progressText;
    private String normalText;

    public static LyricAdjustDialog newInstance() {
        return new LyricAdjustDialog();
    }

    /**
     * The callback changes the song and returns whether anything changed. A false result skips the
     * text update, the event and the save, so a reset that changes nothing writes nothing. An
     * invalid current song only produces a toast.
     */
    private void adjustLyricOffset(PlayCallback<Music> callback) {
        Music music = AudioController.getInstance().getCurrentMusic();
        if (!music.isValid()) {
            ToastUtil.show(activity, R.string.no_music_playing);
            return;
        }
        if (!callback.onResult(music)) {
            return;
        }
        updateOffsetText(music.getLyricOffset());
        AudioController.getInstance().dispatchEvent(new MusicChangeEvent(music));
        // Id and offset are copied into finals because the save runs 1500 ms later and must write
        // the value from this change.
        final int musicId = music.getId();
        final int offset = music.getLyricOffset();
        // Saving is debounced per song so repeated taps write only the last offset
        MainHandler.post("lyric_offset_" + musicId, () -> MusicDataManager.getInstance().setLyricOffset(musicId, offset), 1500L);
    }

    /**
     * Negative offsets already carry their minus sign, so only positive ones get an explicit "+":
     * -1500 shows "-1.5s", 2300 shows "+2.3s", and 0 shows the normal-time text instead of a
     * number. The null check covers calls made before the content view is inflated.
     */
    private void updateOffsetText(int lyricOffset) {
        if (titleView != null) {
            if (lyricOffset == 0) {
                titleView.setText(progressText + " : " + normalText);
            } else if (lyricOffset < 0) {
                titleView.setText(progressText + " : " + lyricOffset / 1000.0f + "s");
            } else {
                titleView.setText(progressText + " : " + "+" + lyricOffset / 1000.0f + "s");
            }
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        updateOffsetText(music.getLyricOffset());
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object themeAttr, View view) {
        if ("dialogLyricButton".equals(themeAttr)) {
            TextView button = (AppCompatTextView) view;
            // Index 1 of getCompoundDrawables is the top drawable, which is the icon tinted here.
            // Returning true tells the caller this attribute is handled, so super is not
            // consulted.
            DrawableCompat.setTint(button.getCompoundDrawables()[1], theme.getTextColor());
            button.setTextColor(theme.getTextColor());
            ViewUtil.setBackground(button, DrawableUtil.createRippleDrawable(0, theme.getRippleColor()));
            return true;
        } else if ("dialogButton".equals(themeAttr)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(0, theme.getRippleColor()));
            }
            return true;
        }
        return super.applyThemeAttr(theme, themeAttr, view);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_lyric_adjust, null);
        progressText = ((BMusicActivity) activity).getString(R.string.lrc_progress);
        normalText = ((BMusicActivity) activity).getString(R.string.lrc_time_normal);
        titleView = root.findViewById(R.id.lyric_adjust_title);
        root.findViewById(R.id.lrc_time_undo).setOnClickListener(this);
        root.findViewById(R.id.lyric_adjust_close).setOnClickListener(this);
        // Both buttons share one listener that repeats onRepeat at a 100 ms interval while
        // held.
        root.findViewById(R.id.lrc_time_back).setOnTouchListener(new RepeatTouchListener(100L, this));
        root.findViewById(R.id.lrc_time_forward).setOnTouchListener(new RepeatTouchListener(100L, this));
        // Fills the title with the current song's offset as soon as the view is built, through the
        // same path that later music changes take.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lrc_time_undo) {
            // Returns false when the offset is already 0, so adjustLyricOffset stops without
            // redrawing, dispatching or saving.
            adjustLyricOffset(music -> {
                if (music.getLyricOffset() != 0) {
                    music.setLyricOffset(0);
                    return true;
                }
                return false;
            });
        } else if (v.getId() == R.id.lyric_adjust_close) {
            dismiss();
        }
    }

    @Override
    public void onRepeat(View touchButton) {
        if (touchButton.getId() == R.id.lrc_time_back) {
            // Each repeat moves the offset by 100 ms. Five repeats of back from 0 reach -500, and
            // the title then shows "-0.5s".
            adjustLyricOffset(music -> {
                music.setLyricOffset(music.getLyricOffset() - 100);
                return true;
            });
        } else if (touchButton.getId() == R.id.lrc_time_forward) {
            adjustLyricOffset(music -> {
                music.setLyricOffset(music.getLyricOffset() + 100);
                return true;
            });
        }
    }
}

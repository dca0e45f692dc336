/*
 * Shows the lyrics of the playing song full screen, with its title and artist, kept in step with
 * playback. setupViews finds the views, builds a LyricScroller over the lyric view and applies the
 * stored lyric settings. Later callbacks feed it song changes, positions, play state and setting
 * events. onMusicChanged, onPositionChanged and onToggle use the views and controller without null
 * checks, so setupViews must run first. onPause and onResume switch the scroller's visibility, and
 * onResume also resyncs the position.
 */
package app.musiclist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.ads2.MusicPreferences;
import app.dialog.MusicBaseDialog;
import app.event.LyricSettingEvent;
import app.lyric.LyricHelper;
import app.lyric.LyricScroller;
import app.lyric.MusicChangeEvent;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import app.theme.Theme;

import app.util.ValueUtils;

import app.listener.ViewClickListener;

public class FullLyricFragment extends MusicBaseDialog
{

    private LyricView lyricView;
    private TextView titleView;
    private TextView artistView;
    private LyricScroller lyricController;
    private Music currentMusic;

    public FullLyricFragment()
    {
    }

    @Override
    public void onMusicChanged(Music music)
    {
        // The song is kept so that onDataChanged can tell whether a changed song is the one on
        // screen.
        currentMusic = music;
        lyricView.setTimeOffset(music.getLyricOffset());
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        LyricHelper.loadLyric(lyricView, music);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_play_full_lyric;
    }

    @Override
    protected void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState)
    {
        view.findViewById(R.id.full_lyric_back).setOnClickListener(v -> goBack());
        titleView = view.findViewById(R.id.full_lyric_title);
        artistView = view.findViewById(R.id.full_lyric_artist);
        lyricView = view.findViewById(R.id.full_lyric_view);
        // Tapping the lyrics closes the view, the same as the back button.
        lyricView.setOnClickListener(new ViewClickListener()
        {
            @Override
            protected void onSingleClick(View view)
            {
                goBack();
            }
        });
        lyricController = new LyricScroller((BaseActivity) context, lyricView);
        // The scroller is marked resumed at once, and its visibility is switched separately in
        // onPause and onResume.
        lyricController.setResumed(true);
        // Syncs the play state now, because the view can open while music is already playing.
        onToggle(AudioController.getInstance().isPlaying());
        // Applies the stored lyric settings on first setup by passing them through the same path
        // as later setting events.
        applySettings(new LyricSettingEvent(true, true, false, true, true));
    }

    /**
     * Each flag reloads only its own setting from preferences. The view is null checked because
     * events can arrive before setupViews, and the controller is notified either way.
     */
    public void applySettings(LyricSettingEvent settingEvent)
    {
        if (lyricView != null)
        {
            if (settingEvent.isTextSizeChanged())
            {
                lyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
            }
            if (settingEvent.isTextColorChanged())
            {
                lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
            }
            if (settingEvent.isAlignChanged())
            {
                // Alignment falls back to 1 and typeface to 0 when nothing is stored.
                int align = MusicPreferences.getInstance().getInt("lyric_align", 1);
                lyricView.setTextAlign(align);
            }
            if (settingEvent.isTypefaceChanged())
            {
                int font = MusicPreferences.getInstance().getInt("lyric_style", 0);
                lyricView.setTextTypeface(font);
            }
        }
        if (lyricController != null)
        {
            lyricController.onSettingChanged(settingEvent);
        }
    }

    @Override
    public void onPositionChanged(int progress)
    {
        lyricView.setCurrentTime(progress);
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object res, View view)
    {
        if ("LyricView".equals(res))
        {
            LyricView lyric = (LyricView) view;
            lyric.setCurrentTextColor(theme.getThemeColor());
            // Lines other than the current one get a fixed semi-transparent white, with alpha 0x99
            // or about 60 percent, while the current line follows the theme colour.
            lyric.setNormalTextColor(0x99FFFFFF);
            return true;
        } else
        {
            return super.applyThemeAttr(theme, res, view);
        }
    }

    @Override
    public void onToggle(boolean playing)
    {
        lyricController.setPlaying(playing);
    }

    @Override
    public void onDataChanged(Object object)
    {
        super.onDataChanged(object);
        if (object instanceof LyricSettingEvent)
        {
            applySettings((LyricSettingEvent) object);
        } else if (object instanceof MusicChangeEvent)
        {
            Music music = ((MusicChangeEvent) object).getMusic();
            // A change event for any other song is ignored. For this song only the lyric offset is
            // reapplied, and the lyric is not reloaded.
            if (ValueUtils.isEqual(currentMusic, music))
            {
                lyricView.setTimeOffset(music.getLyricOffset());
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        lyricController.setVisible(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        lyricController.setVisible(true);
        // Moves to the current playback position at once, rather than waiting for the next
        // position callback.
        onPositionChanged(AudioController.getInstance().getCurrentPosition());
    }
}

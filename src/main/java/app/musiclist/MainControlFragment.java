/*
 * Builds the main player control strip: a looping pager of songs, a progress bar, a play/pause
 * button and a button that opens the queue. When shuffle is on, the pager lists the play mode's
 * full music list, and otherwise it lists the play list. onRefresh rebuilds that list through a
 * named task. When the user swipes to a page, that song plays, and song changes move the pager to
 * the current song. allSongs caches the shuffle state, and onHidden reloads the list only when
 * that state has changed.
 */
package app.musiclist;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.audio.control.MusicSupportChecker;
import app.ads2.MusicPreferences;
import app.ui.adapter.MainControlPagerAdapter;

import com.prisario.music.activity.ActivityQueue;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopViewPager;

import app.event.PlayModeChangedEvent;
import app.event.PlaylistChangedEvent;

import java.util.ArrayList;
import java.util.List;

import app.task.TaskRunner;

import app.theme.Theme;

import app.dialog.MusicBaseDialog;

import com.lb.library.DensityUtil;
import app.util.DrawableUtil;

public class MainControlFragment extends MusicBaseDialog implements View.OnClickListener, LoopViewPager.PageChangeListener
{

    private LoopViewPager viewPager;
    private MainControlPagerAdapter adapter;
    private ImageView viewPlay;
    /**
     * True when the pager lists the play mode's full music list because shuffle is on, and false
     * when it lists the play list.
     */
    private boolean allSongs;
    private SeekBar progressBar;

    public static MainControlFragment newInstance()
    {
        return new MainControlFragment();
    }

    @Override
    public void onMusicChanged(Music music)
    {
        // The bar's maximum is the song duration, so the positions passed to onPositionChanged
        // fill it in the same units.
        progressBar.setMax(music.getDuration());
        // The task is named "updateMusic" so that onRefresh can cancel it. It only realigns the
        // pager to the current song and does not reload the list.
        runTask(new TaskRunner.NamedRunnable("updateMusic")
        {
            @Override
            public void run()
            {
                adapter.syncPagerTo(viewPager, AudioController.getInstance().getCurrentMusic());
                adapter.updateItems();
            }
        }, true);
    }

    @Override
    public void onRefresh()
    {
        // A pending realign is dropped because the list task below syncs the pager to the current
        // song itself.
        getTaskRunner().cancel("updateMusic");
        runTask(new TaskRunner.NamedRunnable("updateMusicList")
        {
            @Override
            public void run()
            {
                List<Music> arrayList = new ArrayList<>();
                if (allSongs)
                {
                    arrayList.addAll(AudioController.getInstance().getAudioMode().getMusicList());
                } else
                {
                    arrayList.addAll(AudioController.getInstance().getPlayList(true));
                }
                // A placeholder empty song keeps the pager from having no pages when there is
                // nothing to list.
                if (arrayList.isEmpty())
                {
                    arrayList.add(Music.createEmpty());
                }
                adapter.setMusicList(arrayList);
                adapter.syncPagerTo(viewPager, AudioController.getInstance().getCurrentMusic());
                adapter.updateItems();
            }
        }, true);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_main_control;
    }

    @Override
    public void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState)
    {
        // Swiping between songs stays on unless the "preference_swipe_change_songs" preference is
        // false, and the same value controls the hint.
        boolean canScroll = MusicPreferences.getInstance().getBoolean("preference_swipe_change_songs", true);
        allSongs = AudioController.getInstance().getAudioMode().isShuffle();
        progressBar = rootView.findViewById(R.id.main_music_progress);
        // Disabled, so the bar only shows progress and cannot be used to seek.
        progressBar.setEnabled(false);
        viewPlay = rootView.findViewById(R.id.main_play_pause);
        viewPager = rootView.findViewById(R.id.main_control_pager);
        adapter = new MainControlPagerAdapter(inflater);
        adapter.setShowHint(canScroll);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setEnabled(canScroll);
        viewPlay.setOnClickListener(this);
        rootView.findViewById(R.id.main_next).setOnClickListener(this);
        onToggle(AudioController.getInstance().isPlaying());
        // The list loads last because its task uses both the adapter and the pager assigned above.
        onRefresh();
    }

    @Override
    public void onPageSelected(int position, boolean fromUser)
    {
        // Only pages the user swipes to start playback.
        if (fromUser)
        {
            // The user's first swipe turns the hint off and stores that in preferences.
            if (adapter.isHintAllowed())
            {
                MusicPreferences.getInstance().setSlidingSwitch(false);
                adapter.setHintAllowed(false);
            }
            // The page's song is looked up in the play list, even when the pager shows the full
            // list, and that index is played.
            int index = MusicSupportChecker.indexOf(AudioController.getInstance().getPlayList(true),
                    adapter.getMusic(position));
            AudioController.getInstance().playMusicList(null, index);
        }
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object res, View view)
    {
        if ("progressBar".equals(res))
        {
            // Ten dp are converted to pixels for the drawable, and a half-transparent white (alpha
            // 0x80, 50 percent) sits under the theme-coloured progress.
            int dpToPx = DensityUtil.dp2px(context, 10f);
            Drawable roundedDrawable = DrawableUtil.createProgressDrawable(0x80FFFFFF,
                    theme.getThemeColor(), dpToPx);
            ((SeekBar) view).setProgressDrawable(roundedDrawable);
            return true;
        }
        if ("mainBottomControl".equals(res))
        {
            // A fixed black with alpha 0x26, about 15 percent, dims the bottom control.
            view.setBackgroundColor(0x26000000);
            return true;
        }
        return super.applyThemeAttr(theme, res, view);
    }

    @Override
    public void onToggle(boolean playing)
    {
        viewPlay.setSelected(playing);
    }

    @Override
    public void onDataChanged(Object object)
    {
        super.onDataChanged(object);
        if (object instanceof PlaylistChangedEvent)
        {
            onRefresh();
        } else if (object instanceof PlayModeChangedEvent)
        {
            // Events can arrive before setupViews has assigned the pager and adapter.
            if (viewPager != null)
            {
                boolean allowHint = ((PlayModeChangedEvent) object).isSwipeAllowed();
                // The mode's swipe flag switches both the swipe gesture and the hint.
                viewPager.setEnabled(allowHint);

                adapter.setShowHint(allowHint);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fills the progress bar as soon as the view exists, instead of waiting for the next
        // position update.
        onPositionChanged(AudioController.getInstance().getCurrentPosition());
    }

    @Override
    public void onPositionChanged(int progress)
    {
        progressBar.setProgress(progress);
    }

    @Override
    public void onHidden()
    {
        // Shuffle may have changed while the view was hidden, so the list reloads only when the
        // cached flag no longer matches.
        boolean allSong = AudioController.getInstance().getAudioMode().isShuffle();
        if (allSongs != allSong)
        {
            allSongs = allSong;
            onRefresh();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.main_play_pause)
        {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.main_next)
        {
            // The main_next button opens the queue screen and does not skip to the next song.
            ActivityQueue.start((BaseActivity) context);
        }
    }
}

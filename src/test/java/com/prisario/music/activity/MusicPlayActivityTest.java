/*
 * Opens the full player from the main screen's bottom control and checks the song, the total time,
 * the progress and the cover it shows, then the favourite and queue buttons. Player.tapSong starts
 * Beta from MainActivity. The test clicks the control pager's page that is in view, takes the
 * intent that click started, and builds MusicPlayActivity from it.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import testutil.Player;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayActivityTest {

    @Before
    public void setUp() {
        Player.newProcess();
        Player.addSongs("Alpha", "Beta", "Gamma");
    }

    @Test
    public void showsTheSongAndItsControlsToggleFavouriteAndOpenTheQueue() {
        MainActivity main = Player.tapSong("Beta");
        ViewGroup pager = main.findViewById(R.id.main_control_pager);
        // The pager lays its pages side by side, and the one on screen has its left edge at the
        // scroll offset; only that page is clicked, since the others would act on a different
        // song.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), open.getComponent().getClassName());
        MusicPlayActivity play = Robolectric.buildActivity(MusicPlayActivity.class, open).setup().get();
        Screens.settle();

        assertEquals("Beta", ((TextView) play.findViewById(R.id.music_play_name)).getText().toString());
        assertEquals("1:00", ((TextView) play.findViewById(R.id.music_play_total_time)).getText().toString());
        SeekBar progress = play.findViewById(R.id.music_play_progress);
        assertEquals(Player.LENGTH_MS, progress.getMax());
        // Progress above zero shows that playback had advanced before the screen read it.
        assertTrue(progress.getProgress() > 0);
        ImageView cover = play.findViewById(R.id.item_pager_image);
        assertNotNull(cover.getDrawable());

        View favourite = play.findViewById(R.id.music_play_favourite);
        favourite.performClick();
        Screens.settle();
        assertTrue(favourite.isSelected());
        // Looks in the list read with 1 for a Music built from id 2, which is Beta, the second of
        // the three songs added.
        assertTrue(MusicDataManager.getInstance().getMusicList(1).contains(new Music((int) 2)));

        play.findViewById(R.id.music_play_queue).performClick();
        // The queue button starts ActivityQueue and nothing else is checked of it.
        assertEquals(ActivityQueue.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Starts a process with three songs, plays Alpha, and follows the side menu's drive row. The first
 * time, it opens the warning screen, whose confirm finishes it and starts the drive screen. The
 * second time, it opens the drive screen directly. The large buttons are then checked against the
 * audio controller, the play-pause button's selected state and the title on the visible page of
 * the info pager.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audio.control.AudioController;
import audioplayer.free.music.player.R;
import testutil.Player;
import testutil.Screens;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class ActivityDriveModeTest {

    @Before
    public void setUp() {
        Player.newProcess();
        Player.addSongs("Alpha", "Beta", "Gamma");
    }

    /** The menu's drive row warns first, only once; the drive screen's large buttons play, pause and skip. */
    @Test
    public void warningShowsOnceThenLargeControlsPlayPauseAndSkip() {
        MainActivity main = Player.tapSong("Alpha");
        main.findViewById(R.id.slidingmenu_drive).performClick();
        ActivityDriveRemind remind = Ui.next(main, ActivityDriveRemind.class);
        remind.findViewById(R.id.drive_warning_confirm).performClick();
        assertTrue(remind.isFinishing());
        ActivityDriveMode drive = Ui.next(remind, ActivityDriveMode.class);
        // A second tap on the drive row after confirming goes straight to the drive screen, so the
        // warning shows only once.
        main.findViewById(R.id.slidingmenu_drive).performClick();
        Ui.next(main, ActivityDriveMode.class);

        View playPause = drive.findViewById(R.id.drive_mode_play_pause);
        // Selected stands for playing, and Alpha is already playing here.
        assertTrue(playPause.isSelected());
        playPause.performClick();
        assertState(drive, "Alpha", false);
        playPause.performClick();
        assertState(drive, "Alpha", true);
        // Next moves to Beta and previous back to Alpha, with playback carrying on.
        drive.findViewById(R.id.drive_mode_next).performClick();
        assertState(drive, "Beta", true);
        drive.findViewById(R.id.drive_mode_previous).performClick();
        assertState(drive, "Alpha", true);
    }

    private static void assertState(ActivityDriveMode drive, String title, boolean playing) {
        // Settles first so posted updates reach both the controller and the views.
        Screens.settle();
        assertEquals(title, AudioController.getInstance().getCurrentMusic().getTitle());
        assertEquals(playing, AudioController.getInstance().isPlaying());
        assertEquals(playing, drive.findViewById(R.id.drive_mode_play_pause).isSelected());
        ViewGroup pager = drive.findViewById(R.id.music_info_pager);
        String shown = "";
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one in view, and
            // its text must begin with the title.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = Screens.texts(pager.getChildAt(i));
            }
        }
        assertTrue(shown, shown.startsWith("\n" + title + "\n"));
    }
}

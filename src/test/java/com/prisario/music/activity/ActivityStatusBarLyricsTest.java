/*
 * Covers the status-bar lyric settings screen: three tickable rows and a gravity choice. It checks
 * that these outlive recreating the screen and that the settings screen's row then reports the
 * feature as on. It also checks that the floating lyric window over other apps follows them while
 * a song with timed lyrics plays. A second test checks that the toolbar's reset restores the
 * ticks, the labels and the stored config together. Each test starts and ends with the manager
 * reset and disabled.
 */
package com.prisario.music.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.audio.control.AudioController;
import app.statusbar.LyricManager;
import audioplayer.free.music.player.R;
import testutil.PlayScreen;
import testutil.Screens;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class ActivityStatusBarLyricsTest {

    /** The settings live as long as the process; a new one starts from the defaults. */
    @Before
    @After
    public void defaults() {
        LyricManager.getInstance().reset();
        LyricManager.getInstance().setEnabled(false);
    }

    /** The status-bar lyric window over other apps. */
    private static TextView statusBarLyric(Context context) {
        // Robolectric's window manager shadow lists the views added to the window manager. The
        // lyric window is the TextView among them, and null means none was added.
        ShadowWindowManagerImpl manager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        for (View window : manager.getViews()) {
            if (window instanceof TextView) {
                return (TextView) window;
            }
        }
        return null;
    }

    @Test
    public void settingsAreKeptAndShapeTheLyricOverOtherApps() {
        // Two timed lines, at 0.5 s and 5.0 s, in LRC form.
        PlayScreen.addSong("Song", "[00:00.50]one\n[00:05.00]two\n", UTF_8);
        // Overlay permission is granted first, since the lyric is drawn over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = PlayScreen.play("Song");
        main.findViewById(R.id.slidingmenu_setting).performClick();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.preference_status_bar_lyrics).performClick();
        ActivityController<ActivityStatusBarLyrics> screen = Robolectric.buildActivity(ActivityStatusBarLyrics.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup();
        // Enable, clickable and show-when-paused are each clicked once and are then expected
        // ticked.
        int[] rows = {R.id.preference_sbar_lyric_enable, R.id.preference_sbar_lyric_clickable,
                R.id.preference_sbar_lyric_show_paused};
        for (int row : rows) {
            screen.get().findViewById(row).performClick();
        }
        // Opens the gravity list; item 1 is the one the label check below reads as centered.
        screen.get().findViewById(R.id.preference_sbar_lyric_gravity).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        // recreate builds a new activity instance, so the ticks and the gravity label must come
        // from stored values.
        ActivityStatusBarLyrics again = screen.recreate().get();
        for (int row : rows) {
            assertTrue(again.findViewById(row).isSelected());
        }
        assertTrue(Screens.texts(again.findViewById(R.id.preference_sbar_lyric_gravity))
                .contains(again.getString(R.string.sbar_lyric_gravity_center)));
        // Closing the lyric screen and resuming settings lets the settings row refresh its summary
        // to the opened text.
        screen.pause().stop().destroy();
        settings.pause().resume();
        assertTrue(Screens.texts(settings.get().findViewById(R.id.preference_status_bar_lyrics))
                .contains(main.getString(R.string.sbar_lyric_opened)));

        // Seeking to 5.5 s and idling 600 ms puts playback past the 5.0 s line, so the window
        // shows "two".
        AudioController.getInstance().seekTo(5500, true);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        TextView lyric = statusBarLyric(main);
        assertEquals("two", lyric.getText().toString());
        assertEquals(Gravity.CENTER, lyric.getGravity());
        // Clickable being on means the window is not given FLAG_NOT_TOUCHABLE.
        assertEquals(0, ((WindowManager.LayoutParams) lyric.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        AudioController.getInstance().pausePlayback();
        Screens.settle();
        // With show-when-paused on, pausing leaves the same window in place.
        assertEquals(lyric, statusBarLyric(main));
    }

    /** Reset puts the ticks, the labels and the stored values back to the defaults together. */
    @Test
    public void resetShowsTheDefaultsItStores() {
        // Overlay and storage permissions are granted; no song is added for this test.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityStatusBarLyrics screen = Robolectric.buildActivity(ActivityStatusBarLyrics.class).setup().get();
        int[] rows = {R.id.preference_sbar_lyric_enable, R.id.preference_sbar_lyric_clickable,
                R.id.preference_sbar_lyric_show_paused};
        // Every setting is first changed from its default so the reset has something to undo.
        for (int row : rows) {
            screen.findViewById(row).performClick();
        }
        screen.findViewById(R.id.preference_sbar_lyric_gravity).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_reset, 0);
        // Reset takes effect through its confirm dialog.
        Ui.click(Ui.dialog(), screen.getString(R.string.confirm));
        assertFalse(screen.findViewById(R.id.preference_sbar_lyric_clickable).isSelected());
        assertFalse(screen.findViewById(R.id.preference_sbar_lyric_show_paused).isSelected());
        assertTrue(Screens.texts(screen.findViewById(R.id.preference_sbar_lyric_gravity))
                .contains(screen.getString(R.string.sbar_lyric_gravity_left)));
        assertFalse(LyricManager.getInstance().getConfig().isClickable());
        // The stored default gravity is START with CENTER_VERTICAL, which the screen labels as
        // left.
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, LyricManager.getInstance().getConfig().getGravity());
    }
}

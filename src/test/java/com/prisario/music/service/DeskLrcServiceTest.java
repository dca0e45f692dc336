/*
 * Robolectric tests for the floating lyric service. The lyric window shows the current line only
 * while the option is on and no screen of the app is visible. deliver passes each queued service
 * start to one ServiceController, much as the system would. windows collects the overlay views
 * whose first child is an LrcView, and shownLine reads that view's private fields. playTo seeks
 * and then idles the main looper so the window can update.
 */
package com.prisario.music.service;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import audioplayer.free.music.player.R;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.model.lrc.LrcLyrics;
import com.prisario.music.model.lrc.LrcView;
import testutil.PlayScreen;
import testutil.Screens;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class DeskLrcServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<DeskLrcService> service;
    private ActivityController<MainActivity> main;

    @Before
    public void playSongWithLyric() {
        // The count of visible screens lives as long as the process; a new process starts at 0.
        ReflectionHelpers.setStaticField(DeskLrcService.class, "visibleActivities", new AtomicInteger());
        // The lyric lines start at 1 s, 5 s and 9 s.
        PlayScreen.addSong("Song", "[00:01.00]one\n[00:05.00]two\n[00:09.00]three\n", UTF_8);
        // The overlay permission is granted so the service can add its window.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stopService() {
        // The field stays null in any test that never delivered a start.
        if (service != null) {
            service.destroy();
        }
    }

    /** Hands the service each start the program made, as the system does. */
    private void deliver() {
        // The loop takes every queued start; starts meant for other services are dropped. The
        // service is created on the first start, and later starts go to that same instance.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(DeskLrcService.class.getName())) {
                if (service == null) {
                    service = Robolectric.buildService(DeskLrcService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        Screens.settle();
    }

    private void startAndPlay() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.settle();
        View row = Ui.find(main.get().findViewById(android.R.id.content), "Song");
        // The loop climbs up from the "Song" text until it reaches the clickable row.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Screens.settle();
        deliver();
    }

    /** The floating lyric views among the windows shown. */
    private List<LrcView> windows() {
        ShadowWindowManagerImpl manager = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        List<LrcView> found = new ArrayList<>();
        for (View window : manager.getViews()) {
            // Only windows whose first child is an LrcView are counted.
            if (window instanceof ViewGroup && ((ViewGroup) window).getChildAt(0) instanceof LrcView) {
                found.add((LrcView) ((ViewGroup) window).getChildAt(0));
            }
        }
        return found;
    }

    /** The line the floating window shows as the current one. */
    private String shownLine() {
        // This expects at least one window; get(0) throws if none is shown.
        LrcView view = windows().get(0);
        LrcLyrics lyrics = ReflectionHelpers.getField(view, "lyrics");
        // currentLine is an index into the view's lyrics.
        return lyrics.getText(ReflectionHelpers.<Integer>getField(view, "currentLine"));
    }

    private void playTo(int ms) {
        AudioController.getInstance().seekTo(ms, true);
        // Idling for 600 ms lets the posted updates run. For example, 5500 ms falls between the 5
        // s and 9 s lines, so the line shown is "two".
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void enabledInSettingsShowsTheLineOnceNoScreenIsVisible() {
        startAndPlay();
        // Main is paused, settings is set up and only then is main stopped, so a screen stays
        // visible the whole time and turning the option on shows no window yet.
        main.pause();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        main.stop();
        settings.get().findViewById(R.id.preference_show_desk_lrc).performClick();
        deliver();
        assertTrue(windows().isEmpty());

        // With settings stopped no screen is visible, and the window appears.
        settings.pause().stop();
        deliver();
        playTo(5500);
        assertEquals("two", shownLine());
        playTo(9500);
        assertEquals("three", shownLine());

        // Bringing a screen back removes the window.
        settings.start().resume();
        deliver();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void enabledInAnEarlierRunShowsWhenTheAppGoesAway() {
        // Turning the option on before anything starts acts as a choice made in an earlier run.
        MusicPreferences.getInstance().setShowDesktopLyrics(true);
        startAndPlay();
        assertTrue(windows().isEmpty());
        main.pause().stop();
        deliver();
        // At 1500 ms, past the first line's 1 s mark, the line shown is "one".
        playTo(1500);
        assertEquals("one", shownLine());
    }
}

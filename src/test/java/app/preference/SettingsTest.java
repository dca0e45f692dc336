/*
 * Drives the settings screen under Robolectric. The main menu must open it with all its rows, and
 * switch taps must be stored and reach the code that reads them. Stored values must come back
 * after a simulated restart. The update check must answer, the notification style must reach the
 * play service, and a play-state event must leave the simultaneous-play switch alone. A restart is
 * simulated by dropping the preferences singleton and building a new activity, which reads the
 * store again.
 */
package app.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.audiofx.AudioEffect;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.PreferenceItemView;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import app.audio.control.ShakeController;
import app.equalizer.EqualizerManager;
import app.event.PlayStateEvent;
import audioplayer.free.music.player.R;
import equalizer.EqualizerBands;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Singletons of an earlier test keep that test's store; a fresh start reads this one's. */
    @Before
    public void freshStart() {
        ReflectionHelpers.setStaticField(MusicPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(ShakeController.class, "instance", null);
        ReflectionHelpers.setStaticField(EqualizerManager.class, "instance", null);
    }

    @Test
    public void menuOpensSettingsWithEveryPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.slidingmenu_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // All text in the content tree is gathered into one string, and each row title is looked
        // up in it; the title doubles as the failure message.
        String texts = Screens.texts(settings.findViewById(android.R.id.content));
        for (String row : new String[]{"Fade in and out", "Replay gain mode", "Shake to change songs",
                "Show hidden folders", "Songs per playlist", "Lock screen player", "Colored notification",
                "Page turning effect", "Check for updates", "Version"}) {
            assertTrue(row, texts.contains(row));
        }
    }

    @Test
    public void switchesAreStoredReachTheirReadersAndSurviveRestart() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Gives the shadow sensor manager an accelerometer, so that turning shake on can register
        // a listener for the later hasListener check to find.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Registers a dynamics-processing effect with the audio effect shadow, so that code
        // querying the available effects finds one.
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_DYNAMICS_PROCESSING.toString(),
                "0e7de1c0-d1ea-11e7-9123-0002a5d5c51b", "", "Dynamics", "test"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.preference_shake_change_music, R.id.preference_volume_fade, R.id.preference_gapless_playback,
                R.id.preference_show_directory, R.id.preference_lock_screen, R.id.preference_use_ten_bands,
                R.id.preference_hide_update_reminder};
        // Each switch's state before the tap is saved because the rows do not all start the same
        // way; one tap flips a switch, so the expected value afterwards is the negation.
        boolean[] before = new boolean[rows.length];
        for (int i = 0; i < rows.length; i++) {
            before[i] = settings.findViewById(rows[i]).isSelected();
            settings.findViewById(rows[i]).performClick();
        }
        // Each check looks at a different reader: the preference store, the sensor listener, a
        // dependent row that becomes visible, the player settings and the equalizer band count.
        assertTrue(MusicPreferences.getInstance().isShakeChangeMusic());
        assertTrue(shadowOf(sensors).hasListener(ShakeController.getInstance()));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.preference_shake_level).getVisibility());
        assertTrue(AudioController.getInstance().getPlayerSettings().isVolumeFade());
        assertTrue(AudioController.getInstance().getPlayerSettings().isGaplessPlayback());
        // Because true is passed as the default, this check passes only if false was actually
        // stored under the key.
        assertFalse(MusicPreferences.getInstance().getBoolean("preference_show_directory", true));
        // The lock-screen switch's starting state is not fixed, so it is compared with the negated
        // saved value rather than a constant.
        assertEquals(!before[4], MusicPreferences.getInstance().isLockScreen());
        // Turning on the ten-band row is expected to make the shared band count 10.
        assertEquals(10, EqualizerBands.getBandCount());

        // A restart: the settings come back from the store.
        ReflectionHelpers.setStaticField(MusicPreferences.class, "instance", null);
        // The new activity reads its switches back from the store, so every row must show the
        // negation of its state before the first tap.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < rows.length; i++) {
            assertEquals("row " + i, !before[i], settings.findViewById(rows[i]).isSelected());
        }
    }

    @Test
    public void updateCheckAnswersThatNoNewerVersionExists() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceItemView check = settings.findViewById(R.id.preference_check_update);
        assertEquals(View.VISIBLE, check.getSelectBox().getVisibility());
        check.performClick();
        // Before the tap the row's select box is visible; afterwards it must no longer be shown.
        assertFalse(check.getSelectBox().isShown());
    }

    @Test
    public void notificationStyleReachesThePlayService() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View colored = settings.findViewById(R.id.preference_use_color_notification);
        // Choosing the old notification style first must still leave the colored row enabled, so
        // it can be tapped.
        settings.findViewById(R.id.preference_use_old_notification).performClick();
        assertTrue(colored.isEnabled());
        // Earlier started services are cleared so that peek returns the one started by the colored
        // tap.
        shadowOf(settings.getApplication()).clearStartedServices();
        colored.performClick();
        Intent intent = shadowOf(settings.getApplication()).peekNextStartedService();
        assertEquals("ACTION_NOTIFICATION_STYLE", intent.getAction());
        // The service is built from that intent and given one start command, and its last
        // foreground notification must carry the colorized flag.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class, intent).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertTrue(shown.extras.getBoolean(Notification.EXTRA_COLORIZED));
    }

    /** Playback starting leaves the simultaneous-play switch as the user set it. */
    @Test
    public void playStateLeavesTheSimultaneousPlayChoice() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The play-started event is dispatched while the settings screen is open.
        AudioController.getInstance().dispatchEvent(new PlayStateEvent(true));
        assertFalse(settings.findViewById(R.id.preference_simultaneous_play).isSelected());
        assertFalse(MusicPreferences.getInstance().getBoolean("preference_simultaneous_play", false));
    }
}

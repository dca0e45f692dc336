/*
 * Robolectric tests of the equalizer screen while a song plays, plus reflection helpers that
 * EffectGroupTest also imports. The first test turns the equalizer on, picks a preset, moves a
 * band, saves the curve under a name and turns two knobs. It then forgets the singletons and
 * restarts the player to check that the effects and the screen come back, and that switching off
 * is stored. The second test checks that touching a control while the equalizer is off shows a
 * popup offering to enable it, and that this stops once it is on. Screen texts are read through
 * texts, which joins them with "|".
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.core.widget.NestedScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import app.equalizer.EqualizerManager;
import audioplayer.free.music.player.R;
import testutil.Player;
import testutil.Screens;
import testutil.Ui;

/** The equalizer screen while a song plays: bands, presets, switch and knobs, kept after a restart. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

    @Before
    public void setUp() {
        Player.newProcess();
        forget(EqualizerManager.class);
        Player.addSongs("Alpha");
    }

    @Test
    public void presetsBandsSwitchAndKnobsReachThePlayerAndComeBackAfterRestart() {
        MainActivity main = Player.tapSong("Alpha");
        main.findViewById(R.id.slidingmenu_equalizer).performClick();
        ActivityEqualizer screen = Ui.next(main, ActivityEqualizer.class);
        ViewGroup bands = screen.findViewById(R.id.equalizer_recycler);
        // Each band shows its gain, then its frequency; all five start at 0, and no equalizer
        // effect exists until the switch is turned on.
        assertEquals("|0|62Hz|0|250Hz|0|1kHz|0|4kHz|0|16kHz", texts(bands));
        assertNull(effect("equalizer"));

        screen.findViewById(R.id.equalizer_box).performClick();
        Screens.settle();
        assertTrue(((Equalizer) effect("equalizer")).getEnabled());
        // The manager's sessionId field must equal the player's audio session, so the effects act
        // on the song being played.
        assertEquals(AudioController.getInstance().getAudioSessionId(), effect("sessionId"));

        screen.findViewById(R.id.equalizer_effect_name).performClick();
        // The Rock preset sets the bands to +4, +1, -1, +3 and +5. The sliding menu's tip also
        // shows the preset name.
        Ui.click(Ui.popup(), screen.getString(R.string.equalizer_preset_rock));
        assertEquals("|+4|62Hz|+1|250Hz|-1|1kHz|+3|4kHz|+5|16kHz", texts(bands));
        assertEquals("|" + screen.getString(R.string.equalizer_preset_rock), texts(main.findViewById(R.id.sliding_menu_equalizer_tips)));

        // The third band is 1kHz. A press and release at its seek bar's top-left corner sets it to
        // +15 and turns the effect name to custom.
        View middle = ((ViewGroup) bands.getChildAt(2)).findViewById(R.id.equalizer_item_seek);
        touch(middle, MotionEvent.ACTION_DOWN, 0, 0);
        touch(middle, MotionEvent.ACTION_UP, 0, 0);
        Screens.settle();
        assertEquals("|+4|62Hz|+1|250Hz|+15|1kHz|+3|4kHz|+5|16kHz", texts(bands));
        assertEquals("|" + screen.getString(R.string.equalizer_custom), texts(screen.findViewById(R.id.equalizer_effect_name)));
        // The custom curve's icon saves it under a name as a new effect.
        screen.findViewById(R.id.equalizer_effect_icon).performClick();
        editText(Ui.dialog()).setText("Mine");
        Ui.click(Ui.dialog(), screen.getString(R.string.save));
        assertEquals("|Mine", texts(screen.findViewById(R.id.equalizer_effect_name)));

        // A single turn of each knob gives bass boost and virtualizer a rounded strength of 330.
        turn(screen.findViewById(R.id.equalizer_bass_rotate));
        turn(screen.findViewById(R.id.equalizer_virtual_rotate));
        assertEquals(330, ((BassBoost) effect("bassBoost")).getRoundedStrength());
        assertEquals(330, ((Virtualizer) effect("virtualizer")).getRoundedStrength());

        // A new process: the effects kept follow the song played again, and the screen shows them.
        forget(EqualizerManager.class);
        forget(MusicPreferences.class);
        Player.restartPlayer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Playing again attaches the restored effects to the new player's session, which the next
        // two asserts check.
        AudioController.getInstance().play();
        Screens.settle();
        assertEquals(AudioController.getInstance().getAudioSessionId(), effect("sessionId"));
        assertEquals(330, ((BassBoost) effect("bassBoost")).getRoundedStrength());
        main.findViewById(R.id.slidingmenu_equalizer).performClick();
        screen = Ui.next(main, ActivityEqualizer.class);
        bands = screen.findViewById(R.id.equalizer_recycler);
        assertEquals("|+4|62Hz|+1|250Hz|+15|1kHz|+3|4kHz|+5|16kHz", texts(bands));
        assertTrue(screen.findViewById(R.id.equalizer_box).isSelected());
        assertEquals("|Mine", texts(screen.findViewById(R.id.equalizer_effect_name)));

        screen.findViewById(R.id.equalizer_box).performClick();
        Screens.settle();
        assertNull(effect("equalizer"));
        // The read defaults to true, so false here shows a stored false written by turning the
        // switch off.
        assertFalse(MusicPreferences.getInstance().getBoolean("equalizer_enabled", true));
    }

    @Test
    public void touchingTheControlsOfTheDisabledEqualizerOffersToEnableIt() {
        Player.tapSong("Alpha");
        MusicPlayActivity play = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Screens.settle();
        // Off the lyrics, on the cover, the play screen's corner icon opens the equalizer.
        play.findViewById(R.id.music_play_flipper).performClick();
        play.findViewById(R.id.music_play_lyric_setting_or_equalizer).performClick();
        ActivityEqualizer screen = Ui.next(play, ActivityEqualizer.class);
        View bands = screen.findViewById(R.id.equalizer_recycler);
        // With the equalizer off, tapping the bands shows a popup holding only the enable tip.
        tapOn(screen, bands);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("|" + screen.getString(R.string.enable_equalizer_tip), texts(popup.getContentView()));
        popup.dismiss();

        tapOn(screen, screen.findViewById(R.id.equalizer_reverb));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // Scrolled to its end, the screen scrolls back up to the switch the offer hangs from.
        NestedScrollView scroll = screen.findViewById(R.id.equalizer_scroll_view);
        // Scrolling to the bottom first shows that tapping the virtualizer knob both opens the
        // offer and scrolls back to 0.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Screens.settle();
        tapOn(screen, screen.findViewById(R.id.equalizer_virtual_rotate));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(0, scroll.getScrollY());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        screen.findViewById(R.id.equalizer_box).performClick();
        Screens.settle();
        // The latest popup is still the one dismissed above, so false here means tapping the bands
        // after enabling showed no new offer.
        tapOn(screen, bands);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** A tap on the screen at the middle of the view. */
    private static void tapOn(ActivityEqualizer screen, View view) {
        // Adds half the view's size to its on-screen location, for example a 200 by 100 view at
        // (0, 400) gives (100, 450). The events are then sent through the activity, not straight
        // to the view, so whatever the screen does with touches on its way down applies.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Screens.settle();
    }

    /** Turns the knob a quarter round clockwise: a third of its 270 degrees. */
    private static void turn(View knob) {
        // With c as half the width, the touch starts at the middle of the right edge and moves to
        // the middle of the bottom edge, both kept 2 pixels inside. For a width of 200 that is
        // (198, 100) to (100, 198), a quarter turn about the centre.
        float c = knob.getWidth() / 2f;
        touch(knob, MotionEvent.ACTION_DOWN, 2 * c - 2, c);
        touch(knob, MotionEvent.ACTION_MOVE, c, 2 * c - 2);
        touch(knob, MotionEvent.ACTION_UP, c, 2 * c - 2);
        Screens.settle();
    }

    /**
     * The coordinates are local to the view, and the event goes straight to it, unlike tapOn.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Searches depth-first and returns the first EditText met, or null when the tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static String texts(View view) {
        // The expected strings begin with "|", so the text Screens.texts gives starts with a line
        // break before the first text.
        return Screens.texts(view).replace('\n', '|');
    }

    /** An effect (or the session) the equalizer runs on the player. */
    public static Object effect(String name) {
        try {
            java.lang.reflect.Field field = EqualizerManager.class.getDeclaredField(name);
            field.setAccessible(true);
            java.lang.reflect.Field instance = EqualizerManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            return field.get(instance.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drops a process-wide instance, as a restart would. */
    public static void forget(Class<?> type) {
        // Sets the class's static instance field to null; a class without such a field fails the
        // test through AssertionError.
        try {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

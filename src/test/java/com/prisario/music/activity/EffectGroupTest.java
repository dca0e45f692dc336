/*
 * Robolectric test of the sound effect group screen, opened from the play screen's more menu while
 * a song plays. setUp registers a device effect with Robolectric's audio effect shadow and starts
 * a fresh player process. It clears the EqualizerManager and VolumeController instances through
 * EqualizerTest.forget and adds one song. The test then checks, in order: the header name and
 * switch, using and dropping a group, switching effects off, the volume bar, and the boost toggle.
 * It reads the live effect objects back from EqualizerManager's fields with EqualizerTest.effect.
 */
package com.prisario.music.activity;

import static com.prisario.music.activity.EqualizerTest.effect;
import static com.prisario.music.activity.EqualizerTest.forget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioEffect;

import app.audio.control.VolumeController;
import app.equalizer.EqualizerManager;
import audioplayer.free.music.player.R;
import testutil.Player;
import testutil.Screens;
import testutil.Ui;

/** The sound effect groups, opened from the play screen's menu while a song plays. */
@RunWith(RobolectricTestRunner.class)
public class EffectGroupTest {

    @Before
    public void setUp() {
        // The device offers the loudness enhancer that the volume boost runs on.
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor("fe3199be-aed0-413f-87bb-11260eb63cf1",
                "fa415329-2034-4bea-b5dc-5b381c8d1e2c", AudioEffect.EFFECT_INSERT, "Loudness", "Device"));
        Player.newProcess();
        // Clearing both instances means the test does not begin with effect or volume state left
        // over from an earlier test.
        forget(EqualizerManager.class);
        forget(VolumeController.class);
        Player.addSongs("Alpha");
    }

    @Test
    public void headerSwitchVolumeAndBoostAndPickingAGroup() {
        // The song must be playing before the play screen is built, since the effect objects are
        // checked against the player.
        Player.tapSong("Alpha");
        MusicPlayActivity play = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Screens.settle();
        play.findViewById(R.id.music_play_more).performClick();
        Screens.settle();
        Ui.click(Ui.dialog(), play.getString(R.string.equalizer_sound_effect));
        ActivityEffectGroup screen = Ui.next(play, ActivityEffectGroup.class);
        ViewGroup list = screen.findViewById(R.id.effect_group_recycle_view);
        TextView name = screen.findViewById(R.id.effect_group_name);
        View sw = screen.findViewById(R.id.effect_group_select);
        // With no group in use, the header shows the custom name and the switch is not selected.
        assertEquals(screen.getString(R.string.equalizer_custom), name.getText().toString());
        assertFalse(sw.isSelected());

        String tube = screen.getString(R.string.equalizer_effect_electronic_tube);
        TextView use = useButton(list, tube);
        assertEquals(screen.getString(R.string.use), use.getText().toString());
        // Using the group turns its button to "in use", puts its name in the header and selects
        // the switch. It also sets bass boost's rounded strength to 300 and the reverb preset to
        // 1.
        use.performClick();
        Screens.settle();
        assertEquals(screen.getString(R.string.in_use), useButton(list, tube).getText().toString());
        assertEquals(tube, name.getText().toString());
        assertTrue(sw.isSelected());
        assertEquals(300, ((BassBoost) effect("bassBoost")).getRoundedStrength());
        assertEquals(1, ((PresetReverb) effect("reverb")).getPreset());

        // Tapping the in-use button again drops the group: its button reads "use" again, the
        // header goes back to custom, and the reverb is disabled.
        useButton(list, tube).performClick();
        Screens.settle();
        assertEquals(screen.getString(R.string.use), useButton(list, tube).getText().toString());
        assertEquals(screen.getString(R.string.equalizer_custom), name.getText().toString());
        assertFalse(((PresetReverb) effect("reverb")).getEnabled());

        // Switching off disables the manager and leaves its equalizer field null.
        sw.performClick();
        Screens.settle();
        assertFalse(EqualizerManager.getInstance().isEnabled());
        assertNull(effect("equalizer"));

        View volume = screen.findViewById(R.id.effect_group_volume_seek);
        long now = SystemClock.uptimeMillis();
        // A press and release at the bar's right edge (x equal to its width, y 1) sets the music
        // stream to its maximum volume.
        volume.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, volume.getWidth(), 1, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, volume.getWidth(), 1, 0));
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        View boost = screen.findViewById(R.id.effect_group_boost);
        assertTrue(boost.isShown());
        // The first tap selects boost and sets the loudness enhancer's target gain to 300. The
        // second tap leaves the loudness field null, checked without a settle in between.
        boost.performClick();
        Screens.settle();
        assertTrue(boost.isSelected());
        assertEquals(300, ((LoudnessEnhancer) effect("loudness")).getTargetGain(), 0.01);
        boost.performClick();
        assertNull(effect("loudness"));
    }

    /** The use button of the group row that shows the name. */
    private static TextView useButton(ViewGroup list, String name) {
        // Only rows the list has laid out as children are searched, and rows without a name view
        // are skipped. The failure message lists every text in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.group_effect_item_name);
            if (title != null && name.contentEquals(title.getText())) {
                return row.findViewById(R.id.group_effect_item_use);
            }
        }
        throw new AssertionError("no " + name + " in" + Screens.texts(list));
    }
}

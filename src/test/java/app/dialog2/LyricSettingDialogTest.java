/*
 * Opens the lyric settings dialog on the play screen for a song with four untimed lyric lines and
 * checks four controls: the size plus button, an align button, auto scroll, and the desktop lyrics
 * toggle. Each change is checked both in MusicPreferences and in the LyricView. The view's private
 * fields paint, align and currentLine are read by reflection through field.
 */
package app.dialog2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import app.ads2.MusicPreferences;
import audioplayer.free.music.player.R;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.service.DeskLrcService;
import testutil.PlayScreen;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class LyricSettingDialogTest {

    /**
     * Reads a private field declared on LyricView itself. A field that exists only in a superclass
     * would throw NoSuchFieldException.
     */
    private static Object field(LyricView view, String name) throws Exception {
        Field field = LyricView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }

    /**
     * Collects every view whose tag equals tag, searching depth first in child order. A matching
     * view's children are not searched, and tag must not be null since equals is called on it.
     */
    private static void tagged(View view, Object tag, List<View> out) {
        if (tag.equals(view.getTag())) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tagged(((ViewGroup) view).getChildAt(i), tag, out);
            }
        }
    }

    @Test
    public void sizeAlignAutoScrollAndDesktopLyrics() throws Exception {
        PlayScreen.addSong("Song", "first words\nsecond words\nthird words\nlast words\n", UTF_8);
        // Overlay drawing is reported as allowed before the screen opens; later the desktop toggle
        // is expected to start DeskLrcService.
        ShadowSettings.setCanDrawOverlays(true);
        MusicPlayActivity play = PlayScreen.open("Song");
        LyricView lyrics = play.findViewById(R.id.music_play_lrc);
        float size = ((Paint) field(lyrics, "paint")).getTextSize();
        play.findViewById(R.id.music_play_lyric_setting_or_equalizer).performClick();
        Screens.settle();
        View dialog = LyricAdjustDialogTest.dialogView(play, LyricSettingDialog.class);

        int stored = MusicPreferences.getInstance().getLyricTextSize();
        dialog.findViewById(R.id.lyric_size_plus).performClick();
        assertEquals(stored + 1, MusicPreferences.getInstance().getLyricTextSize());
        assertTrue(((Paint) field(lyrics, "paint")).getTextSize() > size);

        List<View> aligns = new ArrayList<>();
        tagged(dialog, "alignButton", aligns);
        // The third align-tagged button in tree order is expected to set LyricView's align to 2.
        aligns.get(2).performClick();
        assertEquals(2, field(lyrics, "align"));

        // The adjust row is not shown for these untimed lines, unlike the timed lyrics in
        // LyricAdjustDialogTest.
        assertFalse(dialog.findViewById(R.id.lyric_adjust_settings).isShown());
        dialog.findViewById(R.id.lyric_auto_scroll_select).performClick();
        assertTrue(MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false));
        // Once auto scroll is on, advancing the main looper by 9 seconds must move currentLine to
        // at least 2, which is the third of the four lines.
        ShadowLooper.idleMainLooper(9000, TimeUnit.MILLISECONDS);
        assertTrue((int) field(lyrics, "currentLine") >= 2);

        View desk = dialog.findViewById(R.id.lyric_desk_select);
        // Clearing the started services first makes getNextStartedService return the service that
        // this click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        desk.performClick();
        assertTrue(desk.isSelected());
        assertTrue(MusicPreferences.getInstance().isShowDesktopLyrics());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DeskLrcService.class.getName(), service.getComponent().getClassName());
        // A second click turns off both the toggle's selected state and the stored preference.
        desk.performClick();
        assertFalse(desk.isSelected());
        assertFalse(MusicPreferences.getInstance().isShowDesktopLyrics());
    }
}

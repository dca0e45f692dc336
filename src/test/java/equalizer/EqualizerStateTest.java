/*
 * Checks, through the equalizer screen and EqualizerManager, which level each band gets from a
 * preset and how editing one band changes the stored curve. setUp registers a dynamics-processing
 * effect descriptor with Robolectric's audio-effect shadow, resets the process-wide player and
 * stores, and forgets the manager singleton, so each test begins with a new manager. The first
 * test plays a song, switches the screen to ten bands through the type dialog, and applies a
 * preset. It compares the levels in the manager and on the dynamics effect, then shrinks to five
 * bands. The second test edits one band and checks the custom curve and the effect group.
 */
package equalizer;

import static com.prisario.music.activity.EqualizerTest.effect;
import static com.prisario.music.activity.EqualizerTest.forget;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.DynamicsProcessing;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityEqualizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;

import app.effect.EffectGroup;
import app.equalizer.EqualizerManager;
import audioplayer.free.music.player.R;
import testutil.Player;
import testutil.Screens;

/** Which levels a preset gives each band, and how a moved band makes the custom curve. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerStateTest {

    /**
     * The name check in the first test confirms that this index is the rock preset.
     */
    private static final int ROCK = 10;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The device runs ten bands on its dynamics processing effect.
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_DYNAMICS_PROCESSING.toString(),
                "e0e6539b-1781-7261-676f-6d7573696340", AudioEffect.EFFECT_INSERT, "Dynamics", "Device"));
        Player.newProcess();
        forget(EqualizerManager.class);
    }

    @Test
    public void aPresetGivesEveryBandItsLevelInBothLayoutsAndOnThePlayer() {
        Player.addSongs("Alpha");
        Player.tapSong("Alpha");
        ActivityEqualizer screen = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        screen.findViewById(R.id.equalizer_box).performClick();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The type menu opens a list dialog; Screens.settle lets it appear before the latest
        // dialog is read.
        toolbar.getMenu().performIdentifierAction(R.id.menu_type, 0);
        Screens.settle();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(context.getString(R.string.equalizer_ten_bands), ((TextView) types.getChildAt(1)).getText().toString());
        // Row 1 is the ten-band choice, as the text check above confirms; after the click the band
        // list holds ten items.
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertEquals(10, ((RecyclerView) screen.findViewById(R.id.equalizer_recycler)).getAdapter().getItemCount());
        EqualizerManager manager = EqualizerManager.getInstance();
        manager.getCurrentState().setEffectIndex(ROCK);
        assertEquals(context.getString(R.string.equalizer_preset_rock), manager.getCurrentState().getEffect().getName(context));
        // Stored levels are 100 times the effect's gain in dB: 500 becomes a pre-EQ gain of 5.0,
        // as the loop below checks on channel 0.
        int[] rock = {500, 400, 300, 100, -100, -100, 100, 300, 400, 500};
        assertArrayEquals(rock, bands(10));
        DynamicsProcessing dynamics = (DynamicsProcessing) effect("dynamics");
        for (int band = 0; band < 10; band++) {
            assertEquals(rock[band] / 100f, dynamics.getPreEqBandByChannelIndex(0, band).getGain(), 0.001);
        }

        // With five bands, each band reads the odd stored index 2n+1: indices 1, 3, 5, 7 and 9
        // give 400, 100, -100, 300 and 500.
        manager.setBandCount(5);
        assertArrayEquals(new int[]{400, 100, -100, 300, 500}, bands(5));
    }

    @Test
    public void movingABandCopiesThePresetIntoTheCustomCurveAndLeavesTheGroup() {
        EqualizerManager manager = EqualizerManager.getInstance();
        manager.setEffect(2, true);
        manager.getCurrentState().setEffectIndex(ROCK);
        // Five bands: the band sets its stored level and the one below it; the preset stays as it was.
        manager.getCurrentState().setBandValue(2, 1500);
        // Moving a band switches the state to the custom index and the manager's group to the
        // equalizer group.
        assertEquals(EqualizerState.INDEX_CUSTOM, manager.getCurrentState().getEffectIndex());
        assertEquals(EffectGroup.ID_EQUALIZER, manager.getEffectGroup().getId());
        // Band 2 of five is stored index 5, since 2*2+1 = 5; index 4 below it is also set to 1500,
        // and all other indices keep rock's values.
        assertArrayEquals(new int[]{500, 400, 300, 100, 1500, 1500, 100, 300, 400, 500}, manager.getCurrentState().getLevels());

        // Reapplying rock restores index 4 to -100, which shows the edit went into the custom
        // curve and not into the preset's table.
        manager.getCurrentState().setEffectIndex(ROCK);
        assertEquals(-100, manager.getCurrentState().getLevels()[4]);
    }

    private static int[] bands(int count) {
        assertEquals(count, EqualizerBands.getBandCount());
        int[] levels = new int[count];
        for (int band = 0; band < count; band++) {
            levels[band] = EqualizerManager.getInstance().getCurrentState().getBandValue(band);
        }
        return levels;
    }
}

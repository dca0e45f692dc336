/*
 * Opens settings dialogs from SettingActivity and checks when each one stores its value: some only
 * on OK, one at once, and some refuse bad input. Before each test the MusicPreferences singleton
 * is cleared through its static field, read storage permission is granted, and the activity is
 * built. open clears ClickUtil's last click time, taps a row and returns the dialog through shown.
 * tap and tapItem click inside a dialog and then idle the main looper, so the result is in place
 * for the next assertion.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.prisario.music.activity.SettingActivity;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;

import app.ads2.MusicPreferences;
import app.theme.ThemeManager;
import app.util.ClickUtil;
import audioplayer.free.music.player.R;
import data.LimitSettings;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
    /**
     * The controller is kept so a test can recreate the activity. settings must then be replaced
     * with the new instance.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity settings;

    @Before
    public void openSettings() {
        // Setting the instance field to null stops a MusicPreferences object from an earlier test
        // from carrying over into this one.
        ReflectionHelpers.setStaticField(MusicPreferences.class, "instance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        settings = controller.get();
    }

    /** Taps the settings row, as a person would after a moment, and returns the dialog it opened. */
    private <T extends Fragment> T open(int row, Class<T> type) {
        // Setting lastClickTime to -1000 puts the recorded earlier click far in the past, so a
        // second open within one test is not treated as a repeated click.
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", -1000L);
        settings.findViewById(row).performClick();
        return shown(type);
    }

    /**
     * Settles first, then returns the first fragment of type that is still added. A fragment
     * already removed is skipped, so a dismissed dialog from an earlier open is not returned.
     * Throws when none is found.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        Screens.settle();
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void tapItem(Fragment dialog, int recyclerId, int position) {
        RecyclerView list = dialog.requireView().findViewById(recyclerId);
        // The view holder at position must already be laid out; otherwise
        // findViewHolderForAdapterPosition returns null and this line throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Fragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the tips text under a preference row. The tests compare this text with the stored
     * value.
     */
    private String tips(int row) {
        return ((PreferenceItemView) settings.findViewById(row)).getTipsView().getText().toString();
    }

    @Test
    public void pageEffectIsStoredOnOkOnly() {
        PageEffectDialog dialog = open(R.id.preference_page_effect, PageEffectDialog.class);
        // Picking row 3 alone leaves the stored index at 0, and only OK stores 3.
        tapItem(dialog, R.id.shuffle_setting_recycler, 3);
        assertEquals(0, MusicPreferences.getInstance().getPageEffectIndex());
        tap(dialog, R.id.dialog_button_ok);
        assertEquals(3, MusicPreferences.getInstance().getPageEffectIndex());
    }

    @Test
    public void aThemedDialogKeepsTheDividersOfItsList() {
        PageEffectDialog dialog = open(R.id.preference_page_effect, PageEffectDialog.class);
        // A fresh ListView tagged dialogDivider is passed through applyTheme together with the
        // dialog and must keep the divider height it started with.
        ListView rows = new ListView(settings);
        int height = rows.getDividerHeight();
        rows.setTag("dialogDivider");
        ThemeManager.getInstance().applyTheme(rows, dialog);
        assertEquals(height, rows.getDividerHeight());
    }

    @Test
    public void playlistLimitTakesPresetOrTypedPositiveNumber() {
        PlaylistLimitDialog dialog = open(R.id.preference_playlist_track_limit, PlaylistLimitDialog.class);
        ViewGroup rows = dialog.requireView().findViewById(R.id.playlist_limit_container);
        // Row 2 with OK saves index 2, and the row's tips then read "200 songs".
        rows.getChildAt(2).performClick();
        tap(dialog, R.id.dialog_button_ok);
        assertEquals(2, LimitSettings.getSavedIndex());
        assertEquals("200 songs", tips(R.id.preference_playlist_track_limit));

        dialog = open(R.id.preference_playlist_track_limit, PlaylistLimitDialog.class);
        rows = dialog.requireView().findViewById(R.id.playlist_limit_container);
        EditText input = dialog.requireView().findViewById(R.id.playlist_limit_edittext);
        // Row 7 uses the typed number. An empty string, "abc" and "0" are each refused: the dialog
        // stays open and the saved index stays 2. "75" is then accepted: the dialog closes, index
        // 7 is saved, and the tips read "75 songs".
        rows.getChildAt(7).performClick();
        for (String refused : new String[]{"", "abc", "0"}) {
            input.setText(refused);
            tap(dialog, R.id.dialog_button_ok);
            assertTrue(refused, dialog.isAdded());
            assertEquals(2, LimitSettings.getSavedIndex());
        }
        input.setText("75");
        tap(dialog, R.id.dialog_button_ok);
        assertFalse(dialog.isAdded());
        assertEquals(7, LimitSettings.getSavedIndex());
        assertEquals("75 songs", tips(R.id.preference_playlist_track_limit));
    }

    @Test
    public void shakeLevelIsStoredAsProgressOverMaxOnOk() {
        settings.findViewById(R.id.preference_shake_change_music).performClick();
        float before = MusicPreferences.getInstance().getShakeLevel();
        ShakeLevelDialog dialog = open(R.id.preference_shake_level, ShakeLevelDialog.class);
        SeekBar seek = dialog.requireView().findViewById(R.id.shake_level_seek);
        // The two plus taps change only the dialog. OK stores progress divided by max, so a
        // progress of 6 on a max of 10 would store 0.6. The row's tips must then match the
        // dialog's number label.
        tap(dialog, R.id.shake_level_plus);
        tap(dialog, R.id.shake_level_plus);
        assertEquals(before, MusicPreferences.getInstance().getShakeLevel(), 0f);
        String label = ((TextView) dialog.requireView().findViewById(R.id.shake_level_number)).getText().toString();
        tap(dialog, R.id.dialog_button_ok);
        assertEquals(seek.getProgress() / (float) seek.getMax(), MusicPreferences.getInstance().getShakeLevel(), 1e-6f);
        assertEquals(label, tips(R.id.preference_shake_level));
    }

    @Test
    public void shuffleButtonsAreWrittenOnOkOnly() {
        ShuffleSettingDialog dialog = open(R.id.preference_shuffle_button, ShuffleSettingDialog.class);
        // Tapping item 1 leaves isShowShuffleButton(-5) true, because nothing is written before
        // OK.
        tapItem(dialog, R.id.shuffle_setting_recycler, 1);
        assertTrue(MusicPreferences.getInstance().isShowShuffleButton(-5));
        // Turning the screen keeps the unsaved toggle.
        settings = controller.recreate().get();
        // After the recreate, shown finds the dialog again. Item 1's image is checked as not
        // selected. OK then turns -5 off and leaves -1 on.
        dialog = shown(ShuffleSettingDialog.class);
        RecyclerView list = dialog.requireView().findViewById(R.id.shuffle_setting_recycler);
        assertFalse(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shuffle_setting_item_image).isSelected());
        tap(dialog, R.id.dialog_button_ok);
        assertFalse(MusicPreferences.getInstance().isShowShuffleButton(-5));
        assertTrue(MusicPreferences.getInstance().isShowShuffleButton(-1));
    }

    @Test
    public void simultaneousTipTextFollowsBluetooth() {
        // Without Bluetooth A2DP, the message is msg_2 alone. With A2DP on, the message must start
        // with "1、" and msg_1 and end with "2、" and msg_2.
        SimultaneousTipDialog dialog = open(R.id.preference_simultaneous_play, SimultaneousTipDialog.class);
        String alone = settings.getString(R.string.simultaneous_play_dialog_msg_2);
        assertEquals(alone, ((TextView) dialog.requireView().findViewById(R.id.dialog_message)).getText().toString());
        tap(dialog, R.id.dialog_button_ok);
        settings.findViewById(R.id.preference_simultaneous_play).performClick();
        ((AudioManager) settings.getSystemService(Context.AUDIO_SERVICE)).setBluetoothA2dpOn(true);
        dialog = open(R.id.preference_simultaneous_play, SimultaneousTipDialog.class);
        String text = ((TextView) dialog.requireView().findViewById(R.id.dialog_message)).getText().toString();
        assertTrue(text, text.startsWith("1、" + settings.getString(R.string.simultaneous_play_dialog_msg_1)));
        assertTrue(text, text.endsWith("2、" + alone));
    }

    @Test
    public void accentColorAppliesAtOnce() {
        AccentColorDialog dialog = open(R.id.preference_accent_color, AccentColorDialog.class);
        // Picking preset 2 must set the theme color to presetColors[2] at once and close the
        // dialog.
        tapItem(dialog, R.id.accent_color_recycler, 2);
        assertEquals(ThemeManager.presetColors[2], ThemeManager.getInstance().getTheme().getThemeColor());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void replayGainModeAndPreampAreStored() {
        // The replay gain mode row opens an AlertDialog list. Clicking item 1 stores 1 under
        // replay_gain_mode, and the tips show the track string.
        settings.findViewById(R.id.preference_replay_gain_mode).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        list.getListView().performItemClick(list.getListView().getChildAt(1), 1, 1);
        assertEquals(1, MusicPreferences.getInstance().getInt("replay_gain_mode", 0));
        assertEquals(settings.getString(R.string.replay_gain_track), tips(R.id.preference_replay_gain_mode));

        ReplayGainPreampDialog dialog = open(R.id.preference_replay_gain_preamp, ReplayGainPreampDialog.class);
        ((SeekBar) dialog.requireView().findViewById(R.id.replay_gain_preamp_seek)).setProgress(18);
        assertEquals("+3 dB", ((TextView) dialog.requireView().findViewById(R.id.replay_gain_preamp_value)).getText().toString());
        tap(dialog, R.id.dialog_button_ok);
        dialog = open(R.id.preference_replay_gain_preamp, ReplayGainPreampDialog.class);
        ((SeekBar) dialog.requireView().findViewById(R.id.replay_gain_preamp_seek)).setProgress(0);
        tap(dialog, R.id.dialog_button_cancel);
        assertEquals(3, MusicPreferences.getInstance().getInt("replay_gain_preamp", 0));
    }
}

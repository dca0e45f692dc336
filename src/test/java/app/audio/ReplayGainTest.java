/*
 * Drives the settings screen to change the replay gain mode and preamp while a tagged song plays.
 * After each step it reads the left volume from the Robolectric shadow of the controller's
 * MediaPlayer. The song file is written as raw MP3 frames and tagged with jaudiotagger before it
 * is played, so the gain comes from a real ID3 frame.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.view.SeekBar;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.id3.ID3v24Frame;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import app.audio.control.AudioController;
import app.dialog2.ReplayGainPreampDialog;
import app.util.ClickUtil;
import audioplayer.free.music.player.R;
import testutil.Player;
import testutil.Screens;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class ReplayGainTest {

    /** A song tagged -6 dB plays at half volume in mode Track, louder with +3 dB preamp; others at full. */
    @Test
    public void modeAndPreampSetTheVolumeOfASongWithATrackGain() throws Exception {
        Player.newProcess();
        Player.addSongs("Loud", "Plain");
        // The file is rewritten after addSongs, so Loud carries the track gain before it is
        // tapped.
        writeMp3WithTrackGain(new File(RuntimeEnvironment.getApplication().getCacheDir(), "music/Album/Loud.mp3"));
        MainActivity main = Player.tapSong("Loud");
        main.findViewById(R.id.slidingmenu_setting).performClick();
        SettingActivity settings = Ui.next(main, SettingActivity.class);
        // Before any mode is picked, the tag has no effect on the volume.
        assertEquals(1f, volume(), 0.001f);

        pickMode(settings, 1);
        // In mode 1 the -6 dB track gain becomes a factor of 10^(-6/20), about 0.50.
        assertEquals(0.5f, volume(), 0.01f);
        pickMode(settings, 2);
        // Mode 2 looks for an album gain, which this file lacks, so the volume stays full.
        assertEquals("no album gain", 1f, volume(), 0.001f);
        pickMode(settings, 1);
        setPreamp(settings, 18);
        // With the +3 dB preamp set through progress 18, the net gain is -6 + 3 = -3 dB, and
        // 10^(-3/20) is about 0.71.
        assertEquals("+3 dB", 0.71f, volume(), 0.01f);
        pickMode(settings, 0);
        assertEquals(1f, volume(), 0.001f);

        pickMode(settings, 1);
        Player.tapSong("Plain");
        // Plain has no gain tag, so it plays at full volume even in mode 1.
        assertEquals(1f, volume(), 0.001f);
    }

    private static void pickMode(SettingActivity settings, int mode) {
        settings.findViewById(R.id.preference_replay_gain_mode).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // The mode number serves as row, position and id, matching the list's order of modes.
        list.getListView().performItemClick(list.getListView().getChildAt(mode), mode, mode);
        Screens.settle();
    }

    private static void setPreamp(SettingActivity settings, int progress) {
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", -1000L);
        settings.findViewById(R.id.preference_replay_gain_preamp).performClick();
        Screens.settle();
        // The preamp dialog is found among the fragments by its type; then its seek bar is set and
        // OK is pressed.
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReplayGainPreampDialog) {
                ((SeekBar) f.requireView().findViewById(R.id.replay_gain_preamp_seek)).setProgress(progress);
                f.requireView().findViewById(R.id.dialog_button_ok).performClick();
            }
        }
        Screens.settle();
    }

    private static float volume() {
        // The controller's player and its MediaPlayer are reached by field name, and only the left
        // channel's volume is checked.
        Object player = ReflectionHelpers.getField(AudioController.getInstance(), "player");
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
        return shadowOf(mediaPlayer).getLeftVolume();
    }

    /** Twenty silent MPEG-1 Layer III frames (128 kbps, 44.1 kHz) with an ID3v2.4 track gain of -6 dB. */
    private static void writeMp3WithTrackGain(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 20; i++) {
                // Each frame begins with the header bytes and is otherwise zero, which makes the
                // audio silent.
                byte[] frame = new byte[417];
                frame[0] = (byte) 0xFF;
                frame[1] = (byte) 0xFB;
                frame[2] = (byte) 0x90;
                out.write(frame);
            }
        }
        // jaudiotagger reads the frames back, creates or reuses a tag, and writes the TXXX frame
        // into the file on commit.
        AudioFile audio = AudioFileIO.read(file);
        ID3v24Frame gain = new ID3v24Frame("TXXX");
        gain.setBody(new FrameBodyTXXX((byte) 0, "REPLAYGAIN_TRACK_GAIN", "-6.00 dB"));
        audio.getTagOrCreateAndSetDefault().setField(gain);
        audio.commit();
    }
}

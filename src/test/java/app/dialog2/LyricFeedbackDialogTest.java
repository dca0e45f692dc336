/*
 * Shows the lyric feedback dialog directly over the play screen and clicks one of its choices. It
 * then checks that no feedback dialog fragment is left and that the latest toast is the
 * feedback-succeeded string.
 */
package app.dialog2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import audioplayer.free.music.player.R;
import com.prisario.music.activity.MusicPlayActivity;
import testutil.PlayScreen;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class LyricFeedbackDialogTest {

    @Test
    public void aChoiceClosesTheDialogWithItsToast() {
        PlayScreen.addSong("Song", "[00:01.00]one\n[00:05.00]two\n", UTF_8);
        MusicPlayActivity play = PlayScreen.open("Song");
        // Its one caller, the lyric settings' feedback row, is hidden and not wired (first commit),
        // so it is shown here the way that row's click does.
        LyricFeedbackDialog.newInstance().show(play.getSupportFragmentManager(), null);
        Screens.settle();
        // A single click on the second feedback choice must both dismiss the dialog and raise the
        // toast. The loop below checks every remaining fragment after the settle.
        LyricAdjustDialogTest.dialogView(play, LyricFeedbackDialog.class).findViewById(R.id.lyric_feedback_2).performClick();
        Screens.settle();
        for (Fragment fragment : play.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof LyricFeedbackDialog);
        }
        assertEquals(play.getString(R.string.lyric_feedback_succeed), ShadowToast.getTextOfLatestToast());
    }
}

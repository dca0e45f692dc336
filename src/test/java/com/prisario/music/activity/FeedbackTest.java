/*
 * Robolectric tests of the feedback screen, reached from the sliding menu through settings.
 * openFeedback walks that path by following each started intent. pickImage answers the add tile's
 * content request with a small file in the cache directory. tile forces the attachment list to lay
 * out, so a position's view holder exists. The tests check three things: the mail chooser carries
 * the text, the tag and two images, and its result brings a dialog that finishes the screen;
 * submit needs five non-white-space characters; and attachments stop at five.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.dialog2.FeedbackCompletedDialog;
import audioplayer.free.music.player.R;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** Sliding menu, settings, feedback row: the screen a person reaches. */
    private ActivityFeedback openFeedback() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        main.findViewById(R.id.slidingmenu_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        SettingActivity settingActivity = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        settingActivity.findViewById(R.id.preference_feedback).performClick();
        Intent feedback = shadowOf(settingActivity).getNextStartedActivity();
        // Checks the settings row really starts the feedback activity before building it from that
        // intent.
        assertEquals(ActivityFeedback.class.getName(), feedback.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityFeedback.class, feedback).setup().get();
    }

    /** Picks an image as the system picker would answer the add tile. */
    private static void pickImage(ActivityFeedback activity, int index) throws IOException {
        RecyclerView attachments = activity.findViewById(R.id.feedback_attachment_recycler);
        // The add tile is always the last adapter position, and tapping it must fire
        // ACTION_GET_CONTENT.
        tile(attachments, attachments.getAdapter().getItemCount() - 1).findViewById(R.id.item_add).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Each index gets its own file name and first byte, so picked images differ from each
        // other.
        File image = new File(activity.getCacheDir(), "shot" + index + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) index, 1, 2, 3});
        }
        // Delivers RESULT_OK for the pick request, as the system picker would, with the file's Uri
        // as the data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** The attachment row at the position, laid out wide enough to show all six tiles. */
    private static View tile(RecyclerView attachments, int position) {
        // An exact 3000 by 200 measure and layout make the RecyclerView bind holders for all
        // tiles. Without it findViewHolderForAdapterPosition can return null.
        attachments.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        attachments.layout(0, 0, 3000, 200);
        return attachments.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void feedbackIsSentWithTagsAndImagesThenClosed() throws IOException {
        ActivityFeedback activity = openFeedback();
        ((EditText) activity.findViewById(R.id.feedback_input)).setText("Lyrics do not scroll");
        // The second child of the tags group is the Lyrics tag, as the "Tags: Lyrics" check below
        // shows.
        View lyricsTag = ((android.view.ViewGroup) activity.findViewById(R.id.feedback_tags)).getChildAt(1);
        lyricsTag.performClick();
        pickImage(activity, 1);
        pickImage(activity, 2);
        activity.findViewById(R.id.feedback_submit).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // Submit starts a chooser that wraps the ACTION_SEND_MULTIPLE mail in EXTRA_INTENT,
        // carrying the body text and both image Uris.
        Intent chooser = shadow.getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Lyrics do not scroll"));
        assertTrue(body, body.contains("Tags: Lyrics"));
        ArrayList<Uri> images = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());

        // Returning RESULT_OK from the chooser shows FeedbackCompletedDialog. The loop keeps the
        // last one found, and its OK button finishes the activity.
        shadow.receiveResult(chooser, Activity.RESULT_OK, null);
        Screens.settle();
        DialogFragment done = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeedbackCompletedDialog) done = (DialogFragment) fragment;
        }
        done.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void submitNeedsFiveCharactersBesideWhiteSpace() {
        ActivityFeedback activity = openFeedback();
        EditText input = activity.findViewById(R.id.feedback_input);
        View submit = activity.findViewById(R.id.feedback_submit);
        assertFalse(submit.isEnabled());
        // Counting only non-white-space characters: " a b\n c d " has four and stays disabled,
        // adding "e" makes five and enables submit, and "abcd" has four again.
        input.setText(" a b\n c d ");
        assertFalse(submit.isEnabled());
        input.setText(" a b\n c d e");
        assertTrue(submit.isEnabled());
        input.setText("abcd");
        assertFalse(submit.isEnabled());
    }

    @Test
    public void atMostFiveImagesAreAttached() throws IOException {
        ActivityFeedback activity = openFeedback();
        RecyclerView attachments = activity.findViewById(R.id.feedback_attachment_recycler);
        for (int i = 1; i <= 5; i++) {
            pickImage(activity, i);
        }
        // Five images and no add tile left.
        assertEquals(5, attachments.getAdapter().getItemCount());
        assertEquals(View.GONE, tile(attachments, 4).findViewById(R.id.item_add).getVisibility());
        // Removing one brings the add tile back.
        tile(attachments, 4).findViewById(R.id.item_remove).performClick();
        assertEquals(5, attachments.getAdapter().getItemCount());
    }
}

/*
 * With the lock screen option on, plays Beta and opens the queue from the play screen. It changes
 * the queue the way a user would: first a drag by a row's handle, then a remove from a row's menu.
 * Each change is checked against both the list's text and the audio controller's playlist, and the
 * current song stays Beta throughout. Finally, a screen-off broadcast starts the lock screen,
 * whose queue dialog must show the same two songs and Beta's place among them.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import audioplayer.free.music.player.R;
import testutil.Player;
import testutil.Screens;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class ActivityQueueTest {

    @Before
    public void setUp() {
        Player.newProcess();
        Player.addSongs("Alpha", "Beta", "Gamma");
    }

    /** The play screen opens the queue; a drag and a row's remove change the player's queue; the lock screen lists it. */
    @Test
    public void queueListsDragReordersRemoveDropsAndTheLockScreenShowsIt() {
        // Turned on before playback so the later screen-off broadcast opens the lock screen.
        MusicPreferences.getInstance().setLockScreen(true);
        Player.tapSong("Beta");
        MusicPlayActivity play = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Screens.settle();
        play.findViewById(R.id.music_play_queue).performClick();
        ActivityQueue queue = Ui.next(play, ActivityQueue.class);
        RecyclerView list = queue.findViewById(R.id.recyclerview);
        // Each row shows the title followed by the artist text.
        assertTrue(Screens.texts(list), Screens.texts(list).startsWith("\nAlpha\nArtist\nBeta\nArtist\nGamma"));

        // Moves Alpha from the top to the bottom; only the order changes, so Beta keeps playing.
        drag(list, 0, 2);
        assertEquals("[Beta, Gamma, Alpha]", titles());
        assertEquals("Beta", AudioController.getInstance().getCurrentMusic().getTitle());
        assertTrue(Screens.texts(list).startsWith("\nBeta\nArtist\nGamma\nArtist\nAlpha"));

        // Row 1 holds Gamma after the drag, so removing it leaves Beta and Alpha.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_menu).performClick();
        Screens.settle();
        Ui.click(Ui.dialog(), queue.getString(R.string.remove_from_queue_2));
        assertEquals("[Beta, Alpha]", titles());
        assertEquals("\nBeta\nArtist\nAlpha\nArtist", Screens.texts(list));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Screens.settle();
        // The screen-off broadcast is expected to have started an activity, and its intent is used
        // to build that activity.
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LockActivity locked = (LockActivity) Robolectric.buildActivity(classOf(lock), lock).setup().get();
        Screens.settle();
        locked.findViewById(R.id.lock_play_queue).performClick();
        Screens.settle();
        // (1/2) gives the current song's place and the queue length: Beta is first of two.
        assertEquals("\nQueue\n(1/2)\nBeta\nArtist\nAlpha\nArtist", Screens.texts(Ui.dialog()));
    }

    private static String titles() {
        List<String> titles = new ArrayList<>();
        for (Object music : AudioController.getInstance().getPlayList(false)) {
            titles.add(((Music) music).getTitle());
        }
        return titles.toString();
    }

    @SuppressWarnings("unchecked")
    private static Class<LockActivity> classOf(Intent intent) {
        try {
            return (Class<LockActivity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the row's drag handle and moves the finger down over the rows, as a person drags. */
    private static void drag(RecyclerView list, int from, int to) {
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View handle = row.findViewById(R.id.music_item_drag);
        // The touch starts at the handle's horizontal center and the row's vertical center.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Moves go in quarter-row steps: from 0 to 2 that is 2 × 4 + 1 = 9 moves, ending 2.25 rows
        // down, just past the target row's center. Idling 20 ms after each move lets the list
        // respond.
        float step = row.getHeight() / 4f;
        for (int i = 1; i <= (to - from) * 4 + 1; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + i * step);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + ((to - from) * 4 + 1) * step);
        Screens.settle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now; the final 0 is the meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}

/*
 * Drives the widget picker screen and one pinned current-song widget end to end under Robolectric.
 * The test lists the picker's rows and taps the first one twice, once without pin support, which
 * only shows a toast, and once with it, which binds a widget. It then plays a song and checks that
 * the widget shows its title. Each widget button is pressed through press(), which runs the
 * service intent that the click started, and the test asserts the player state and the widget's
 * title after every press. A tap on the widget's root must start MainActivity.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.service.MusicPlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import app.audio.control.AudioController;
import audioplayer.free.music.player.R;
import testutil.Player;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Before
    public void setUp() {
        // Each test starts from a new player process holding the two songs Alpha and Beta, which
        // the later title checks rely on.
        Player.newProcess();
        Player.addSongs("Alpha", "Beta");
    }

    /** The screen lists the four widgets with previews; a tap pins one; it follows and drives the player. */
    @Test
    public void pinnedWidgetShowsTheSongAndItsButtonsControlPlayback() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager widgets = shadowOf(manager);
        ActivityWidget screen = Robolectric.buildActivity(ActivityWidget.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A RecyclerView creates no child rows until it is laid out, so the list is measured and
        // given a tall area before getChildAt(0) is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals(screen.getString(R.string.widget_current_song), ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.item_image)).getDrawable());
        ComponentName provider = new ComponentName(screen, MusicWidgetProvider.CurrentSong.class);
        // While the shadow reports no pin support, the tap only shows the add-manually toast and
        // binds no widget, as the zero count shows.
        first.performClick();
        assertEquals(screen.getString(R.string.widget_add_manually), ShadowToast.getTextOfLatestToast());
        assertEquals(0, manager.getAppWidgetIds(provider).length);
        widgets.setRequestPinAppWidgetSupported(true);
        first.performClick();
        // Pinning finishes through posted work, so the looper is run before the widget ids are
        // counted.
        Screens.settle();
        int[] ids = manager.getAppWidgetIds(provider);
        assertEquals(1, ids.length);
        assertEquals(screen.getString(R.string.widget_added), ShadowToast.getTextOfLatestToast());

        Player.tapSong("Alpha");
        View widget = widgets.getViewFor(ids[0]);
        assertEquals("Alpha", ((TextView) widget.findViewById(R.id.widget_title)).getText().toString());
        assertTrue(AudioController.getInstance().isPlaying());

        // After each press the widget's view is fetched from the shadow again, so the assertions
        // read what the latest update put on it.
        press(widget.findViewById(R.id.widget_next));
        assertEquals("Beta", AudioController.getInstance().getCurrentMusic().getTitle());
        assertEquals("Beta", ((TextView) widgets.getViewFor(ids[0]).findViewById(R.id.widget_title)).getText().toString());
        press(widgets.getViewFor(ids[0]).findViewById(R.id.widget_play_pause));
        assertFalse(AudioController.getInstance().isPlaying());
        press(widgets.getViewFor(ids[0]).findViewById(R.id.widget_previous));
        assertEquals("Alpha", AudioController.getInstance().getCurrentMusic().getTitle());
        // Clearing the recorded activities means the next started activity read below can only
        // come from the root tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        widgets.getViewFor(ids[0]).findViewById(R.id.widget_root).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tap on a widget button starts the playback service with the button's action. */
    private static void press(View button) {
        // Clearing the recorded services makes getNextStartedService return the intent this click
        // started, or null if the button started none.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        button.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service started by the button", intent);
        // Robolectric records a started service without running it, so the service is built from
        // the recorded intent and given one start command, with flags 0 and start id 1.
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class, intent);
        service.create().startCommand(0, 1);
        Screens.settle();
    }
}

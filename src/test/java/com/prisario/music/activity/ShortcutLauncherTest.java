/*
 * Checks that launcher shortcuts and pinned set shortcuts are routed through
 * ActivityShortcutLauncher. Launcher shortcut intents are rebuilt from res/xml/shortcuts.xml, and
 * pinned ones carry the set as JSON in extras. launch first asserts that the package manager
 * resolves each intent to ActivityShortcutLauncher, then builds it. Shuffle and play start
 * playback and finish the launcher; search, recently added and a pinned set show their fragment; a
 * pinned set that was deleted finishes with a toast.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import com.prisario.music.entity.MusicSet;

import app.ads2.MusicSetUtil;
import app.audio.control.AudioController;
import app.data.MusicDataManager;
import app.musiclist.AlbumFragment;
import app.musiclist.PlaylistMusicFragment;
import app.musiclist.SearchFragment;
import audioplayer.free.music.player.R;
import testutil.FakeMediaStore;
import testutil.Player;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class ShortcutLauncherTest {

    /**
     * Namespace of the android: attributes read from the shortcuts XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Player.newProcess();
        Player.addSongs("Alpha", "Beta", "Gamma");
    }

    @Test
    public void shuffleAndPlayStartPlaybackWithoutAScreen() throws Exception {
        // Shuffle queues all three songs and plays them, and the launcher finishes at once since
        // it shows no screen.
        ActivityShortcutLauncher shuffle = launch(shortcut("shuffle"));
        assertTrue(shuffle.isFinishing());
        Screens.settle();
        assertTrue(AudioController.getInstance().isPlaying());
        assertEquals(3, AudioController.getInstance().getPlaylistSize());
        // Pausing first lets the play shortcut be seen starting playback again.
        AudioController.getInstance().playOrPause();
        Screens.settle();
        assertFalse(AudioController.getInstance().isPlaying());

        ActivityShortcutLauncher play = launch(shortcut("play"));
        assertTrue(play.isFinishing());
        Screens.settle();
        assertTrue(AudioController.getInstance().isPlaying());
    }

    @Test
    public void otherActionsAndAPinnedSetOpenTheirScreen() throws Exception {
        // Adds a song dated now, in seconds since the epoch, so the recently added list shows it
        // and not Gamma.
        FakeMediaStore.addSong(context, "Fresh", "Artist", "Album", "Pop", 60000, System.currentTimeMillis() / 1000);
        assertTrue(shown(launch(shortcut("search"))) instanceof SearchFragment);
        ActivityShortcutLauncher recent = launch(shortcut("recent_added"));
        assertTrue(shown(recent) instanceof AlbumFragment);
        String shown = Screens.texts(recent.findViewById(R.id.main_fragment_container));
        // The newlines around each title make the match a whole text, not part of a longer one.
        assertTrue(shown, shown.contains("\nFresh\n") && !shown.contains("\nGamma\n"));

        MusicSet list = MusicDataManager.getInstance().createPlaylist("Road");
        // Road holds only Alpha, which the pinned screen must list.
        MusicDataManager.getInstance().addMusicsToSet(MusicDataManager.getInstance().getMusicList(-1).subList(0, 1), list);
        ActivityShortcutLauncher pinned = launch(pinnedSet(list));
        assertFalse(pinned.isFinishing());
        assertTrue(shown(pinned) instanceof PlaylistMusicFragment);
        assertTrue(Screens.texts(pinned.findViewById(R.id.main_fragment_container)).contains("\nAlpha\n"));

        MusicDataManager.getInstance().deleteSet(list);
        // After the set is deleted, the same pinned intent finishes the launcher and shows the
        // playlist_not_exit toast.
        ActivityShortcutLauncher gone = launch(pinnedSet(list));
        assertTrue(gone.isFinishing());
        assertEquals(context.getString(R.string.playlist_not_exit), ShadowToast.getTextOfLatestToast());
    }

    /** The intent of the launcher's shortcut with the id, as res/xml/shortcuts.xml declares it. */
    private Intent shortcut(String id) throws Exception {
        XmlResourceParser xml = context.getResources().getXml(R.xml.shortcuts);
        String current = null;
        // Reads the XML in one pass; current holds the id of the latest shortcut start tag, so an
        // intent tag counts only after the wanted shortcut's start tag. The test fails if no such
        // intent is found.
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlPullParser.START_TAG && "shortcut".equals(xml.getName())) {
                current = xml.getAttributeValue(ANDROID, "shortcutId");
            } else if (event == XmlPullParser.START_TAG && "intent".equals(xml.getName()) && id.equals(current)) {
                // Builds the intent from the action plus the target package and class, as the
                // system would for that shortcut.
                return new Intent(xml.getAttributeValue(ANDROID, "action")).setClassName(
                        xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass"));
            }
        }
        throw new AssertionError("no shortcut " + id);
    }

    /** The intent of a set's home screen shortcut. */
    private Intent pinnedSet(MusicSet set) {
        // The set goes in as MusicSetUtil's JSON under extra_data, with extra_type set to
        // music_set.
        return new Intent(context, ActivityShortcutLauncher.class).setAction(Intent.ACTION_VIEW).putExtra("extra_type", "music_set").putExtra("extra_data", MusicSetUtil.toJson(set));
    }

    private ActivityShortcutLauncher launch(Intent intent) {
        // Fails unless the manifest routes the intent to ActivityShortcutLauncher; resolveActivity
        // returning null throws here.
        assertEquals(ActivityShortcutLauncher.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityShortcutLauncher activity = Robolectric.buildActivity(ActivityShortcutLauncher.class, intent).setup().get();
        Screens.settle();
        return activity;
    }

    private static Fragment shown(ActivityShortcutLauncher activity) {
        // Returns whatever fragment sits in the main container, or null if none is attached.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }
}

/*
 * Robolectric tests for the theme editor, which is opened from the theme list's toolbar and has
 * two seek bars, one for a tint alpha and one for a blur sample size. Save writes both values into
 * the theme in use and into the store, and Back discards them. Each test starts from
 * FreshStores.reset(), and some call it again mid-test so that getTheme reads back what was
 * persisted. The helpers openEditor and drag work the screens through clicks and touches. drag
 * returns the progress the bar actually took, so the assertions compare against that value rather
 * than a fixed number.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import app.router.ActivityRouter;
import app.theme.ThemeManager;
import audioplayer.free.music.player.R;
import testutil.FreshStores;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class ThemeEditTest {

    @Before
    public void setUp() {
        // The reset runs before each test, so every test opens on the stored default theme with
        // its tint of 0x30000000 and sample size of 0.
        FreshStores.reset();
    }

    /** Blur and tint dragged in the editor; Save applies them and they stay after a restart. */
    @Test
    public void editAndSave() {
        ActivityThemeEdit edit = openEditor();
        // The tint is checked as the alpha of black. If the bar reports 100, the expected colour
        // is Color.argb(100, 0, 0, 0), which is 0x64000000.
        int tint = drag(edit, R.id.image_edit_alpha, 0.6f);
        int blur = drag(edit, R.id.image_edit_blur, 0.4f);
        // The save is clicked only after both drags, so one save has to carry both values.
        edit.findViewById(R.id.crop_image_save).performClick();
        Screens.settle();
        assertTrue(edit.isFinishing());
        PictureColorTheme theme = (PictureColorTheme) ThemeManager.getInstance().getTheme();
        assertEquals(Color.argb(tint, 0, 0, 0), theme.getTintColor());
        assertEquals(blur, theme.getSampleSize());
        // After the reset, getTheme reads from the store, which shows the values were persisted
        // and not only held in memory.
        FreshStores.reset();
        PictureColorTheme restored = (PictureColorTheme) ThemeManager.getInstance().getTheme();
        assertEquals(Color.argb(tint, 0, 0, 0), restored.getTintColor());
        assertEquals(blur, restored.getSampleSize());
    }

    /** Back from the editor leaves the theme in use and the saved one as they were. */
    @Test
    public void backWithoutSavingChangesNothing() {
        // The instance is kept so that assertSame can prove Back did not even swap in an equal
        // copy.
        Object before = ThemeManager.getInstance().getTheme();
        ActivityThemeEdit edit = openEditor();
        drag(edit, R.id.image_edit_alpha, 0.8f);
        drag(edit, R.id.image_edit_blur, 0.5f);
        edit.onBackPressed();
        Screens.settle();
        assertSame(before, ThemeManager.getInstance().getTheme());
        FreshStores.reset();
        PictureColorTheme saved = (PictureColorTheme) ThemeManager.getInstance().getTheme();
        // These are the stored defaults; a saved edit would have changed both of them.
        assertEquals(0x30000000, saved.getTintColor());
        assertEquals(0, saved.getSampleSize());
    }

    /** The user's own picture: editing and saving a copy leaves the source theme and its file as they were. */
    @Test
    public void editCopyStaysApartFromSource() throws Exception {
        // A real PNG goes into the app's files directory; its raw bytes are read back below to
        // prove that saving never rewrites the file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mine.png");
        BufferedImage image = new BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xFF8800);
        ImageIO.write(image, "png", file);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The theme is built from the file's path, its bitmaps must prepare successfully, and it
        // is made current; its bitmap reference is kept for a sameness check later.
        PictureColorTheme source = ThemeManager.getInstance().createThemeFromUri(file.getAbsolutePath());
        assertTrue(source.prepareBitmaps(RuntimeEnvironment.getApplication()));
        ThemeManager.getInstance().setTheme(source);
        Bitmap sourceBitmap = source.getBitmap();

        ActivityThemeEdit edit = openEditor();
        drag(edit, R.id.image_edit_alpha, 0.7f);
        drag(edit, R.id.image_edit_blur, 0.6f);
        // Dragging alone must touch neither the source theme's fields nor which theme is current,
        // so the editor has to work on a copy.
        assertEquals(0x30000000, source.getTintColor());
        assertEquals(0, source.getSampleSize());
        assertSame(source, ThemeManager.getInstance().getTheme());
        edit.findViewById(R.id.crop_image_save).performClick();
        Screens.settle();

        PictureColorTheme saved = (PictureColorTheme) ThemeManager.getInstance().getTheme();
        // Save installs a new instance rather than the source theme with its fields changed.
        assertNotSame(source, saved);
        // A drag at 0.6 of the blur bar leaves a nonzero sample size on the saved copy.
        assertNotEquals(0, saved.getSampleSize());
        assertEquals(0x30000000, source.getTintColor());
        assertEquals(0, source.getSampleSize());
        assertSame(sourceBitmap, source.getBitmap());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    /** With the app wall on, its toolbar item on the theme list opens no theme editor. */
    @Test
    public void appWallItemOpensNoEditor() {
        // The flag is static and lives on across tests, so the finally block switches it back off
        // even when an assertion fails.
        ActivityRouter.appWallEnabled = true;
        try {
            ActivityTheme list = Robolectric.buildActivity(ActivityTheme.class).setup().get();
            Screens.settle();
            Toolbar toolbar = list.findViewById(R.id.toolbar);
            assertTrue(toolbar.getMenu().findItem(R.id.menu_appwall).isVisible());
            toolbar.getMenu().performIdentifierAction(R.id.menu_appwall, 0);
            // The item is visible but starts no activity at all, so no editor intent is queued.
            assertNull(shadowOf(list).getNextStartedActivity());
        } finally {
            ActivityRouter.appWallEnabled = false;
        }
    }

    /** A rotation keeps the theme the editor was opened on as the one that saving replaces. */
    @Test
    public void recreatedEditorKeepsItsSourceTheme() {
        // This theme differs from the current default, so the final assertSame can tell the two
        // apart.
        PictureColorTheme other = ThemeManager.getInstance().createThemeFromUri("skin/res/bg_002.webp");
        ActivityTheme list = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        // start only queues an intent on the list's shadow; the editor is then built from that
        // intent.
        ActivityThemeEdit.start(list, other);
        ActivityController<ActivityThemeEdit> controller = Robolectric.buildActivity(ActivityThemeEdit.class,
                shadowOf(list).getNextStartedActivity()).setup();
        Screens.settle();
        // recreate destroys the activity and creates it again, as a rotation does; the view model
        // must still hold the exact instance that was passed to start.
        controller.recreate();
        Screens.settle();
        assertSame(other, controller.get().viewModel.sourceTheme);
    }

    /** The theme list's toolbar opens the editor on the theme in use. */
    private static ActivityThemeEdit openEditor() {
        ActivityTheme list = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        Screens.settle();
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // The item is checked for visibility first, so a hidden item fails here rather than later
        // with a null intent.
        assertTrue(toolbar.getMenu().findItem(R.id.menu_theme_edit).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menu_theme_edit, 0);
        ActivityThemeEdit edit = Robolectric.buildActivity(ActivityThemeEdit.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Screens.settle();
        return edit;
    }

    /** Presses the bar at the given share of its width and lets go, as a finger would; returns the progress. */
    private static int drag(ActivityThemeEdit edit, int id, float share) {
        SeekBar bar = edit.findViewById(id);
        // Both events share the same down time, and the up event comes 50 ms after the down.
        long now = SystemClock.uptimeMillis();
        // For example, a width of 400 and a share of 0.6 give x = 240, pressed at half the bar's
        // height.
        float x = bar.getWidth() * share;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.settle();
        // A progress of zero would mean the bar had no width to press on, since x would then be 0,
        // so this check fails early.
        assertTrue(bar.getProgress() > 0);
        return bar.getProgress();
    }
}

/*
 * Robolectric tests for the theme preview screen, paging through bundled pictures and fetching
 * network themes. A local HttpServer is started for each test, and its base URL is put in the
 * system property music.download.base. Network themes listed by the server appear after the
 * bundled ones. The ViewFlipper's displayed child shows the preview's state in these tests: 0 when
 * a theme can be used and 2 when a download is offered. Download failures are checked through
 * toasts, the cache path and the theme left current.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.NoScrollLoopViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import javax.imageio.ImageIO;

import app.theme.ThemeManager;
import app.ui.adapter.ThemeGridAdapter;
import audioplayer.free.music.player.R;
import com.prisario.music.model.theme.PictureColorTheme;
import download.DownloadHelper;
import testutil.FreshStores;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectTest {

    /**
     * A new server is started and stopped around every test.
     */
    private HttpServer server;
    /**
     * The base URL ends in a slash, so base + "sea.png" equals the path of a listed theme.
     */
    private String base;

    /**
     * A theme server on this machine: /themes lists sea.png and sky.png, both pictures; broken.png
     * is no picture; anything else is 404.
     */
    @Before
    public void setUp() throws Exception {
        FreshStores.reset();
        BufferedImage image = new BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 40; x++) {
                // Each row gets its own colour; row 10, for example, is 0x3366AA + 10 = 0x3366B4.
                // The same PNG bytes are served for both sea.png and sky.png.
                image.setRGB(x, y, 0x3366AA + y);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port, which is read back from getAddress to build
        // base; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /themes lists file names, one per line.
            byte[] body = path.equals("/themes") ? "sea.png\nsky.png\n".getBytes()
                    : path.equals("/sea.png") || path.equals("/sky.png") ? png.toByteArray()
                    : path.equals("/broken.png") ? "not a picture".getBytes() : null;
            // With HttpServer, a length of -1 means no body, which is used for the 404 answer.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            // Closing the body stream ends the exchange, and this happens for the 404 answer too.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The base URL reaches the code under test through this system property.
        System.setProperty("music.download.base", base);
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down without waiting, and the property is cleared so no later
        // test sees this base.
        server.stop(0);
        System.clearProperty("music.download.base");
    }

    /** From the theme list: a picture opens the preview, paging shows the next one, Use applies it. */
    @Test
    public void pageAndApply() {
        ActivityTheme list = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        Screens.settle();
        RecyclerView grid = list.findViewById(R.id.theme_recycler_view);
        // item 0 is the add button, 1 the night theme, 2 the current bg_001, 4 is bg_003
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.theme_image).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityThemeSelect select = Robolectric.buildActivity(ActivityThemeSelect.class, intent).setup().get();
        Screens.settle();
        NoScrollLoopViewPager pager = select.findViewById(R.id.viewpager);
        // Because item 4 was bg_003, the next page holds bg_004.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        Screens.settle();
        ViewFlipper flipper = select.findViewById(R.id.view_flipper);
        // A bundled picture needs no download, so child 0, the use view, is shown.
        assertEquals(0, flipper.getDisplayedChild());
        select.findViewById(R.id.use_theme).performClick();
        Screens.settle();
        assertTrue(select.isFinishing());
        assertTrue(((PictureColorTheme) ThemeManager.getInstance().getTheme()).getPath().endsWith("bg_004.webp"));
    }

    /**
     * The server's pictures follow the bundled ones; one opens the preview, offers Download,
     * downloads with progress, then Use applies it.
     */
    @Test
    public void networkThemeListedDownloadsThenApplies() {
        ActivityTheme list = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        Screens.settle();
        RecyclerView grid = list.findViewById(R.id.theme_recycler_view);
        // the add button, the night theme and the 20 bundled pictures come first
        ThemeGridAdapter adapter = (ThemeGridAdapter) grid.getAdapter();
        // The grid holds 24 items: the add button, the night theme, the 20 bundled pictures and
        // the 2 pictures listed by the server.
        assertEquals(24, adapter.getItemCount());
        // The network themes keep the order of the server's list.
        assertEquals(base + "sea.png", ((PictureColorTheme) adapter.getItem(22)).getPath());
        assertEquals(base + "sky.png", ((PictureColorTheme) adapter.getItem(23)).getPath());
        // The grid scrolls first because findViewHolderForAdapterPosition returns null for a cell
        // that is not laid out.
        grid.scrollToPosition(23);
        Screens.settle();
        grid.findViewHolderForAdapterPosition(23).itemView.findViewById(R.id.theme_image).performClick();
        ActivityThemeSelect select = Robolectric.buildActivity(ActivityThemeSelect.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Screens.settle();
        // Child 2 means the picture is not downloaded yet and Download is offered.
        assertEquals(2, ((ViewFlipper) select.findViewById(R.id.view_flipper)).getDisplayedChild());
        select.findViewById(R.id.download_text_view).performClick();
        Screens.settle();
        assertEquals(100, ((ProgressBar) select.findViewById(R.id.download_progress_bar)).getProgress());
        assertEquals("Download succeed", ShadowToast.getTextOfLatestToast());
        // Once the download finishes, the flipper goes back to child 0 and Use becomes available.
        assertEquals(0, ((ViewFlipper) select.findViewById(R.id.view_flipper)).getDisplayedChild());
        select.findViewById(R.id.use_theme).performClick();
        Screens.settle();
        assertTrue(select.isFinishing());
        assertEquals(base + "sky.png", ((PictureColorTheme) ThemeManager.getInstance().getTheme()).getPath());
    }

    /** With the theme server unreachable, the theme screen lists the local themes and shows no error. */
    @Test
    public void unreachableServerLeavesLocalList() {
        // The server is stopped before the theme screen opens, so the request for the list fails.
        server.stop(0);
        ActivityTheme list = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        Screens.settle();
        RecyclerView grid = list.findViewById(R.id.theme_recycler_view);
        // Only the add button, the night theme and the 20 bundled pictures remain, which makes 22.
        assertEquals(22, grid.getAdapter().getItemCount());
        assertNull(ShadowToast.getLatestToast());
    }

    /** A download the server refuses leaves the current theme and no picture; so does one that is no picture. */
    @Test
    public void failedDownloadKeepsTheme() {
        // gone.png is not among the server's paths, so it is answered with 404.
        ActivityThemeSelect select = openNetworkTheme(base + "gone.png");
        select.findViewById(R.id.download_text_view).performClick();
        Screens.settle();
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ViewFlipper) select.findViewById(R.id.view_flipper)).getDisplayedChild());
        // A failed download leaves no file at the path the picture would be cached under.
        assertFalse(new File(DownloadHelper.getCachePath(base + "gone.png")).exists());
        assertTrue(((PictureColorTheme) ThemeManager.getInstance().getTheme()).getPath().endsWith("bg_001.webp"));

        // A download that is no picture: Use says it failed and the theme stays.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        select = openNetworkTheme(base + "broken.png");
        select.findViewById(R.id.download_text_view).performClick();
        Screens.settle();
        select.findViewById(R.id.use_theme).performClick();
        Screens.settle();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        // The preview stays open after the failure.
        assertFalse(select.isFinishing());
        assertTrue(((PictureColorTheme) ThemeManager.getInstance().getTheme()).getPath().endsWith("bg_001.webp"));
    }

    /** The theme list hands the preview a bundled picture and, second, the network theme. */
    private static ActivityThemeSelect openNetworkTheme(String url) {
        ActivityTheme list = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        Screens.settle();
        PictureColorTheme network = ThemeManager.getInstance().createThemeFromUri(url);
        // The preview opens at index 1, which is the network theme, with the default theme before
        // it.
        ActivityThemeSelect.start(list, Arrays.asList(ThemeManager.getInstance().getDefaultTheme(), network), 1);
        ActivityThemeSelect select = Robolectric.buildActivity(ActivityThemeSelect.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Screens.settle();
        return select;
    }
}

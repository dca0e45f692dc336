/*
 * Robolectric tests for PictureColorTheme and its NightColorTheme subclass. They cover loading a
 * bundled picture, a Parcel round trip, equality and hashing between network themes, and the night
 * theme's flat colours. The theme helper fills the same fields on any instance with fixed values,
 * so the tests can compare instances field by field.
 */
package com.prisario.music.model.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class PictureColorThemeTest {

    private static PictureColorTheme theme(PictureColorTheme theme, String path) {
        // The instance passed in is filled and returned, so a NightColorTheme comes back as itself
        // and can be cast.
        theme.setPath(path);
        theme.setIndex(ThemeManager.presetColors[2]);
        theme.setPosition(ThemeManager.presetColors[1]);
        theme.setTintColor(0x40000000);
        theme.setSampleSize(10);
        return theme;
    }

    /** The default theme loads its bundled picture and picks a panel colour from it. */
    @Test
    public void defaultThemeLoadsItsPicture() {
        Context context = RuntimeEnvironment.getApplication();
        PictureColorTheme theme = ThemeManager.getInstance().getDefaultTheme();
        assertTrue(theme.prepareBitmaps(context));
        assertNotNull(theme.getBitmap());
        assertTrue(theme.getBitmap().getWidth() > 0);
        assertTrue(theme.hasPicture());
        // A top byte of 0xFF means the panel colour is fully opaque.
        assertEquals(0xFF, theme.getPanelColor() >>> 24);
    }

    @Test
    public void parcelKeepsPathIndexPositionTintAndSampleSize() {
        PictureColorTheme theme = theme(new PictureColorTheme(), "skin/res/bg_002.webp");
        Parcel parcel = Parcel.obtain();
        theme.writeToParcel(parcel, 0);
        // The read position is rewound to 0; without this, reading would start at the end of what
        // was written.
        parcel.setDataPosition(0);
        PictureColorTheme copy = PictureColorTheme.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("skin/res/bg_002.webp", copy.getPath());
        assertEquals(ThemeManager.presetColors[2], copy.getIndex());
        assertEquals(ThemeManager.presetColors[1], copy.getPosition());
        assertEquals(0x40000000, copy.getTintColor());
        assertEquals(10, copy.getSampleSize());
        assertEquals(theme, copy);
        // The copy is equal to the original but carries no bitmap, because the bitmap is not part
        // of what is parcelled.
        assertNull(copy.getBitmap());
    }

    /** Network themes that equals matches by file name hash alike, so a set keeps one of them. */
    @Test
    public void networkThemesWithTheSameFileHashAlike() {
        PictureColorTheme a = theme(new PictureColorTheme(), "https://one.example/themes/bg_101.webp");
        PictureColorTheme b = theme(new PictureColorTheme(), "https://two.example/cdn/bg_101.webp");
        // The hosts and paths differ and only the file name bg_101.webp matches, yet the two
        // themes are equal and hash alike.
        assertEquals(a, b);
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }

    @Test
    public void nightThemeHasFlatColoursAndNoPicture() {
        NightColorTheme night = (NightColorTheme) theme(new NightColorTheme(), "skin/res/bg_001.webp");
        assertTrue(night.prepareBitmaps(RuntimeEnvironment.getApplication()));
        assertNull(night.getBitmap());
        assertFalse(night.hasPicture());
        assertEquals(0xFF2A2A2A, ((ColorDrawable) night.getBackgroundDrawable()).getColor());
        assertEquals(0xFF363636, night.getPanelColor());
        // A night theme is not equal to a picture theme with the same fields.
        assertFalse(night.equals(theme(new PictureColorTheme(), "skin/res/bg_001.webp")));
    }
}

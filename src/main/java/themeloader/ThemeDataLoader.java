package themeloader;

import com.prisario.music.model.theme.NightColorTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.theme.ThemeManager;

import task.LoadTask;

/**
 * Loads every theme kept on the device, in display order: the night theme, the bundled pictures
 * skin/res/bg_001.webp to bg_020.webp, then the user's own pictures.
 */
public class ThemeDataLoader implements LoadTask.Loader {
    private static final int BUNDLED_COUNT = 20;

    @Override
    public Object load(LoadTask task) {
        ThemeManager manager = ThemeManager.getInstance();
        List<PictureColorTheme> themes = new ArrayList<>();
        // The night theme takes the default theme's colours and picture, as a reset to night does.
        PictureColorTheme defaultTheme = manager.getDefaultTheme();
        NightColorTheme night = new NightColorTheme();
        night.setPosition(defaultTheme.getPosition());
        night.setIndex(defaultTheme.getIndex());
        night.setPath(defaultTheme.getPath());
        night.setSampleSize(defaultTheme.getSampleSize());
        night.setTintColor(defaultTheme.getTintColor());
        themes.add(night);
        for (int i = 1; i <= BUNDLED_COUNT; i++) {
            themes.add(manager.createThemeFromUri(String.format(Locale.US, "skin/res/bg_%03d.webp", i)));
        }
        themes.addAll(manager.getSkinThemes());
        return themes;
    }
}

package themeloader;

import com.prisario.music.model.theme.NightColorTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.download.DownloadManager;
import app.theme.ThemeManager;

import task.LoadTask;

/**
 * Loads every theme, in display order: the night theme, the bundled pictures
 * skin/res/bg_001.webp to bg_020.webp, the theme server's pictures, then the user's own pictures.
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
        themes.addAll(loadNetworkThemes(manager));
        themes.addAll(manager.getSkinThemes());
        return themes;
    }

    /**
     * A network theme for each file name that the server's list {@code <base>/themes} holds, one a
     * line, each picture served beside the list. None without an address or an answer.
     */
    private static List<PictureColorTheme> loadNetworkThemes(ThemeManager manager) {
        List<PictureColorTheme> themes = new ArrayList<>();
        String base = System.getProperty(DownloadManager.BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return themes;
        }
        base = base.endsWith("/") ? base : base + "/";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "themes").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        themes.add(manager.createThemeFromUri(base + line.trim()));
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return new ArrayList<>();
        }
        return themes;
    }
}

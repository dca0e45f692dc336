package themeloader;

import audioplayer.free.music.player.R;

import com.prisario.music.model.theme.NightColorTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import java.util.ArrayList;
import java.util.List;

import app.skin.model.ThemeGroup;

import task.LoadTask;

/**
 * Sorts the loaded themes into {@link ThemeGroup}s. For a single-list task, everything goes
 * into one selected group, for a list without pages; otherwise the pictures (bundled, the
 * server's and the user's own) form the made, selected group and the night theme a group of its
 * own. The theme screen previews only the made group's themes, so the night theme heads that
 * group as well.
 */
public class ThemeDataProcessor implements LoadTask.Processor {

    @Override
    public Object process(LoadTask task, Object data) {
        List<PictureColorTheme> themes = (List<PictureColorTheme>) data;
        List<ThemeGroup> groups = new ArrayList<>();
        if (task.isSingleList()) {
            groups.add(new ThemeGroup(R.string.theme_group_pictures, new ArrayList<>(themes), true, true));
            return groups;
        }
        List<PictureColorTheme> pictures = new ArrayList<>();
        List<PictureColorTheme> night = new ArrayList<>();
        for (PictureColorTheme theme : themes) {
            if (theme instanceof NightColorTheme) {
                night.add(theme);
            }
            pictures.add(theme);
        }
        groups.add(new ThemeGroup(R.string.theme_group_pictures, pictures, true, true));
        if (!night.isEmpty()) {
            groups.add(new ThemeGroup(R.string.theme_group_night, night, false, false));
        }
        return groups;
    }
}

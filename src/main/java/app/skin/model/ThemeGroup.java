package app.skin.model;

import android.content.Context;

import com.prisario.music.model.theme.PictureColorTheme;

import java.util.List;

/**
 * A titled group of picture themes, shown as one page of the theme screen. The made group holds
 * the themes kept on the device, the user's own pictures among them, and offers the button that
 * adds a picture. The selected group is the one a single list shows.
 */
public class ThemeGroup {
    private final int titleRes;
    private final List<PictureColorTheme> themes;
    private final boolean made;
    private final boolean selected;

    public ThemeGroup(int titleRes, List<PictureColorTheme> themes, boolean made, boolean selected) {
        this.titleRes = titleRes;
        this.themes = themes;
        this.made = made;
        this.selected = selected;
    }

    public String getTitle(Context context) {
        return context.getString(titleRes);
    }

    /**
     * The group's own list; callers add to and remove from it in place.
     */
    public List<PictureColorTheme> getThemes() {
        return themes;
    }

    public boolean isMade() {
        return made;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only the made group shows the button that adds a picture.
     */
    public boolean hasAddItem() {
        return made;
    }
}

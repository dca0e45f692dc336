/*
 * Keeps the app's picture-and-color theme as a singleton on top of BaseThemeManager and stores it
 * in the color_theme preferences. createTheme rebuilds the theme from the keys saveTheme writes.
 * onThemeChanged pushes each change to the audio controller's listeners and widget, and
 * applyThemeColor changes only the accent color and reapplies. A separate preference, skin_uris,
 * holds user-made skin image paths joined by &&; getSkinThemes reads it, and the save and replace
 * methods rewrite it whole. loadThemes and cancelLoad pair up through a task tag built from the
 * context's hash code.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.model.theme.NightColorTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.dialog.MusicThemeListener;

import prefs.BasePreferences;

import skin.BaseThemeManager;
import app.theme.Theme;
import app.theme.ThemeAware;

import task.LoadCallback;
import task.LoadTask;
import task.TaskManager;

import taskconfig.TaskConfig;

import themeloader.ThemeDataLoader;
import themeloader.ThemeDataProcessor;
import app.skin.model.ThemeGroup;

import app.util.ValueUtils;
import app.util.FileUtil;
import app.util.ListUtils;

public class ThemeManager extends BaseThemeManager {
    /**
     * Fifteen ARGB accent colors; the first is the default for index and position in every theme
     * this class builds.
     */
    public static final int[] presetColors = new int[]{0xffffc400, 0xfff56894, 0xff79e2f8, 0xffff8787, 0xff5ef8e8, 0xffffe249
            , 0xffe44bfe, 0xff16b7e1, 0xff8c57ff, 0xfff11640, 0xff3ae1a9, 0xffff8b00, 0xff3d5afe, 0xff18d45c, 0xffe180f3};

    /**
     * Maps the names bg_001 to bg_020 to bundled drawables; the static block fills it once and it
     * is only read afterwards.
     */
    private static final Map backgroundDrawables = new HashMap();

    static {
        backgroundDrawables.put("bg_001", R.drawable.bg_001);
        backgroundDrawables.put("bg_002", R.drawable.bg_002);
        backgroundDrawables.put("bg_003", R.drawable.bg_003);
        backgroundDrawables.put("bg_004", R.drawable.bg_004);
        backgroundDrawables.put("bg_005", R.drawable.bg_005);
        backgroundDrawables.put("bg_006", R.drawable.bg_006);
        backgroundDrawables.put("bg_007", R.drawable.bg_007);
        backgroundDrawables.put("bg_008", R.drawable.bg_008);
        backgroundDrawables.put("bg_009", R.drawable.bg_009);
        backgroundDrawables.put("bg_010", R.drawable.bg_010);
        backgroundDrawables.put("bg_011", R.drawable.bg_011);
        backgroundDrawables.put("bg_012", R.drawable.bg_012);
        backgroundDrawables.put("bg_013", R.drawable.bg_013);
        backgroundDrawables.put("bg_014", R.drawable.bg_014);
        backgroundDrawables.put("bg_015", R.drawable.bg_015);
        backgroundDrawables.put("bg_016", R.drawable.bg_016);
        backgroundDrawables.put("bg_017", R.drawable.bg_017);
        backgroundDrawables.put("bg_018", R.drawable.bg_018);
        backgroundDrawables.put("bg_019", R.drawable.bg_019);
        backgroundDrawables.put("bg_020", R.drawable.bg_020);
    }

    public static int getBackgroundResId(String path) {
        // Paths starting with / never map to a resource. For other paths, the name from
        // getFileName must match a key, else 0 is returned, as it is for null.
        if (path != null && !path.startsWith("/")) {
            String name = FileUtil.getFileName(path, false);
            Integer id = (Integer) backgroundDrawables.get(name);
            if (id != null) {
                return id;
            }
        }
        return 0;
    }

    private static ThemeManager instance;

    private final ThemeViewApplier viewApplier;
    private final BasePreferences colorThemePrefs;

    public ThemeManager() {
        viewApplier = new ThemeViewApplier();
        colorThemePrefs = new BasePreferences("color_theme");
    }

    /**
     * Lazily created under the class lock; the public constructor still allows separate instances.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    @Override
    public ThemeAware getThemeAware() {
        return viewApplier;
    }

    @Override
    protected Theme createTheme() {
        // index holds theme_color and position holds preset_theme_color. These match the keys
        // saveTheme writes for getIndex and getPosition, so both values round-trip.
        int index = colorThemePrefs.getInt("theme_color", presetColors[0]);
        int position = colorThemePrefs.getInt("preset_theme_color", presetColors[0]);
        int samplesize = colorThemePrefs.getInt("theme_blur", 0);
        // The default overlay is Color.BLACK masked to 0x30000000, that is black with alpha 0x30,
        // the same tint the other builders here use.
        int colorFilter = colorThemePrefs.getInt("theme_overlay_color", Color.BLACK & 0x30000000);
        String mThumb = colorThemePrefs.getString("theme_thumb", "skin/res/bg_001.webp");
        String path = colorThemePrefs.getString("theme_url", "skin/res/bg_001.webp");
        // The night_mode flag chooses the subclass; saveTheme stores it from an instanceof
        // NightColorTheme check.
        PictureColorTheme theme = colorThemePrefs.getBoolean("night_mode", false) ?
                new NightColorTheme() : new PictureColorTheme();
        theme.setIndex(index);
        theme.setPosition(position);
        theme.setPath(path);
        theme.setSampleSize(samplesize);
        theme.setTintColor(colorFilter);
        return theme;
    }

    @Override
    public void onThemeChanged(Theme colorTheme) {
        // Each element of the raw list is cast, so an entry that is not a MusicThemeListener
        // throws ClassCastException; null entries are skipped.
        List listeners = AudioController.getInstance().getListeners();
        for (MusicThemeListener listener : (List<MusicThemeListener>) listeners) {
            if (listener != null) {
                listener.updateTheme(colorTheme);
            }
        }
        AudioController.getInstance().refreshWidget();
    }

    @Override
    protected void saveTheme(Theme colorTheme) {
        // Every theme passed here must be a PictureColorTheme, or the cast fails. All values are
        // written in one putAll call.
        PictureColorTheme mPictureTheme = ((PictureColorTheme) colorTheme);
        Map map = new HashMap();
        map.put("theme_type", mPictureTheme.getType());
        map.put("preset_theme_color", mPictureTheme.getPosition());
        map.put("theme_color", mPictureTheme.getIndex());
        map.put("theme_url", mPictureTheme.getPath());
        map.put("night_mode", mPictureTheme instanceof NightColorTheme);
        map.put("theme_blur", mPictureTheme.getSampleSize());
        map.put("theme_overlay_color", mPictureTheme.getTintColor());
        colorThemePrefs.putAll(map);
    }

    public void cancelLoad(final Context context) {
        // Must receive the same Context object that was passed to loadThemes, since the tag uses
        // its hashCode.
        TaskManager.getInstance().cancel("loadThemes_" + context.hashCode());
    }

    public PictureColorTheme createThemeFromUri(String uri) {
        PictureColorTheme pictureTheme = new PictureColorTheme();
        pictureTheme.setPosition(presetColors[0]);
        pictureTheme.setIndex(presetColors[0]);
        pictureTheme.setPath(uri);
        pictureTheme.setSampleSize(0);
        pictureTheme.setTintColor(Color.BLACK & 0x30000000);
        // With use_accent_color set, the stored accent replaces the preset index, while position
        // stays the first preset.
        if (colorThemePrefs.getBoolean("use_accent_color", false)) {
            pictureTheme.setIndex(colorThemePrefs.getInt("theme_color", presetColors[0]));
        }
        return pictureTheme;
    }

    @Override
    public PictureColorTheme getDefaultTheme() {
        // Uses the same defaults as createTheme's fallbacks and carries over the stored accent
        // when use_accent_color is set.
        boolean useAccentColor = colorThemePrefs.getBoolean("use_accent_color", false);
        PictureColorTheme pictureTheme = new PictureColorTheme();
        pictureTheme.setPosition(presetColors[0]);
        if (useAccentColor) {
            pictureTheme.setIndex(colorThemePrefs.getInt("theme_color", presetColors[0]));
        } else {
            pictureTheme.setIndex(presetColors[0]);
        }
        pictureTheme.setPath("skin/res/bg_001.webp");
        pictureTheme.setSampleSize(0);
        pictureTheme.setTintColor(Color.BLACK & 0x30000000);
        return pictureTheme;
    }

    public void loadThemes(Context context, boolean singleList, LoadCallback loadCallback) {
        // The tag ties the task to this context so cancelLoad can stop it. TaskManager runs the
        // load through ThemeDataLoader and ThemeDataProcessor and reports to loadCallback.
        LoadTask.Builder builder = new LoadTask.Builder().setTag("loadThemes_" + context.hashCode())
                .setLoader(new ThemeDataLoader()).setProcessor(new ThemeDataProcessor())
                .setSingleList(singleList).setConfig(new TaskConfig(581)).setCallback(loadCallback);
        TaskManager.getInstance().execute(builder.build());
    }

    public List getSkinThemes() {
        List list = new ArrayList();
        String templates = colorThemePrefs.getString("skin_uris", null);
        // Entries are separated by &&, and empty pieces or pieces not starting with / are skipped.
        // So /a.jpg&&&&/b.jpg yields two themes, and a missing or empty preference yields an empty
        // list.
        if (!TextUtils.isEmpty(templates)) {
            String[] array = templates.split("&&");
            for (String path : array) {
                if (!TextUtils.isEmpty(path)) {
                    if (path.startsWith("/")) {
                        PictureColorTheme theme = new PictureColorTheme();
                        theme.setPosition(presetColors[0]);
                        theme.setIndex(presetColors[0]);
                        theme.setPath(path);
                        list.add(theme);
                    }
                }
            }
        }
        return list;
    }

    public void saveSkinThemes(List list) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            PictureColorTheme item = (PictureColorTheme) iterator.next();
            // Only non-null TYPE_LOCAL themes are written; any other item is left out of the
            // stored string.
            if (item != null && item.getType() == PictureColorTheme.TYPE_LOCAL) {
                builder.append(item.getPath());
                builder.append("&&");
            }
        }
        int length = builder.length();
        // Strips the final separator: /a and /b build /a&&/b&& and are stored as /a&&/b. With no
        // local items, an empty string is stored.
        if (length > 2) {
            builder.delete(length - 2, length);
        }
        colorThemePrefs.putString("skin_uris", builder.toString());
    }

    /**
     * Rebuilds skin_uris from the local themes of groups where isMade is true, replacing whatever
     * was stored before. A null group in the list would throw on isMade.
     */
    public void saveSkinThemeGroups(List list) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ThemeGroup item = (ThemeGroup) iterator.next();
            if (item.isMade()) {
                Iterator themes = item.getThemes().iterator();
                while (themes.hasNext()) {
                    PictureColorTheme theme = (PictureColorTheme) themes.next();
                    if (theme != null && theme.getType() == PictureColorTheme.TYPE_LOCAL) {
                        builder.append(theme.getPath());
                        builder.append("&&");
                    }
                }
            }
        }
        int length = builder.length();
        if (length > 2) {
            builder.delete(length - 2, length);
        }
        colorThemePrefs.putString("skin_uris", builder.toString());
    }

    public void replaceSkinTheme(PictureColorTheme oldTheme, PictureColorTheme newTheme) {
        List list = getSkinThemes();
        // Matches on path: the first stored theme with oldTheme's path takes newTheme's path,
        // otherwise newTheme is appended. saveSkinThemes then keeps the entry only if its type is
        // TYPE_LOCAL.
        PictureColorTheme storedTheme = (PictureColorTheme) ListUtils.find(list, item -> ValueUtils.isEqual(
                ((PictureColorTheme) item).getPath(), oldTheme.getPath()));
        if (storedTheme != null) {
            storedTheme.setPath(newTheme.getPath());
        } else {
            list.add(newTheme);
        }
        saveSkinThemes(list);
    }

    public void applyThemeColor(int colorId) {
        Theme theme = getTheme();
        Map map = new HashMap();
        // use_accent_color becomes true whenever the chosen color differs from the current theme's
        // position color. createThemeFromUri and getDefaultTheme later read this flag to keep the
        // accent.
        map.put("use_accent_color", (colorId != theme.getPosition()));
        map.put("theme_color", colorId);
        colorThemePrefs.putAll(map);
        theme.setIndex(colorId);
        applyTheme(theme, false, true);
    }
}

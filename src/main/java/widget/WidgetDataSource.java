package widget;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.widget.AppWidgetItem;
import audioplayer.free.music.player.R;

/**
 * The home screen widgets the app offers, in the order the widget screen lists them. Each
 * provider is declared in the manifest with its info in res/xml.
 */
public class WidgetDataSource {
    private static final WidgetDataSource instance = new WidgetDataSource();

    private final List<AppWidgetItem> items = Collections.unmodifiableList(Arrays.asList(
            new AppWidgetItem(MusicWidgetProvider.CurrentSong.class, R.string.widget_current_song, R.drawable.widget_preview_current_song, "4*1"),
            new AppWidgetItem(MusicWidgetProvider.PlayPause.class, R.string.widget_play_pause, R.drawable.widget_preview_play_pause, "1*1"),
            new AppWidgetItem(MusicWidgetProvider.Next.class, R.string.widget_next, R.drawable.widget_preview_next, "1*1"),
            new AppWidgetItem(MusicWidgetProvider.Previous.class, R.string.widget_previous, R.drawable.widget_preview_previous, "1*1")));

    private WidgetDataSource() {
    }

    public static WidgetDataSource getInstance() {
        return instance;
    }

    public List<AppWidgetItem> getItems() {
        return items;
    }
}

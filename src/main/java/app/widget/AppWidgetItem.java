package app.widget;

import android.appwidget.AppWidgetProvider;

/**
 * One home screen widget the app offers: its provider, name, preview and size in home screen
 * cells as "columns*rows" (e.g. "4*1").
 */
public class AppWidgetItem {
    private final Class<? extends AppWidgetProvider> provider;
    private final int title;
    private final int icon;
    private final String size;

    public AppWidgetItem(Class<? extends AppWidgetProvider> provider, int title, int icon, String size) {
        this.provider = provider;
        this.title = title;
        this.icon = icon;
        this.size = size;
    }

    public Class<? extends AppWidgetProvider> getProvider() {
        return provider;
    }

    /** The name's string resource. */
    public int getTitle() {
        return title;
    }

    /** The preview's drawable resource. */
    public int getIcon() {
        return icon;
    }

    public String getSize() {
        return size;
    }
}

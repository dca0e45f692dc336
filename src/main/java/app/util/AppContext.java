package app.util;

import android.content.Context;

/**
 * Holds the application context for code that has no other way to reach it.
 */
public final class AppContext {

    private static final AppContext instance = new AppContext();

    private Context context;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}

// Stand-in for the maker's utility library (com.lb.library), which no registry serves.
package com.lb.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts from a string resource or a piece of text, from any thread: a call off the
 * main thread is posted to it, since a toast needs a looper.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
     */
    public static void show(Context context, int resId, int duration) {
        onMain(() -> Toast.makeText(context, resId, duration).show());
    }

    public static void show(Context context, CharSequence text) {
        onMain(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    private static void onMain(Runnable show) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}

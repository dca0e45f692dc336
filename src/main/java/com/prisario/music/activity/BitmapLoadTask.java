/*
 * Runs ActivityThemeEdit.loadInBackground on a pool thread and hands the bitmap to onLoadFinished
 * on the main thread. Cancellation is checked before posting and again before delivering.
 */
package com.prisario.music.activity;

import app.thread.PriorityThreadPool;

class BitmapLoadTask extends PriorityThreadPool.PriorityRunnable {
    final ActivityThemeEdit activity;
    final Object source;

    BitmapLoadTask(ActivityThemeEdit activity, int pending, Object source) {
        super(pending);
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onExecuted() {
        Object result = activity.loadInBackground(source);
        if (!isCancelled()) {
            activity.runOnUiThread(() -> {
                if (!isCancelled()) {
                    activity.onLoadFinished(source, result);
                }
            });
        }
    }
}

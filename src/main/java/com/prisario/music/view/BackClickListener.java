package com.prisario.music.view;

import android.app.Activity;
import android.view.View;

/**
 * Toolbar navigation click that acts as the back key of its activity.
 */
public class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}

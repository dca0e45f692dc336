package com.prisario.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the maker's base activity library (not served by any registry): an
 * AppCompatActivity that can tell whether it may still show UI.
 */
public class BActivity extends AppCompatActivity {

    /**
     * False once the activity is finishing or destroyed.
     */
    public boolean isActivityAvailable() {
        return !isFinishing() && !isDestroyed();
    }
}

package com.prisario.music.activity.base;

import com.prisario.base.activity.BActivity;

/**
 * The music layer between the maker's base activity and the app's screens.
 */
public abstract class BMusicActivity extends BActivity {
}

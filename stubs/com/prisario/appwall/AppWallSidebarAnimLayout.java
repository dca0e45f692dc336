// Stand-in for the maker's app-wall library (com.prisario.appwall), which no registry serves. No
// app wall is shown in this build, so the animated gift entry is a plain container.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The sliding menu's gift entry of the app wall: a plain FrameLayout whose animation does nothing.
 */
public class AppWallSidebarAnimLayout extends FrameLayout {

    public AppWallSidebarAnimLayout(Context context) {
        super(context);
    }

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the gift animation; the stand-in has none. */
    public void startAnim() {
    }
}

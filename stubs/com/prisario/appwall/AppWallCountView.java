// Stand-in for the maker's app wall (com.prisario.appwall), which no registry serves.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The badge that shows how many apps on the wall are new.
 */
public class AppWallCountView extends AppCompatTextView {

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

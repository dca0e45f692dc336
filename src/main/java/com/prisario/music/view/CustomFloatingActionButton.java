package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisario.music.entity.MusicSet;

import app.audio.control.AudioController;

/**
 * The shuffle button over the song lists. Attached to a list, it shows, hides while the list
 * scrolls down and comes back when it scrolls up; a click shuffle-plays the attached set, or
 * all songs when the list has no set of its own. Attached to no list, it hides.
 */
public class CustomFloatingActionButton extends FloatingActionButton {
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                hide();
            } else if (dy < 0) {
                show();
            }
        }
    };
    private RecyclerView recyclerView;
    private MusicSet musicSet;

    public CustomFloatingActionButton(Context context) {
        this(context, null);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> AudioController.getInstance().playMusicSetOrList(
                musicSet != null ? musicSet : MusicSet.createDefault(), null));
    }

    /** Follows this list and shuffles this set; a null list unbinds and hides the button. */
    public void attachTo(RecyclerView recyclerView, MusicSet musicSet) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        this.musicSet = musicSet;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        setShown(recyclerView != null);
    }

    public void setShown(boolean shown) {
        if (shown) {
            show();
        } else {
            hide();
        }
    }

    public void setNormalColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }
}

/*
 * Sets up a control bar's buttons and album cover for the current song on top of
 * BaseControlFragment, which supplies the button fields, currentMusic and context. initPlayerViews
 * sets the icons and click handlers, and onMusicUpdated refreshes the favourite state and cover
 * for each song update.
 */
package app.musiclist;

import android.os.Bundle;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.ads2.FavouriteManager;
import app.image.ImageLoader;

import com.prisario.music.activity.ActivityQueue;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

public class ControlBarFragment extends BaseControlFragment
{
    public static ControlBarFragment newInstance()
    {
        Bundle args = new Bundle();
        ControlBarFragment fragment = new ControlBarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onMusicUpdated(Music music)
    {
        // The selected state drives the favourite selector drawable set in initPlayerViews, so the
        // button shows whether this song is liked.
        leftButton.setSelected(music.isFavorite());
        ImageLoader.loadMusicCover(albumImage, music);
    }

    @Override
    protected void initPlayerViews()
    {
        previousButton.setImageResource(R.drawable.vector_previous);
        nextButton.setImageResource(R.drawable.vector_next);
        playPauseButton.setImageResource(R.drawable.vector_main_play_pause_selector);

        leftButton.setTag("favoriteIcon");
        leftButton.setImageResource(R.drawable.vector_bottom_favorite_selector);
        leftButton.setOnClickListener(v -> {
            // The animation plays only when toggleLike returns true.
            if (AudioController.getInstance().toggleLike(currentMusic))
            {
                FavouriteManager.getInstance().playAnimation(v);
            }
        });
        rightButton.setImageResource(R.drawable.vector_queue_list);
        // The cast requires the host context to be a BaseActivity.
        rightButton.setOnClickListener(v -> ActivityQueue.start((BaseActivity) context));
    }
}

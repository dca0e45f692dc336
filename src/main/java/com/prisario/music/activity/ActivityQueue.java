/*
 * Shows the play queue as a list fragment plus a control fragment. When it is opened from
 * MusicPlayActivity, it also shows the current song's thumbnail as a background skin and uses the
 * picture theme's drawable as the activity background. start records the caller's class name in
 * the intent, and initView compares that name to choose the mode. onMusicChanged then keeps the
 * skin in step with playback.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.theme.PictureColorTheme;

import app.musiclist.QueueControlFragment;
import app.musiclist.QueueFragment;

import app.image.ImageLoader;

import app.audio.control.AudioController;

import app.theme.Theme;

import app.task.TaskRunner;

import app.util.DimensionUtils;

public class ActivityQueue extends BaseActivity {

    private ImageView skinImage;
    private boolean fromPlayer;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, ActivityQueue.class);
        // The caller's class name is later compared with MusicPlayActivity to detect player mode,
        // and it is also passed on to QueueControlFragment.
        intent.putExtra("from_class", activity.getClass().getName());
        DimensionUtils.startActivity(activity, intent);
    }

    @Override
    public void onMusicChanged(final Music music) {
        // Outside player mode the skin view is hidden, so no thumbnail is loaded.
        if (fromPlayer) {
            runTask(new TaskRunner.NamedRunnable("updateSkin") {
                @Override
                public void run() {
                    ImageLoader.loadMusicThumbnail(skinImage, music);
                }
            }, true);
        }
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        // Only in player mode is the theme treated as a PictureColorTheme and its small drawable
        // used as the background; other cases use the base handling.
        if (fromPlayer && "activityBackgroundColor".equals(tag)) {
            view.setBackground(((PictureColorTheme) theme).getSmallDrawable());
            return true;
        }
        return super.applyThemeAttr(theme, tag, view);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        final String fromClass = getIntent().getStringExtra("from_class");
        // fromPlayer must be set before the onMusicChanged call below, because that method checks
        // it.
        fromPlayer = MusicPlayActivity.class.getName().equals(fromClass);
        skinImage = (ImageView) findViewById(R.id.music_play_skin);
        if (!fromPlayer) {
            skinImage.setVisibility(View.GONE);
        } else {
            onMusicChanged(AudioController.getInstance().getCurrentMusic());
        }

        // Fragments are added only on first creation. After recreation the fragment manager
        // restores them, and replacing again would rebuild them.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.main_fragment_container, QueueFragment.newInstance(),
                    QueueFragment.class.getName());
            ft.replace(R.id.main_fragment_banner, QueueControlFragment.newInstance(fromClass),
                    QueueControlFragment.class.getName());
            ft.commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_queue;
    }

}

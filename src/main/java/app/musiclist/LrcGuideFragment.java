/*
 * Shows a lyrics guide overlay whose image loops between two frames, 800 ms then 400 ms, and which
 * closes on any tap. Its content area takes the size of the activity's music_play_flipper view and
 * is pushed down by the status bar height, plus 64 dp in portrait. That sizing is applied after
 * layout and again after each configuration change. The frame animation runs only between onResume
 * and onPause.
 */
package app.musiclist;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;

import app.dialog.MusicBaseDialog;

import app.util.AppDebug;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtil;

public class LrcGuideFragment extends MusicBaseDialog {

    private AnimationDrawable animation;
    /**
     * Copies the flipper's current width and height, so it has to run after layout, which is why
     * both callers post it. In portrait, a 24 px status bar at density 3 gives a top margin of 24
     * + 192 = 216 px. Any failure, such as a missing flipper, is logged and the layout is left
     * unchanged.
     */
    private void updateTopMargin(boolean landscape) {
        try {
            View musicPlayFlipper = ((BaseActivity)context).findViewById(R.id.music_play_flipper);
            int marginTop = ScreenUtil.getStatusBarHeight(context);
            if (!landscape) {
                marginTop += DensityUtil.dp2px(context, 64.0f);
            }
            View contentView = rootView.findViewById(R.id.fragment_lrc_gide_content);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(musicPlayFlipper.getWidth(), musicPlayFlipper.getHeight());
            layoutParams.topMargin = marginTop;
            contentView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            AppDebug.logError(getClass().getSimpleName(), e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lrc_guide;
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) rootView.findViewById(R.id.lrc_gide_image);
        // Posted so the flipper has been measured before its size is copied.
        rootView.post(new Runnable() {

            @Override
            public void run() {
                updateTopMargin(ScreenUtil.isLandscape(context));
            }
        });
        Drawable drawable1 = ((BaseActivity)context).getResources().getDrawable(R.drawable.lrc_gide_1);
        Drawable drawable2 = ((BaseActivity)context).getResources().getDrawable(R.drawable.lrc_gide_2);
        animation = new AnimationDrawable();
        animation.addFrame(drawable2, 800); // add the frames to the animation
        animation.addFrame(drawable1, 400);
        // loop the animation
        animation.setOneShot(false);
        imageView.setImageDrawable(animation);

        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rootView != null) {
            // Posted because sizes for the new orientation are known only after the next layout.
            // Landscape is decided from the new configuration here.
            rootView.post(new Runnable() {

                @Override
                public void run() {
                    updateTopMargin(ScreenUtil.isLandscape(newConfig));
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animation != null) {
            animation.start();
        }
    }
}

/*
 * Base fragment that follows playback and theme. onViewCreated passes in the current music,
 * applies the theme and registers with AudioController, which onDestroyView undoes. The listener
 * callbacks are empty defaults for subclasses to override.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;

import app.audio.control.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import base.BaseFragment;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

public abstract class MusicBaseDialog extends BaseFragment<BaseActivity> implements MusicThemeListener, ThemeAware {
    @Override
    public void onPositionChanged(int index) {
    }

    public void setupFloatingButton(CustomFloatingActionButton locationBtn, RecyclerLocationView indexView) {
        // The null arguments detach the location button, and the index view is not allowed to
        // show.
        locationBtn.attachTo(null, null);
        indexView.setAllowShown(false);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object key, View view) {
        return false;
    }

    @Override
    public void updateTheme(Theme theme) {
        ThemeManager.getInstance().applyTheme(getView(), theme, this);
    }

    @Override
    public void onToggle(boolean toggle) {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onMusicChanged(Music currentMusic) {
    }

    @Override
    public void onDataChanged(Object data) {
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView() stops player callbacks from reaching a
        // fragment whose view is gone.
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View container, Bundle savedInstanceState) {
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        updateTheme(ThemeManager.getInstance().getTheme());
        AudioController.getInstance().addListener(this);
        // Posting defers onPostReady until onViewCreated has returned and the view's queue runs.
        container.post(new Runnable() {
            @Override
            public void run() {
                activity.onPostReady();
            }
        });
    }
}

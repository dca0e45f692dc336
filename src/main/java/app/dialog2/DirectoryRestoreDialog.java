/*
 * Asks what to do with a single track whose state marks it as removed or hidden, offering restore,
 * delete or close. newInstance passes the Music as a parcelable. onCreateView shows the file name
 * as the title and, when the state is 1, shows the hidden tip and removes the delete button. The
 * delete and restore buttons each dismiss the dialog and then either open a CommonDialog in mode 1
 * or restore the track on the IO executor. A one-shot flag makes sure only the first of these taps
 * acts.
 */
package app.dialog2;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;

import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.FileUtil;
import app.util.ViewUtil;

import app.binding.DeleteRequestBuilder;

import app.data.MusicDataManager;

import app.ads2.MusicSetUtil;

import app.thread.ThreadPools;

import app.dialog.ActivityThemedDialog;

import app.theme.Theme;

public class DirectoryRestoreDialog extends ActivityThemedDialog implements View.OnClickListener {
    private Music music;
    /**
     * Set by the first delete or restore tap and never reset, so a second quick tap on either
     * button does nothing; close ignores it.
     */
    private boolean handled;

    public static DirectoryRestoreDialog newInstance(Music music) {
        DirectoryRestoreDialog dialog = new DirectoryRestoreDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The arguments must hold the Music from newInstance; getArguments() is not null-checked
        // here.
        music = getArguments().getParcelable("Music");
        View inflate = layoutInflater.inflate(R.layout.dialog_directory_restore, null);
        ((TextView) inflate.findViewById(R.id.dialog_title)).setText(new File(music.getPath()).getName());
        TextView textView = (TextView) inflate.findViewById(R.id.dialog_message);
        // Any state other than 1 gets the delete tip and a live delete button. State 1 gets the
        // hidden tip and no delete button, so its only actions are restore and close.
        if (music.getState() != 1) {
            textView.setText(R.string.directory_delete_tip);
            inflate.findViewById(R.id.dialog_directory_delete).setOnClickListener(this);
        } else {
            textView.setText(R.string.directory_hidden_tip);
            inflate.findViewById(R.id.dialog_directory_delete).setVisibility(View.GONE);
        }
        inflate.findViewById(R.id.dialog_directory_restore).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_close).setOnClickListener(this);
        return inflate;
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object obj, View view) {
        if ("directoryButton".equals(obj)) {
            // A radius of 48 dp is converted to pixels for the round rect behind the button.
            int radius = DensityUtil.dp2px(view.getContext(), 48.0f);
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(theme.getThemeColor(), 587202559, radius));
            return true;
        } else if ("dialogClose".equals(obj)) {
            // The tint depends on whether the theme is light, and the background is a ripple using
            // the theme's pressed color.
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isLightTheme() ? Integer.MIN_VALUE : -2130706433));
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(0, theme.getPressedColor()));
            return true;
        } else {
            return super.applyThemeAttr(theme, obj, view);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_directory_delete) {
            if (!handled) {
                handled = true;
                // Dismissed before the follow-up is shown, so the delete dialog does not open on
                // top of this one.
                dismiss();
                showDeleteDialog();
            }
        } else if (view.getId() == R.id.dialog_directory_restore) {
            if (!handled) {
                handled = true;
                dismiss();
                restoreDirectory();
            }
        } else if (view.getId() == R.id.dialog_close) {
            dismiss();
        }
    }

    /**
     * Opens CommonDialog in mode 1 with a request holding this track and the set from
     * MusicSetUtil.createMusicDirectorySet; the builder reaches that dialog through ObjectCache.
     */
    private void showDeleteDialog() {
        CommonDialog.newInstanceWithBinding(1, new DeleteRequestBuilder().addMusic(music).setMusicSet(MusicSetUtil.createMusicDirectorySet(activity))).show(((BaseActivity) activity).getSupportFragmentManager(), null);
    }

    private void restoreDirectory() {
        // Writes through MusicDataManager on the IO executor rather than the main thread; the
        // track object is changed on that thread too.
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (music.getState() != 1) {
                    // For any state other than 1, the track is set to state 1, its delete time is
                    // cleared, and the one-element list is stored.
                    music.setState(1);
                    music.setDeleteTime(0L);
                    MusicDataManager.getInstance().updateMusicStatus(java.util.Collections.singletonList(music));
                } else {
                    // The track is hidden through its folder, so the folder is shown again.
                    MusicSet musicSet = new MusicSet(-14);
                    musicSet.setName(FileUtil.getParentPath(music.getPath()));
                    MusicDataManager.getInstance().setFolderHidden(musicSet, false);
                }
                // Sent after either branch.
                AudioController.getInstance().notifyPlaylistUpdated();
            }
        });
    }
}

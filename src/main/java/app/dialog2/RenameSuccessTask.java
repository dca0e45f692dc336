/*
 * Completes a rename after the stored lyric paths have been moved. It shows a success toast,
 * updates the shared LyricFile's name and path to the new file, and tells open lyric screens found
 * among AudioController's listeners to update.
 */
package app.dialog2;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;

import app.dialog.MusicThemeListener;

import java.util.List;

import app.audio.control.AudioController;

import com.lb.library.ToastUtil;

class RenameSuccessTask implements Runnable {
    final RenameResultListener resultListener;

    RenameSuccessTask(RenameResultListener renameResultListener) {
        this.resultListener = renameResultListener;
    }

    @Override
    public void run() {
        ToastUtil.show(this.resultListener.clickListener.dialog.activity, R.string.rename_success);
        // Name and path are updated in place, so the dialog and any holder of this LyricFile
        // object see the new file.
        this.resultListener.clickListener.lyricFile.setName(this.resultListener.file.getName());
        this.resultListener.clickListener.lyricFile.setPath(this.resultListener.file.getPath());
        // Only ActivityLyricList and ActivityLrcBrowser listeners react. A list receives a rename
        // call with two paths, and a browser simply reloads.
        for (MusicThemeListener musicThemeListener : (List<MusicThemeListener>) AudioController.getInstance().getListeners()) {
            if (musicThemeListener != null) {
                if (musicThemeListener instanceof ActivityLyricList) {
                    ((ActivityLyricList) musicThemeListener).onLyricRenamed(this.resultListener.clickListener.dialog.lyricFile.getPath(), this.resultListener.clickListener.lyricFile.getPath());
                } else if (musicThemeListener instanceof ActivityLrcBrowser) {
                    ((ActivityLrcBrowser) musicThemeListener).refresh();
                }
            }
        }
    }
}

/*
 * Receives the rename result and, when at least one file was renamed, moves the stored lyric path
 * from the old file to the new one. RenameSuccessTask runs after that.
 */
package app.dialog2;

import java.io.File;
import java.util.List;

import app.lyric.LyricHelper;

import task.FileOperation;

class RenameResultListener extends FileOperation.Callback {
    final RenameClickListener clickListener;
    final File file;

    RenameResultListener(RenameClickListener renameClickListener, File file) {
        this.clickListener = renameClickListener;
        this.file = file;
    }

    @Override
    public void onResult(List list, int count) {
        // A zero count means the file operation failed, and the stored paths are left untouched.
        if (count > 0) {
            LyricHelper.renameLyricPath(this.clickListener.lyricFile.getPath(), this.file.getPath(), new RenameSuccessTask(this));
        }
    }
}

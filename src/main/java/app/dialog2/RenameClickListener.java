/*
 * A positive-button handler for the rename alert. It validates the typed base name, builds a new
 * ".lrc" path beside the current file, and refuses names that already exist. Otherwise it starts
 * an asynchronous rename whose result goes to RenameResultListener.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import audioplayer.free.music.player.R;

import com.prisario.music.entity.LyricFile;

import java.io.File;

import lrc.LyricFileManager;

import app.util.EditTextUtils;
import com.lb.library.ToastUtil;

class RenameClickListener implements DialogInterface.OnClickListener {
    final LyricFileOperationDialog dialog;
    final EditText editText;
    final LyricFile lyricFile;

    RenameClickListener(LyricFileOperationDialog lyricFileOperationDialog, EditText editText, LyricFile lyricFile) {
        this.dialog = lyricFileOperationDialog;
        this.editText = editText;
        this.lyricFile = lyricFile;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String text = EditTextUtils.getText(this.editText, false);
        // A blank name shows an error toast and returns without dismissing the alert.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(this.dialog.activity, R.string.equalizer_edit_input_error);
            return;
        }
        dialogInterface.dismiss();
        // The new file stays in the same directory with ".lrc" appended. Typing "song" yields
        // "<directory>/song.lrc".
        File file = new File(this.lyricFile.getDirectory(), text + ".lrc");
        // The existing-name check happens after the alert is dismissed, so a clash ends with a
        // toast and no rename.
        if (file.exists()) {
            ToastUtil.show(this.dialog.activity, R.string.name_exist);
        } else {
            LyricFileManager.renameLyric(this.lyricFile, file.getAbsolutePath(), new RenameResultListener(this, file));
        }
    }
}

/*
 * A two-option menu for a single LyricFile passed in its arguments. Choosing rename or delete
 * dismisses the menu and opens a follow-up alert. Rename hands the typed name to
 * RenameClickListener, which chains to RenameResultListener and RenameSuccessTask. Delete runs
 * LyricFileManager.deleteLyric, clears the stored lyric path, and then notifies open lyric
 * screens. Both flows find those screens by scanning AudioController's listener list for
 * ActivityLyricList and ActivityLrcBrowser instances.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.popup.AlertDialogBuilder;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.LyricFile;

import app.dialog.MusicDialogFragment;
import app.dialog.MusicThemeListener;

import java.util.List;

import lrc.LyricFileManager;

import app.lyric.LyricHelper;

import app.ads2.DialogFactory;

import app.audio.control.AudioController;

import app.theme.TagThemeApplier;

import task.FileOperation;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.AppDebug;
import app.util.DrawableUtil;
import app.util.EditTextUtils;
import app.util.FileUtil;
import app.util.KeyboardUtils;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

public class LyricFileOperationDialog extends MusicDialogFragment implements View.OnClickListener {
    /**
     * This field is package-visible so that RenameSuccessTask can read it through the listener
     * chain.
     */
    LyricFile lyricFile;

    public static LyricFileOperationDialog newInstance(LyricFile lyricFile) {
        LyricFileOperationDialog lyricFileOperationDialog = new LyricFileOperationDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("LyricFile", lyricFile);
        lyricFileOperationDialog.setArguments(bundle);
        return lyricFileOperationDialog;
    }

    /**
     * The confirm alert is built from the host activity's strings, so the host must be a
     * BMusicActivity.
     */
    private void showDeleteConfirm(LyricFile lyricFile) {
        AlertDialogBuilder.DialogBuilder dialogBuilder = DialogFactory.createAlertBuilder(this.activity);
        dialogBuilder.title = ((BMusicActivity) this.activity).getString(R.string.delete);
        dialogBuilder.message = ((BMusicActivity) this.activity).getString(R.string.delete_file_tip, lyricFile.getName());
        dialogBuilder.positiveText = ((BMusicActivity) this.activity).getString(R.string.ok);
        dialogBuilder.negativeText = ((BMusicActivity) this.activity).getString(R.string.cancel);
        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The alert is closed before the delete starts, so the result arrives after the
                // confirmation is gone.
                dialogInterface.dismiss();
                LyricFileManager.deleteLyric(lyricFile, new FileOperation.Callback() {
                    @Override
                    public void onResult(List list, int count) {
                        if (AppDebug.DEBUG) {
                            Log.e("tester", "onResult :" + count + " succeed:" + list.size());
                        }
                        // count is the number of files actually deleted. With zero, nothing is
                        // cleared and no toast is shown.
                        if (count > 0) {
                            // Renaming the old path to null detaches every saved reference to the
                            // deleted file. The Runnable runs once that update finishes.
                            LyricHelper.renameLyricPath(lyricFile.getPath(), null, new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(LyricFileOperationDialog.this.activity, R.string.delete_success);
                                    // Listeners are filtered by concrete type. A lyric list is
                                    // told the path is now null, a browser reloads, and any other
                                    // listener is skipped.
                                    for (MusicThemeListener musicThemeListener : (List<MusicThemeListener>) AudioController.getInstance().getListeners()) {
                                        if (musicThemeListener != null) {
                                            if (musicThemeListener instanceof ActivityLyricList) {
                                                ((ActivityLyricList) musicThemeListener).onLyricRenamed(LyricFileOperationDialog.this.lyricFile.getPath(), null);
                                            } else if (musicThemeListener instanceof ActivityLrcBrowser) {
                                                ((ActivityLrcBrowser) musicThemeListener).refresh();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        };
        AlertDialogBuilder.show(this.activity, dialogBuilder);
    }

    private void showRenameDialog(LyricFile lyricFile) {
        // The EditText is inflated standalone and used as the alert's content view, themed through
        // the "TAG_DIALOG_EDIT_TEXT" tag.
        final EditText editText = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyThemeTag(editText, TagThemeApplier.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        // The 120-character cap bounds the base name. RenameClickListener adds ".lrc" after it.
        EditTextUtils.setMaxLength(editText, 120);
        editText.setText(FileUtil.getFileName(lyricFile.getPath(), false));
        // The current name is fully selected so that typing replaces it.
        Selection.selectAll(editText.getText());
        KeyboardUtils.showKeyboard(editText, this.activity);
        AlertDialogBuilder.DialogBuilder dialogBuilder = DialogFactory.createAlertBuilder(this.activity);
        dialogBuilder.title = ((BMusicActivity) this.activity).getString(R.string.rename);
        dialogBuilder.contentView = editText;
        dialogBuilder.softInputMode = 37;
        // The listener gets the dialog, the field and the file, so the later rename steps can
        // reach the activity and update this same LyricFile.
        RenameClickListener renameClickListener = new RenameClickListener(this, editText, lyricFile);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        };
        dialogBuilder.positiveText = ((BMusicActivity) this.activity).getString(R.string.ok).toUpperCase();
        dialogBuilder.positiveListener = renameClickListener;
        dialogBuilder.negativeText = ((BMusicActivity) this.activity).getString(R.string.cancel).toUpperCase();
        dialogBuilder.negativeListener = cancelListener;
        // The keyboard is hidden on any dismissal, whether by OK, cancel or outside touch, because
        // it was forced open above.
        dialogBuilder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtils.hideKeyboard(editText, LyricFileOperationDialog.this.activity);
            }
        };
        AlertDialogBuilder.show(this.activity, dialogBuilder);
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object obj, View view) {
        // The tagged view is cast straight to TextView, so only TextViews may carry the
        // "dialogTextButton" tag.
        if ("dialogTextButton".equals(obj)) {
            ((TextView) view).setTextColor(theme.getButtonTextColor());
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(0x00000000, theme.getButtonColor()));
            return true;
        }
        return super.applyThemeAttr(theme, obj, view);
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            this.lyricFile = (LyricFile) getArguments().getParcelable("LyricFile");
        }
        View view = layoutInflater.inflate(R.layout.dialog_lrc_file_operation, null);
        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The menu dismisses before branching, so the follow-up alert replaces it and is not
        // stacked over it.
        dismiss();
        if (view.getId() == R.id.lyric_rename) {
            showRenameDialog(this.lyricFile);
        } else if (view.getId() == R.id.lyric_delete) {
            showDeleteConfirm(this.lyricFile);
        }
    }
}

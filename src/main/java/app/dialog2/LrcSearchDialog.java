/*
 * A lyric-search dialog for one Music passed in its arguments. It offers an online search using an
 * editable query, which is pre-filled with the title. It also offers the local lyric list, a reset
 * of the saved lyric path, and an edit or add button. The dialog registers itself as a LyricSource
 * with LyricSearchManager, and the edit button stays hidden until onLoaded reports a result. Every
 * button dismisses the dialog before it acts.
 */
package app.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import app.dialog.ActivityThemedDialog;

import helper.OnlineLyricSearch;

import app.lyric.LyricHelper;
import app.lyric.LyricRequest;
import app.lyric.LyricSource;

import app.lyric.LyricSearchResult;

import app.audio.control.MusicSupportChecker;

import search.LyricSearchManager;

import app.theme.Theme;

import app.util.DrawableUtil;
import app.util.EditTextUtils;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

public class LrcSearchDialog extends ActivityThemedDialog implements View.OnClickListener, LyricSource {
    private Music music;

    private TextView editButton;
    private EditText editText;
    private LyricSearchResult lyricStatus;

    @Override
    public boolean isAvailable(Context context) {
        // Results are accepted only when they are addressed to this dialog's own activity. A
        // request tied to another context is treated as unavailable.
        return this.activity == context;
    }

    /**
     * The Music travels in the arguments Bundle so that it survives fragment recreation.
     * onCreateView reads it back under the same "music" key.
     */
    public static LrcSearchDialog newInstance(Music music) {
        LrcSearchDialog dialog = new LrcSearchDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", music);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object obj, View view) {
        // Views tagged "dialogButton" get theme-colored text and a ripple on a transparent base.
        // Returning true marks the tag as handled, even for non-TextView views, so that super is
        // skipped.
        if ("dialogButton".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getThemeColor());
                ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(0x00000000, theme.getButtonBackgroundColor()));
            }
            return true;
        }
        return super.applyThemeAttr(theme, obj, view);
    }

    @Override
    public void load(LyricRequest locator) {
    }

    /**
     * Always answering true tells the search manager this source is willing to receive lyrics for
     * any request.
     */
    @Override
    public boolean hasLyric(LyricRequest locator) {
        return true;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        int id = view.getId();
        if (id == R.id.dialog_button_ok) {
            ActivityLyricList.start(this.activity, this.music);
        } else if (id == R.id.dialog_button_search_online) {
            String text = EditTextUtils.getText(this.editText, false);
            // A blank query shows an input-error toast and starts no search.
            if (TextUtils.isEmpty(text)) {
                ToastUtil.show(this.activity, R.string.equalizer_edit_input_error, Toast.LENGTH_SHORT);
                return;
            }
            OnlineLyricSearch.search((BaseActivity) this.activity, this.music, text);
        } else if (id == R.id.lrc_search_reset) {
            // Clearing the saved path to null drops the lyric association for this track.
            LyricHelper.saveLyricPath(this.music, null);
        } else if (id == R.id.dialog_button_search_edit) {
            dismiss();
            ActivityLyricEdit.start(this.activity, this.music);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            this.music = (Music) getArguments().getParcelable("music");
        }
        View view = layoutInflater.inflate(R.layout.dialog_music_play_search_lrc, null);
        view.findViewById(R.id.dialog_button_search_online).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        View resetView = view.findViewById(R.id.lrc_search_reset);
        // A path that is null or starts with "NONE" counts as having no lyric, so the reset button
        // is hidden and gets no listener.
        if (this.music.getLyricPath() == null || this.music.getLyricPath().startsWith("NONE")) {
            resetView.setVisibility(View.GONE);
        } else {
            resetView.setOnClickListener(this);
        }
        this.editButton = (TextView) view.findViewById(R.id.dialog_button_search_edit);
        this.editButton.setVisibility(View.GONE);
        this.editButton.setOnClickListener(this);
        this.editText = (EditText) view.findViewById(R.id.edittext);
        this.editText.setText(this.music.getTitle());
        // Selecting the whole pre-filled title lets the first keystroke replace it.
        Selection.selectAll(this.editText.getText());
        // Loaded results come back through onLoaded on this dialog, which is passed as the source.
        LyricSearchManager.getInstance().request(new LyricRequest(this.music), 3, this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.editText.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Unsupported music is rejected only after the view exists, so the dialog briefly builds
        // its UI and then dismisses with a toast.
        if (MusicSupportChecker.isUnsupported(this.music)) {
            ToastUtil.show(this.activity, R.string.music_unsupported);
            dismiss();
        }
    }

    @Override
    public void onLoaded(LyricRequest locator, LyricSearchResult result) {
        // editButton is null until onCreateView has run, so a result that arrives earlier is
        // ignored.
        if (this.editButton != null) {
            // States 0 and 5 both label the button as edit and keep the result. Any other state
            // labels it "add" and keeps nothing. In both cases the button is then made visible.
            if (result.getState() != 0 && result.getState() != 5) {
                this.editButton.setText(R.string.add);
            } else {
                this.editButton.setText(R.string.equalizer_edit);
                this.lyricStatus = result;
            }
            this.editButton.setVisibility(View.VISIBLE);
        }
    }
}

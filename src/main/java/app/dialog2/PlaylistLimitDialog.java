/*
 * Lets the user pick a playlist limit from rows in a container, one of which takes a custom number
 * typed into an edit text. The choice is saved through LimitSettings as an index plus a limit
 * value. The selected row is the one whose first child is selected: onCreateView restores it from
 * the saved index, and onClick keeps one row selected. OK validates and saves, cancel closes, and
 * dismissing always hides the keyboard.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import audioplayer.free.music.player.R;

import app.theme.Theme;

import app.util.ValueUtils;
import app.util.EditTextUtils;
import app.util.KeyboardUtils;
import com.lb.library.ToastUtil;

import data.LimitSettings;

import app.dialog.ActivityThemedDialog;

public class PlaylistLimitDialog extends ActivityThemedDialog implements View.OnClickListener {
    private ViewGroup limitContainer;
    private EditText inputEditText;

    public static PlaylistLimitDialog newInstance() {
        return new PlaylistLimitDialog();
    }

    /**
     * Returns the index of the first row whose first child is selected, or 4 when none is.
     */
    private int getSelectedLimitIndex() {
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            if (((ViewGroup) limitContainer.getChildAt(i)).getChildAt(0).isSelected()) {
                return i;
            }
        }
        return 4;
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object themeAttr, View view) {
        if ("dialogEditText".equals(themeAttr)) {
            EditText editText = (EditText) view;
            EditTextUtils.setStyle(editText, theme.getLineColor(), theme.getThemeColor());
            editText.setHintTextColor(theme.isLight() ? 0x4D000000 : 0x4DFFFFFF);
            return true;
        }
        return super.applyThemeAttr(theme, themeAttr, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_button_ok) {
            int selectedIndex = getSelectedLimitIndex();
            // Option 7 takes its limit from the edit text
            if (selectedIndex != 7) {
                // Fixed options store -1 as the limit value.
                LimitSettings.save(selectedIndex, -1);
            } else {
                String text = EditTextUtils.getText(inputEditText, true);
                // Text that fails to parse becomes -1. So "abc", "0" and "-3" all hit the error
                // toast and leave the dialog open, while "50" saves index 7 with limit 50.
                int limitValue = ValueUtils.parseIntOrDefault(text, -1);
                if (limitValue <= 0) {
                    ToastUtil.show(activity, R.string.input_error);
                    return;
                }
                LimitSettings.save(selectedIndex, limitValue);
            }
            dismiss();
        } else {
            // Any other click comes from a row, and only the clicked row's indicator stays
            // selected.
            for (int i = 0; i < limitContainer.getChildCount(); i++) {
                ViewGroup viewGroup = (ViewGroup) limitContainer.getChildAt(i);
                viewGroup.getChildAt(0).setSelected(v == viewGroup);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playlist_limit, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        limitContainer = view.findViewById(R.id.playlist_limit_container);
        int selectedIndex = LimitSettings.getSavedIndex();
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) limitContainer.getChildAt(i);
            viewGroup.getChildAt(0).setSelected(i == selectedIndex);
            viewGroup.setOnClickListener(this);
        }
        inputEditText = view.findViewById(R.id.playlist_limit_edittext);
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the edit text selects its row by passing the parent to onClick.
                    // This relies on the edit text sitting directly inside one of the container's
                    // rows.
                    PlaylistLimitDialog.this.onClick((View) inputEditText.getParent());
                }
            }
        });
        int savedLimit = LimitSettings.getSavedLimit();
        // A saved limit of 0 or less, such as the -1 stored for fixed options, leaves the edit
        // text empty.
        if (savedLimit > 0) {
            inputEditText.setText(String.valueOf(savedLimit));
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including OK and cancel, so a keyboard opened for the edit text
        // does not outlive the dialog.
        KeyboardUtils.hideKeyboard(inputEditText, activity);
    }
}

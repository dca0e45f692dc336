/*
 * Wraps a single-line EditText in a FrameLayout so a toolbar can host a search field that passes
 * its text to one OnQueryTextListener. Every edit reaches onQueryTextChange after the text has
 * changed, and the keyboard's search action reaches onQueryTextSubmit with the field's whole
 * current text. The listener lives in one field that both handlers read when an event arrives, so
 * setting it later, or back to null, takes effect on the next event without registering anything
 * again.
 */
package com.prisario.music.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import audioplayer.free.music.player.R;

/**
 * A search field for a toolbar: one line of text whose every change, and the search key, go to
 * the query listener.
 */
public class SearchView extends FrameLayout {

    /** Hears the typed query. */
    public interface OnQueryTextListener {

        /**
         * Called after every edit to the field, including text set from code; the returned boolean
         * is ignored.
         */
        boolean onQueryTextChange(String newText);

        /**
         * Its return value becomes the editor-action result, so returning true marks the search
         * key as handled.
         */
        boolean onQueryTextSubmit(String query);
    }

    private final EditText editText;
    private OnQueryTextListener listener;

    public SearchView(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setHint(R.string.search_hint);
        // Themed like the other edit fields of the program.
        editText.setTag("editTextBackground");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                return listener.onQueryTextSubmit(editText.getText().toString());
            }
            // Any other action, or no listener, leaves the action unhandled.
            return false;
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }
}

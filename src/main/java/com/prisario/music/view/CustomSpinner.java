package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

/**
 * A text that shows the chosen entry of a list; a tap drops the list down under it, and picking
 * an entry shows it and tells the item click listener.
 */
public class CustomSpinner extends AppCompatTextView {

    private String[] entries = new String[0];
    private int selection = -1;
    private AdapterView.OnItemClickListener onItemClickListener;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showPopup());
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
        setSelection(selection < entries.length ? selection : -1);
    }

    /** Shows the entry at the index; -1 shows none. */
    public void setSelection(int index) {
        selection = index;
        setText(index >= 0 && index < entries.length ? entries[index] : "");
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void showPopup() {
        if (entries.length == 0) {
            return;
        }
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entries));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            setSelection(position);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        });
        popup.show();
    }
}

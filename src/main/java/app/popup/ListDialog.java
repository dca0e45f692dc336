package app.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * Shows a single-choice list dialog described by a ListDialogBuilder; picking a row calls the
 * listener and closes the dialog.
 */
public final class ListDialog {

    private ListDialog() {
    }

    public static class ListDialogBuilder {
        public String title;
        public List<String> items;
        /** The row shown as checked, -1 for none. */
        public int checkedIndex = -1;
        /** A drawable resource for the check mark, 0 for the platform's. */
        public int checkIconRes;
        public AdapterView.OnItemClickListener onItemClickListener;
    }

    public static void show(Context context, ListDialogBuilder builder) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, builder.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                if (builder.checkIconRes != 0) {
                    view.setCheckMarkDrawable(builder.checkIconRes);
                }
                return view;
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setSingleChoiceItems(adapter, builder.checkedIndex, (dialog, which) -> {
                    if (builder.onItemClickListener != null) {
                        builder.onItemClickListener.onItemClick(((AlertDialog) dialog).getListView(), null, which, which);
                    }
                    dialog.dismiss();
                })
                .show();
    }
}

package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Bottom sheet menu: the title rows and extra rows that subclasses add, then a list of the items
 * from createMenuItems, whose clicks go to onMenuItemClick. The arguments reach readArguments
 * before anything is built.
 */
public abstract class BaseDialog extends MusicDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
        }
    }

    /** Reads back what newInstance put into the arguments. */
    public void readArguments(Bundle arguments) {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addTitleLayout(inflater, layout);
        addExtraLayout(inflater, layout);
        RecyclerView recyclerView = new RecyclerView(context);
        layout.addView(recyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setupRecyclerView(inflater, recyclerView);
        return layout;
    }

    /** Adds the title rows on top of the sheet; none here. */
    protected void addTitleLayout(LayoutInflater inflater, LinearLayout layout) {
    }

    /** Adds rows between the title and the list; none here. */
    protected void addExtraLayout(LayoutInflater inflater, LinearLayout layout) {
    }

    /** Gives the list its layout manager and adapter. */
    protected abstract void setupRecyclerView(LayoutInflater inflater, RecyclerView recyclerView);

    /** The menu items, in display order. */
    protected abstract List<MenuItem2> createMenuItems();

    protected abstract void onMenuItemClick(MenuItem2 item);

    /** One menu row: a title resource, which also identifies the item, and an icon. */
    public static class MenuItem2 {
        protected int titleRes;
        protected int iconRes;
        /** Text shown instead of the title resource, when set. */
        protected String title;

        protected MenuItem2() {
        }

        public static MenuItem2 of(int titleRes, int iconRes) {
            MenuItem2 item = new MenuItem2();
            item.titleRes = titleRes;
            item.iconRes = iconRes;
            return item;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}

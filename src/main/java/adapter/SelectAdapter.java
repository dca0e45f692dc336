package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeAware;
import app.theme.ThemeManager;

/**
 * A list of a picker screen that can be narrowed by typed text. It keeps every item it was given
 * and shows those that match the search text, in the same order.
 */
public abstract class SelectAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final LayoutInflater inflater;
    private final List<T> allItems = new ArrayList<>();
    private final List<T> items = new ArrayList<>();
    private String searchText = "";

    protected SelectAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** Replaces every item; the current search text still applies. */
    protected void setAllItems(List<T> list) {
        allItems.clear();
        if (list != null) {
            allItems.addAll(list);
        }
        applyFilter();
    }

    /** Shows only the items matching the text (already lower-cased); "" shows all. */
    public void filter(String text) {
        searchText = text == null ? "" : text;
        applyFilter();
    }

    public String getSearchText() {
        return searchText;
    }

    /** The items shown now. */
    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Whether the item contains the lower-cased, non-empty search text. */
    protected abstract boolean matches(T item, String text);

    private void applyFilter() {
        items.clear();
        for (T item : allItems) {
            if (searchText.isEmpty() || matches(item, searchText)) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /** Styles a new row with the theme, through the hosting screen first. */
    protected void applyTheme(View itemView) {
        Context context = inflater.getContext();
        ThemeManager.getInstance().applyTheme(itemView, context instanceof ThemeAware ? (ThemeAware) context : null);
    }

    /** Whether the text holds the search text, ignoring case. */
    protected static boolean contains(String text, String search) {
        return text != null && text.toLowerCase().contains(search);
    }
}

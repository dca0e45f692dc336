package app.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter with an optional header view at position 0. Subclasses give the data count and
 * bind data rows by data index, so they never count the header themselves. The header row has
 * view type 0; data rows use any other type.
 */
public abstract class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private View headerView;

    /** Holder of a data row. */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    private int getHeaderCount() {
        return headerView != null ? 1 : 0;
    }

    /** Number of data rows, the header not counted. */
    public abstract int getDataItemCount();

    /** Creates the holder of a data row. */
    public abstract ItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /** Binds a data row; position is the index into the data, the header not counted. */
    public abstract void onBindViewHolder(ItemHolder holder, int position);

    @Override
    public int getItemCount() {
        return getDataItemCount() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER && headerView != null) {
            return new HeaderHolder(headerView);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            onBindViewHolder((ItemHolder) holder, position - getHeaderCount());
        }
    }
}

package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listener.OnItemClickListener;
import app.util.ListUtils;

/**
 * List adapter for a screen that picks one item: holds the items, the selected one and the click
 * listener. Subclasses make the holders; each holder binds its item and shows whether it is the
 * selected one.
 */
public abstract class PickerBaseAdapter extends RecyclerView.Adapter<PickerBaseAdapter.PickerBaseViewHolder> {

    /** Payload of a bind that only refreshes the selection mark. */
    private static final Object PAYLOAD_SELECTION = new Object();

    protected final LayoutInflater inflater;
    private List items;
    private Object selected;
    private OnItemClickListener listener;

    public PickerBaseAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** The list is kept, not copied. */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(items);
    }

    public Object getSelected() {
        return selected;
    }

    /** Marks the item as the selected one; the shown rows refresh their mark. */
    public void setSelected(Object selected) {
        this.selected = selected;
        if (getItemCount() > 0) {
            notifyItemRangeChanged(0, getItemCount(), PAYLOAD_SELECTION);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PickerBaseViewHolder holder, int position) {
        holder.item = getItem(position);
        holder.bind();
        holder.bind(holder.item);
        holder.refreshSelected();
    }

    @Override
    public void onBindViewHolder(@NonNull PickerBaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size() == 1 && payloads.get(0) == PAYLOAD_SELECTION) {
            holder.refreshSelected();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onViewRecycled(@NonNull PickerBaseViewHolder holder) {
        holder.recycle();
    }

    /**
     * A row of a {@link PickerBaseAdapter}. Clicks on the row, or on any view a subclass gives
     * this holder as click listener, go to the adapter's listener with the row's item.
     */
    public static class PickerBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final PickerBaseAdapter adapter;
        /** The item bound to this row. */
        protected Object item;

        public PickerBaseViewHolder(PickerBaseAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        public PickerBaseAdapter getOwnerAdapter() {
            return adapter;
        }

        /** Binds what does not depend on the item; runs before bind(Object). */
        public void bind() {
        }

        public void bind(Object item) {
        }

        /** Shows whether this row's item is the adapter's selected one. */
        public void refreshSelected() {
        }

        /** The row leaves the screen. */
        public void recycle() {
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (adapter.listener != null && position != RecyclerView.NO_POSITION) {
                adapter.listener.onItemClick(item, v, position);
            }
        }
    }
}

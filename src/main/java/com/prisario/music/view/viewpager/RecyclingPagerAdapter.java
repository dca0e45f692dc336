package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter of view holders, like a RecyclerView adapter: pages that leave the pager keep their
 * holder for reuse, and notifyDataSetChanged rebinds in place those live pages whose item changed
 * rather than rebuilding them.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /** One page's view and the position it is bound to. */
    public static class ViewHolder {
        public final View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ViewHolder> recycled = new ArrayList<>();

    /** Makes a new holder; the adapter binds it before use. */
    public abstract ViewHolder createItem(int position);

    /** Shows the item at holder.getPosition(). */
    public abstract void bindItem(ViewHolder holder);

    /** Whether the holder no longer shows the item now at its position. */
    public abstract boolean isItemChanged(ViewHolder holder);

    /** The holders of the pages now in the pager. */
    public List<ViewHolder> getHolders() {
        return holders;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewHolder holder = recycled.isEmpty() ? createItem(position) : recycled.remove(recycled.size() - 1);
        holder.position = position;
        bindItem(holder);
        container.addView(holder.itemView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        holders.remove(holder);
        recycled.add(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    /**
     * Pages past the new end are dropped; the others stay, rebound when their item changed.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        if (holder.position >= getCount()) {
            return POSITION_NONE;
        }
        if (isItemChanged(holder)) {
            bindItem(holder);
        }
        return POSITION_UNCHANGED;
    }
}

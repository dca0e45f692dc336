package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder base classes shared by list adapters.
 */
public final class ItemHolders {

    private ItemHolders() {
    }

    /** Holder of one data row, looked up and bound by its adapter. */
    public static class BaseItemHolder extends RecyclerView.ViewHolder {
        public BaseItemHolder(View itemView) {
            super(itemView);
        }
    }
}

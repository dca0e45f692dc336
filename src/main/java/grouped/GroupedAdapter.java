package grouped;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over a two-level list: each group row is followed by its child rows.
 * Subclasses give the counts and the holders; this class maps flat adapter positions to group and
 * child indexes. After a group's child count changes, call updatePositions before notifying.
 */
public abstract class GroupedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    /** For each flat position, its group index. */
    private int[] groupOf = new int[0];
    /** For each flat position, its child index, or -1 for the group row itself. */
    private int[] childOf = new int[0];

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, List payloads);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, List payloads);

    /** Rebuilds the position table from the current group and child counts. */
    public void updatePositions() {
        int groups = getGroupCount();
        int total = 0;
        for (int g = 0; g < groups; g++) {
            total += 1 + getChildCount(g);
        }
        int[] newGroupOf = new int[total];
        int[] newChildOf = new int[total];
        int position = 0;
        for (int g = 0; g < groups; g++) {
            newGroupOf[position] = g;
            newChildOf[position] = -1;
            position++;
            int children = getChildCount(g);
            for (int c = 0; c < children; c++) {
                newGroupOf[position] = g;
                newChildOf[position] = c;
                position++;
            }
        }
        groupOf = newGroupOf;
        childOf = newChildOf;
    }

    /** The groups or their children changed as a whole. */
    public void notifyDataChanged() {
        updatePositions();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groupOf.length;
    }

    @Override
    public int getItemViewType(int position) {
        return childOf[position] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (childOf[position] < 0) {
            onBindGroupViewHolder(holder, groupOf[position], payloads);
        } else {
            onBindChildViewHolder(holder, groupOf[position], childOf[position], payloads);
        }
    }
}

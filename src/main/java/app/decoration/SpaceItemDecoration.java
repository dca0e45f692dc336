package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty space around each row of a list or cell of a grid: the horizontal space on its left and
 * right, the vertical space above and below it. Optionally extra space after the last row, and
 * rows that get no space at all.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /** Picks the rows that get no space. */
    public interface ExcludePredicate {
        boolean exclude(RecyclerView.ViewHolder holder);
    }

    private final int horizontalSpace;
    private final int verticalSpace;
    private int bottomSpace;
    private ExcludePredicate excludePredicate;

    /** No space around rows; see setBottomSpace. */
    public SpaceItemDecoration() {
        this(0, 0);
    }

    /** The same space on all four sides. */
    public SpaceItemDecoration(int space) {
        this(space, space);
    }

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    /** Extra space below the last row, so it can scroll up past the bottom edge. */
    public SpaceItemDecoration setBottomSpace(int bottomSpace) {
        this.bottomSpace = bottomSpace;
        return this;
    }

    public SpaceItemDecoration setExcludePredicate(ExcludePredicate excludePredicate) {
        this.excludePredicate = excludePredicate;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (excludePredicate != null && excludePredicate.exclude(holder)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);
        int position = holder.getAdapterPosition();
        if (bottomSpace > 0 && position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.bottom += bottomSpace;
        }
    }
}

/*
 * Base for bottom-list sort menus: subclasses supply the rows, while this class adds an optional
 * title header after the parent's extra layout, fixes the row content height at 44 dp, and
 * provides SortItem factories that build rows sharing one single-choice selector icon.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import audioplayer.free.music.player.R;

import app.dialog.BottomListDialog;

import com.lb.library.DensityUtil;

public abstract class BaseSortDialog extends BottomListDialog {
    protected boolean showTitle = true;

    @Override
    protected void addExtraLayout(LayoutInflater inflater, LinearLayout rootView) {
        super.addExtraLayout(inflater, rootView);
        // Subclasses clear showTitle before the layout is built to leave out the header, which is
        // attached directly to rootView.
        if (showTitle) {
            inflater.inflate(R.layout.dialog_bottom_sort_title, rootView, true);
        }
    }

    @Override
    protected int getContentHeight(Context context) {
        return DensityUtil.dp2px(context, 44f);
    }

    protected static class SortItem extends ListItem {
        public static SortItem create(int value) {
            return createChecked(value, false);
        }

        public static SortItem createChecked(int value, boolean checked) {
            SortItem item = new SortItem();
            item.titleRes = value;
            item.selected = checked;
            item.iconResId = R.drawable.b_vector_menu_single_selector;
            return item;
        }
    }
}

/*
 * getItems returns the list given to the constructor, and each click closes the popup and is then
 * forwarded to the supplied listener. The window is placed with its top above the anchor, and its
 * height is estimated from the item count.
 */
package app.menu;

import android.view.Gravity;
import android.view.View;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import app.listener.OnItemClickListener;
import popup.BaseMenuPopup;
import popup.PopupItem;

import com.lb.library.DensityUtil;
import app.util.DimensionUtils;
import app.util.ListUtils;

/**
 * 可配置的通用"更多"溢出菜单。
 */
public class MoreItemsPopup extends BaseMenuPopup {

    private final List items;
    private final OnItemClickListener callback;

    public MoreItemsPopup(BaseActivity activity, List items, OnItemClickListener callback) {
        super(activity, false);
        this.items = items;
        this.callback = callback;
        // Unlike LockPopup, this passes false to super and calls setupPopup only after items and
        // callback are stored.
        this.setupPopup();
    }

    @Override
    protected List getItems() {
        return items;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        dismiss();
        // The listener receives a null view and position 0, so it must tell entries apart by the
        // PopupItem alone.
        callback.onItemClick(item, null, 0);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected int getGravity() {
        return Gravity.TOP | (DimensionUtils.isRtl(this.activity) ? Gravity.LEFT : Gravity.RIGHT);
    }

    @Override
    protected int[] calculateLocation(View anchorView) {
        int itemHeight = DensityUtil.dp2px(this.activity, 48.0F);
        // Height is estimated as 48dp per item plus 10px; at 3px per dp with 3 items this is 144 *
        // 3 + 10 = 442, and y is moved that far above the anchor's top while x is zeroed.
        int offsetY = itemHeight * ListUtils.size(this.items) + 10;
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        location[0] = 0;
        location[1] = location[1] - offsetY;
        return location;
    }
}

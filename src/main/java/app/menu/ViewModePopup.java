/*
 * Lets the user pick list or grid display for one view type, stored through MusicPreferences as 0
 * for list and 1 for grid. Picking an entry saves the mode and then dispatches a ViewModeEvent
 * carrying the view type.
 */
package app.menu;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.event.ViewModeEvent;

import popup.BaseMenuPopup;
import popup.PopupItem;

import app.ads2.MusicPreferences;

public class ViewModePopup extends BaseMenuPopup {

    private final int viewType;

    public ViewModePopup(BaseActivity activity, int viewType) {
        super(activity, false);
        this.viewType = viewType;
        this.setupPopup();
    }

    @Override
    protected List getItems() {
        int checked = MusicPreferences.getInstance().getViewAs(viewType);
        ArrayList data = new ArrayList<>();
        data.add(PopupItem.header(R.string.view_as));
        // The checks come from the stored value, so a value other than 0 or 1 leaves both entries
        // unchecked.
        data.add(PopupItem.ofChecked(R.string.view_as_list, checked == 0));
        data.add(PopupItem.ofChecked(R.string.view_as_grid, checked == 1));
        return data;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        this.dismiss();
        switch (item.getId()) {
            case R.string.view_as_grid:
                applyViewMode(1);
                break;
            case R.string.view_as_list:
                applyViewMode(0);
                break;
            // The header or any other entry only closes the popup.
            default:
                break;
        }
    }

    private void applyViewMode(int mode) {
        // Saving comes before the dispatch, so a handler that reads getViewAs for this view type
        // sees the new mode.
        MusicPreferences.getInstance().setViewAs(viewType, mode);
        AudioController.getInstance().dispatchEvent(new ViewModeEvent(viewType));
    }
}

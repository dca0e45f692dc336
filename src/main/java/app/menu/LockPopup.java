/*
 * A two-entry menu: one entry opens the lock dialog and the other quits the app after an ad step.
 */
package app.menu;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.BaseLockActivity;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import popup.BaseMenuPopup;
import popup.PopupItem;

import task.QuitTask;

import app.ads2.AdHelper;

public class LockPopup extends BaseMenuPopup {

    public LockPopup(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List getItems() {
        List data = new ArrayList(2);
        data.add(PopupItem.of(R.string.lock_dialog_title));
        data.add(PopupItem.of(R.string.adv_quit));
        return data;
    }

    @Override
    protected void onItemClick(PopupItem item) {
        this.dismiss();
        // The lock entry casts the host activity to BaseLockActivity, so this popup must be built
        // only with such an activity.
        if (item.getId() == R.string.lock_dialog_title) {
            ((BaseLockActivity) activity).showLockDialog();
        } else if (item.getId() == R.string.adv_quit) {
            // QuitTask runs only inside the callback handed to AdHelper.showAdThen, so quitting
            // waits until that helper calls back.
            AdHelper.showAdThen(this.activity, () -> {
                new QuitTask().execute();
            });
        }
    }
}

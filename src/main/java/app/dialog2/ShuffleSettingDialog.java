/*
 * Lets the user choose which of five list kinds show a shuffle button. Each ShuffleItem pairs a
 * title with an int key and starts with the selection MusicPreferences holds for that key; tapping
 * a row toggles item.selected in memory only. Toggles survive recreation through ObjectCache,
 * written in onSaveInstanceState and read back in loadItems. Only OK writes them through
 * saveSettings, which also sets the overall show flag and broadcasts ShuffleChangedEvent when
 * anything changed.
 */
package app.dialog2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.dialog.ActivityThemedDialog;

import app.ads2.MusicPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.theme.ThemeManager;

import com.lb.library.DensityUtil;
import app.util.ObjectCache;
import com.lb.library.ScreenUtil;

public class ShuffleSettingDialog extends ActivityThemedDialog implements View.OnClickListener {

    private ShuffleSettingAdapter adapter;

    /**
     * Empty event dispatched only when saveSettings finds at least one changed key.
     */
    public static class ShuffleChangedEvent {
    }

    public static ShuffleSettingDialog newInstance() {
        return new ShuffleSettingDialog();
    }

    /**
     * selected is the working toggle the row holder edits. value is the key passed to the
     * preference getter and setters.
     */
    private static class ShuffleItem {
        int titleRes;
        boolean selected;
        int value;

        public ShuffleItem(int titleRes, int value) {
            this.titleRes = titleRes;
            this.value = value;
            selected = MusicPreferences.getInstance().isShowShuffleButton(value);
        }
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // Tablets use the base height. On phones the estimate is 24*17 dp plus 20 dp plus 20 px,
        // and it caps the height at two thirds of the screen only when it exceeds that. For
        // example, at density 2 the estimate is 816+40+20=876 px; on a 1200 px screen the cap is
        // 800, so the method returns 800.
        if (ScreenUtil.isTablet(activity)) {
            return super.getDialogHeight(configuration);
        }
        int height = DensityUtil.dp2px(activity, 24 * 17) + DensityUtil.dp2px(activity, 20) + 20;
        int maxHeight = ScreenUtil.getScreenHeight(activity) * 2 / 3;
        return height > maxHeight ? maxHeight : super.getDialogHeight(configuration);
    }

    private List loadItems(Bundle savedState) {
        List list = null;
        if (savedState != null) {
            // A cached list is reused only when it holds exactly five entries. Otherwise items are
            // rebuilt from preferences, dropping unsaved toggles.
            list = (List) ObjectCache.get("DialogShuffleSettingItems", true);
        }
        // The order of the adds fixes the row order, and each key here is what saveSettings later
        // passes back to preferences.
        if (list == null || list.size() != 5) {
            list = new ArrayList();
            list.add(new ShuffleItem(R.string.tracks, -1));
            list.add(new ShuffleItem(R.string.albums, -5));
            list.add(new ShuffleItem(R.string.artists, -4));
            list.add(new ShuffleItem(R.string.genres, -8));
            list.add(new ShuffleItem(R.string.folders, -6));
        }
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shuffle_setting, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.shuffle_setting_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new ShuffleSettingAdapter(inflater, loadItems(savedInstanceState));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // The theme is applied to the inflated tree here; rows are themed separately in
        // onBindViewHolder because they are inflated later.
        ThemeManager.getInstance().applyTheme(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live item objects, including unsaved toggles, for loadItems to reuse after
        // recreation.
        ObjectCache.put("DialogShuffleSettingItems", adapter.items);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            // The dialog is dismissed first, and the settings are then saved synchronously in the
            // same call.
            dismiss();
            saveSettings();
        }
    }

    private void saveSettings() {
        boolean changed = false;
        boolean anySelected = false;
        Iterator it = adapter.items.iterator();
        while (it.hasNext()) {
            ShuffleItem item = (ShuffleItem) it.next();
            // Only keys whose toggle differs from the stored value are written, and changed
            // records whether any key was written.
            if (item.selected != MusicPreferences.getInstance().isShowShuffleButton(item.value)) {
                changed = true;
                MusicPreferences.getInstance().setShowShuffleButtonAt(item.value, item.selected);
            }
            if (item.selected) {
                anySelected = true;
            }
        }
        // The overall flag follows whether any toggle is on, so turning all five off writes false;
        // the flag is rewritten only when some key changed.
        if (changed) {
            if (anySelected) {
                MusicPreferences.getInstance().setShowShuffleButton(true);
            } else {
                MusicPreferences.getInstance().setShowShuffleButton(false);
            }
            AudioController.getInstance().dispatchEvent(new ShuffleChangedEvent());
        }
    }

    private class ShuffleItemHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView image;
        TextView text;
        ShuffleItem item;

        ShuffleItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.shuffle_setting_item_image);
            text = (TextView) itemView.findViewById(R.id.shuffle_setting_item_text);
            itemView.setOnClickListener(this);
        }

        /**
         * Row state is taken from the item on every bind, so a recycled holder shows the item it
         * now holds.
         */
        void bind(ShuffleItem item) {
            this.item = item;
            text.setText(item.titleRes);
            image.setSelected(item.selected);
        }

        public void onClick(View v) {
            // Flips the image's state and copies it into the item, so the choice survives
            // rebinding and is what saveSettings reads.
            boolean selected = !image.isSelected();
            image.setSelected(selected);
            item.selected = selected;
        }
    }

    private class ShuffleSettingAdapter
            extends RecyclerView.Adapter {

        List items;
        LayoutInflater inflater;

        ShuffleSettingAdapter(LayoutInflater inflater, List items) {
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public ShuffleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShuffleItemHolder(
                    inflater.inflate(R.layout.dialog_shuffle_setting_item, parent, false));
        }

        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ShuffleItemHolder itemHolder = (ShuffleItemHolder) holder;
            ThemeManager.getInstance().applyTheme(itemHolder.itemView);
            itemHolder.bind((ShuffleItem) items.get(position));
        }
    }
}

/*
 * Dialog that lists saved playlist backups and restores the one tapped. onCreateContentView shows
 * a loading tip, asks BackupManager for the backups, and in the callback fills the adapter and
 * changes the tip to an empty-list message or clears it. A tap dismisses the dialog before handing
 * the PlaylistItem to BackupManager.restore with the dialog's context.
 */
package app.dialog2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import java.util.List;

import app.dialog.MusicDialogFragment;
import app.ui.adapter.PickerBaseAdapter;

import app.theme.ThemeManager;
import app.theme.Theme;

import app.util.DateUtil;
import app.util.DrawableUtil;

import app.backup.BackupManager;
import app.backup.PlaylistItem;

import app.ads2.MusicSetUtil;

public class RecoveryListDialog extends MusicDialogFragment {
    private RecoveryAdapter adapter;
    private TextView tipView;

    public static RecoveryListDialog newInstance() {
        return new RecoveryListDialog();
    }

    @Override
    protected int getDialogHeight(Configuration newConfig) {
        // Wrap content lets the dialog grow with the row count instead of taking a fixed height.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recovery_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recovery_recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new RecoveryAdapter(inflater);
        adapter.setOnItemClickListener((object, itemView, position) -> {
            dismiss();
            BackupManager.getInstance().restore(context, (PlaylistItem) object);
        });
        recyclerView.setAdapter(adapter);
        tipView = view.findViewById(R.id.recovery_tip_view);
        tipView.setText(R.string.common_loading);

        // The tip is chosen from adapter.getItemCount() after setItems, so zero backups show the
        // empty-backup text and any backups clear the tip.
        BackupManager.getInstance().loadBackups(backups -> {
            adapter.setItems((List) backups);
            if (adapter.getItemCount() == 0) {
                tipView.setText(R.string.list_backup_empty);
            } else {
                tipView.setText("");
            }
        });
        return view;
    }

    static class RecoveryAdapter extends PickerBaseAdapter {
        public RecoveryAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        public RecoveryViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
            return new RecoveryViewHolder(this, inflater.inflate(R.layout.dialog_recovery_list_item, view, false));
        }

    }

    static class RecoveryViewHolder extends PickerBaseAdapter.PickerBaseViewHolder {
        private final TextView titleView;
        private final TextView dateView;
        private final TextView descView;

        public RecoveryViewHolder(PickerBaseAdapter adapter, View itemView) {
            super(adapter, itemView);
            titleView = itemView.findViewById(R.id.item_title);
            dateView = itemView.findViewById(R.id.item_date);
            descView = itemView.findViewById(R.id.item_des);
            // Colors come from the theme that is current when the holder is built; holders are not
            // restyled here on a later theme change.
            Theme theme = ThemeManager.getInstance().getTheme();
            titleView.setTextColor(theme.getTextColor());
            dateView.setTextColor(theme.getTextColor());
            descView.setTextColor(theme.getTextColor());
            // A color of 0 is fully transparent, so the row only shows the ripple in the theme's
            // selector color when tapped.
            itemView.setBackground(DrawableUtil.createRippleDrawable(0, theme.getSelectorColor()));
        }

        @Override
        public void recycle() {

        }

        @Override
        public void bind(Object object) {
            // Casts to PlaylistItem, so the adapter must hold only backup items.
            bind((PlaylistItem) object);
        }

        public void bind(PlaylistItem item) {
            titleView.setText(item.getTitle());
            // The backup time is shown as a year-month-day date, and the stats line comes from
            // MusicSetUtil.
            dateView.setText(DateUtil.format(item.getTime(), "yyyy-MM-dd"));
            descView.setText(MusicSetUtil.formatPlaylistStats(item));
        }
    }
}

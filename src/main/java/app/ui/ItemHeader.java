/*
 * Header for grouped lists chosen by a negative type code. It shows a count with a title picked
 * from the type, opens a sort dialog, and for types -5, -4 and -8 offers a view-as toggle stored
 * in MusicPreferences and announced through a ViewModeEvent. The header stays hidden until
 * setCount shows it.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import app.ads2.MusicPreferences;

import app.audio.control.AudioController;

import app.dialog2.MusicSortDialog;

import com.prisario.music.activity.base.BaseActivity;

import app.event.ViewModeEvent;

public class ItemHeader extends ListHeader {
    private final BaseActivity activity;
    private final TextView countView;
    private final String title;
    private final int type;
    private final View view;

    public ItemHeader(BaseActivity activity, ViewGroup viewGroup, int type) {
        this.activity = activity;
        this.type = type;
        View inflate = activity.getLayoutInflater().inflate(R.layout.fragment_item_header, viewGroup, false);
        this.view = inflate;
        inflate.setVisibility(View.GONE);
        this.countView = (TextView) inflate.findViewById(R.id.count);
        View sortButton = inflate.findViewById(R.id.sort);
        sortButton.setVisibility(View.VISIBLE);
        sortButton.setOnClickListener(v ->
                MusicSortDialog.newInstance(this.type).show(activity.getSupportFragmentManager(), (String) null));
        final View viewAsButton = inflate.findViewById(R.id.view_as);
        // Only the types titled albums, artists and genres get the view-as toggle.
        if (type == -5 || type == -4 || type == -8) {
            viewAsButton.setSelected(MusicPreferences.getInstance().getViewAs(type) == 0);
            viewAsButton.setVisibility(View.VISIBLE);
            viewAsButton.setOnClickListener(v -> {
                // Toggles between the two view modes
                int newMode = (MusicPreferences.getInstance().getViewAs(this.type) + 1) % 2;
                viewAsButton.setSelected(newMode == 0);
                MusicPreferences.getInstance().setViewAs(this.type, newMode);
                AudioController.getInstance().dispatchEvent(new ViewModeEvent(this.type));
            });
        }
        if (type == -5) {
            this.title = activity.getString(R.string.albums);
        } else if (type == -4) {
            this.title = activity.getString(R.string.artists);
        } else if (type == -8) {
            this.title = activity.getString(R.string.genres);
        } else if (type == -6) {
            this.title = activity.getString(R.string.folders);
        } else {
            // Any other type falls back to the literal word "items".
            this.title = "items";
        }
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public void setCount(int count) {
        // Type -6 stays visible even with a count of zero, for example "0 folders"; other types
        // hide on zero or less.
        if (this.type != -6 && count <= 0) {
            this.view.setVisibility(View.GONE);
            return;
        }
        this.view.setVisibility(View.VISIBLE);
        TextView textView = this.countView;
        textView.setText(count + " " + this.title);
    }
}

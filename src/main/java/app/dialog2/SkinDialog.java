/*
 * Theme picker that lists the selected theme group's themes in a horizontal list. Unless the user
 * confirms with OK, it restores the theme that was active when the dialog opened.
 * onCreateContentView records originalTheme and marks it current in the adapter before loading
 * themes, and onDismiss compares the adapter's current theme with it.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.dialog.MusicDialogFragment;
import app.ui.adapter.ThemeListAdapter;

import com.prisario.music.model.theme.PictureColorTheme;

import java.util.Arrays;
import java.util.List;

import app.theme.ThemeManager;
import app.theme.Theme;

import com.lb.library.DensityUtil;
import app.util.ListUtils;

import app.skin.model.ThemeGroup;

import app.download.DownloadManager;

public class SkinDialog extends MusicDialogFragment implements View.OnClickListener {
    private ThemeListAdapter adapter;
    private PictureColorTheme originalTheme;
    private boolean confirmed = false;


    private void loadThemes() {
        ThemeManager.getInstance().loadThemes(context, true, result -> {
            // Only a result code of 1 fills the list, using the group flagged as selected; if no
            // group is selected, the list stays empty.
            if (result.getCode() == 1) {
                ThemeGroup group = (ThemeGroup) ListUtils.find((List) result.getData(), item -> ((ThemeGroup) item).isSelected());
                if (group != null) {
                    adapter.setThemes(group.getThemes());
                }
            }
        });
    }

    @Override
    protected Drawable getDialogBackground() {
        // The cast requires the active theme to be a PictureColorTheme.
        return ((PictureColorTheme) ThemeManager.getInstance().getTheme()).getDialogBackground();
    }

    @Override
    public void updateTheme(Theme theme) {
        // The adapter is null until the content view has been built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.updateTheme(theme);
        
    }

    @Override
    protected float[] getCornerRadii() {
        float[] r = new float[8];
        Arrays.fill(r, 0, 4, DensityUtil.dp2px(context, 16f));
        return r;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_skin, null);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new ThemeListAdapter(context);
        recyclerView.setAdapter(adapter);
        originalTheme = (PictureColorTheme) ThemeManager.getInstance().getTheme();
        adapter.setCurrentTheme(originalTheme);
        loadThemes();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only OK sets confirmed; Cancel, back or any other dismissal leaves it false, so
        // onDismiss reverts the theme.
        confirmed = v.getId() == R.id.dialog_button_ok;
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending downloads are cancelled once the view is gone.
        DownloadManager.cancelAll();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!confirmed) {
            PictureColorTheme theme = adapter.getCurrentTheme();
            // Reverts only when the adapter's theme differs from the one saved at open, so an
            // unchanged pick causes no extra theme change.
            if (theme != null && !theme.equals(originalTheme)) {
                ThemeManager.getInstance().setTheme(originalTheme);
            }
        }
    }
}

/*
 * Lays the preset accent colours out as a five-column grid of round swatches inside an
 * activity-themed dialog. The adapter receives the theme colour once, when the view is built, and
 * marks the swatch equal to it. A tap hands that swatch's colour to onColorClicked, which closes
 * the dialog and passes the colour to ThemeManager.
 */
package app.dialog2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.lb.library.DensityUtil;

import app.dialog.ActivityThemedDialog;
import app.theme.ThemeManager;
import app.util.DrawableUtil;

/**
 * Picks the accent colour from the preset colours. Tapping a swatch applies it at once and closes
 * the dialog; the colour in force carries a check mark.
 */
public class AccentColorDialog extends ActivityThemedDialog {
    /**
     * Swatches per grid row; when the preset count is not a multiple of five, the last row is
     * shorter.
     */
    private static final int COLUMNS = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_accent_color, null);
        RecyclerView recyclerView = view.findViewById(R.id.accent_color_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, COLUMNS));
        // The current colour is read once here, so the check mark reflects the theme as it was on
        // opening; a theme colour that is not among the presets leaves every swatch unmarked.
        recyclerView.setAdapter(new ColorAdapter(ThemeManager.getInstance().getTheme().getThemeColor()));
        return view;
    }

    private void onColorClicked(int color) {
        dismiss();
        ThemeManager.getInstance().applyThemeColor(color);
    }

    private class ColorAdapter extends RecyclerView.Adapter<ColorHolder> {
        private final int currentColor;

        ColorAdapter(int currentColor) {
            this.currentColor = currentColor;
        }

        @NonNull
        @Override
        public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each swatch is a bare ImageView, 40dp square with 8dp on every side, so a cell needs
            // 56dp; CENTER keeps the check icon at its own size, and the white filter tints it
            // over any swatch colour.
            ImageView swatch = new ImageView(parent.getContext());
            int size = DensityUtil.dp2px(parent.getContext(), 40);
            int margin = DensityUtil.dp2px(parent.getContext(), 8);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            swatch.setScaleType(ImageView.ScaleType.CENTER);
            swatch.setColorFilter(Color.WHITE);
            return new ColorHolder(swatch);
        }

        @Override
        public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
            int color = ThemeManager.presetColors[position];
            ImageView swatch = (ImageView) holder.itemView;
            swatch.setBackground(DrawableUtil.createOvalDrawable(color, 0x33000000));
            // Resource 0 clears the image, so a recycled holder that showed the check for another
            // colour does not keep it.
            swatch.setImageResource(color == currentColor ? R.drawable.vector_color_check : 0);
            // The listener captures this position's colour; rebinding the holder replaces it.
            swatch.setOnClickListener(v -> onColorClicked(color));
        }

        @Override
        public int getItemCount() {
            return ThemeManager.presetColors.length;
        }
    }

    private static class ColorHolder extends RecyclerView.ViewHolder {
        ColorHolder(View itemView) {
            super(itemView);
        }
    }
}

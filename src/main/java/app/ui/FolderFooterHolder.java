/*
 * Footer row for the folder list with a scan button that opens ScanMusicActivity. It themes its
 * own parts: applyTheme passes the holder to ThemeManager, which calls back into applyThemeAttr.
 */
package app.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.ScanMusicActivity;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

import com.lb.library.DensityUtil;
import app.util.DrawableUtil;

public class FolderFooterHolder extends RecyclerView.ViewHolder implements ThemeAware, View.OnClickListener {
    public FolderFooterHolder(View view) {
        super(view);
        view.findViewById(R.id.folder_footer_scan).setOnClickListener(this);
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        // Each recognised tag picks colours by light or dark theme and returns true; any other tag
        // returns false and is left to other handling.
        if ("folderFootDes".equals(tag)) {
            ((TextView) view).setTextColor(theme.isLightTheme() ? 1711276032 : -2130706433);
            return true;
        }
        if ("folderFootScanBg".equals(tag)) {
            // The corner radius is 100 dp converted to pixels for the view's density.
            view.setBackground(DrawableUtil.createRoundRect(theme.isLightTheme() ? 218103808 : 452984831,
                    !theme.isLightTheme() ? 654311423 : 218103808, DensityUtil.dp2px(view.getContext(), 100.0f)));
            return true;
        }
        if ("folderFootScanIcon".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            return true;
        }
        if ("folderFootScanText".equals(tag)) {
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return false;
    }

    public void applyTheme(Theme theme) {
        ThemeManager.getInstance().applyTheme(itemView, theme, this);
    }

    @Override
    public void onClick(View v) {
        // Casts the click context to Activity, so the footer must be inflated with an activity
        // context.
        ScanMusicActivity.open((Activity) v.getContext(), true);
    }
}

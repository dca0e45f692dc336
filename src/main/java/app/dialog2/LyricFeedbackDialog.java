/*
 * Offers two lyric feedback choices. Clicking either one dismisses the dialog and shows a success
 * toast, and the click handler does nothing else with the choice. Its only theming is a rounded
 * item background.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import app.theme.Theme;

import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

import app.dialog.MusicDialogFragment;

public class LyricFeedbackDialog extends MusicDialogFragment implements View.OnClickListener {

    public static LyricFeedbackDialog newInstance() {
        return new LyricFeedbackDialog();
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object themeAttr, View view) {
        if ("dialogItem".equals(themeAttr)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                // Items get a 2 dp corner radius, converted to pixels for the current density. The
                // fill is picked by light or dark theme, and the theme's ripple color is added.
                int radius = DensityUtil.dp2px(view.getContext(), 2.0f);
                ViewUtil.setBackground(view, DrawableUtil.createRoundRect(theme.isLightTheme() ? (0x0D000000) : (0x0DFFFFFF), theme.getRippleColor(), radius));
            }
            return true;
        }
        return super.applyThemeAttr(theme, themeAttr, view);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_lyric_feedback, null);
        root.findViewById(R.id.lyric_feedback_1).setOnClickListener(this);
        root.findViewById(R.id.lyric_feedback_2).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Both options share this handler, which does not check which view was clicked.
        dismiss();
        ToastUtil.show(v.getContext(), R.string.lyric_feedback_succeed);
    }

}

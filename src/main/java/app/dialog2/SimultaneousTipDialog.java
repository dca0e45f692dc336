/*
 * Shows a tip about simultaneous playback whose text depends on whether Bluetooth is connected;
 * the OK button closes it. Theming colors the OK button and the top image area. onThemeChanged
 * sets the title image's square from the darkTheme field.
 */
package app.dialog2;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.square.SquareImageView;
import com.prisario.music.view.square.SquareHelper;

import app.theme.Theme;

import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.ViewUtil;
import app.util.BluetoothUtil;

import corner.ViewRadiusUtil;

import app.dialog.ActivityThemedDialog;

public class SimultaneousTipDialog extends ActivityThemedDialog implements View.OnClickListener {
    private SquareImageView titleImage;

    public static SimultaneousTipDialog newInstance() {
        SimultaneousTipDialog dialog = new SimultaneousTipDialog();
        return dialog;
    }

    @Override
    protected void onThemeChanged(boolean isDark) {
        if (titleImage != null) {
            titleImage.setSquare(SquareHelper.withAlpha(0, darkTheme ? 0.24f : 0.3f));
        }
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object themeAttr, View view) {
        if ("dialogButtonOK".equals(themeAttr)) {
            // A 1000 dp corner radius is far larger than the button's size.
            int radius = DensityUtil.dp2px(view.getContext(), 1000.0f);
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(theme.getThemeColor(), 0x1AFFFFFF, radius));
            return true;
        } else if ("dialogImage".equals(themeAttr)) {
            int radius = DensityUtil.dp2px(view.getContext(), 12.0f);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(theme.getThemeColor());
            // GradientDrawable takes x/y radius pairs in top-left, top-right, bottom-right,
            // bottom-left order, so only the top two corners are rounded, 12 dp each.
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            ViewUtil.setBackground(view, drawable);
            return true;
        }
        return super.applyThemeAttr(theme, themeAttr, view);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_simultaneous_tip, null);
        ViewRadiusUtil.setRadius(view, DensityUtil.dp2px(activity, 12.0f));
        titleImage = view.findViewById(R.id.dialog_title);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // With Bluetooth connected, the message is a numbered two-line list of both strings.
        // Otherwise only the second string is shown, with no number.
        String msg = BluetoothUtil.isBluetoothConnected() ?
                "1、" + ((BaseActivity) activity).getString(R.string.simultaneous_play_dialog_msg_1)
                        + "\n2、" + ((BaseActivity) activity).getString(R.string.simultaneous_play_dialog_msg_2) :
                ((BaseActivity) activity).getString(R.string.simultaneous_play_dialog_msg_2);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(msg);
        // Called here because titleImage is only assigned above, so any earlier onThemeChanged
        // call found it null.
        onThemeChanged(darkTheme);
        return view;
    }
}

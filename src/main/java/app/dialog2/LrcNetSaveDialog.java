/*
 * Bottom dialog that shows fetched lyric text in an editable field and, on confirm, passes the
 * edited text to the host search activity. newInstance stores the text in ObjectCache under a
 * fixed key and attaches an empty Bundle. onCreateContentView reads the text back only when
 * arguments exist, so the dialog must be created through newInstance. Theme hooks style the field
 * and the two rounded buttons, and touches on the lyric scroller pause dialog dragging so that
 * scrolling does not move the sheet.
 */
package app.dialog2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.view.LyricScrollView;

import java.util.Arrays;

import app.theme.Theme;

import app.dialog.MusicDialogFragment;

import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.EditTextUtils;
import app.util.ObjectCache;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

public class LrcNetSaveDialog extends MusicDialogFragment implements View.OnClickListener {
    private EditText inputView;
    private String lyricContent;

    public static LrcNetSaveDialog newInstance(String lyricContent) {
        LrcNetSaveDialog dialog = new LrcNetSaveDialog();
        Bundle bundle = new Bundle();
        // The text goes into the cache rather than the Bundle; the empty Bundle only marks that
        // arguments were set.
        ObjectCache.put("DialogLyricNetSave_lyricContent", lyricContent);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object key, View view) {
        // Each branch handles one theme key and returns true to skip the default styling; unknown
        // keys fall through to the superclass.
        if ("dialogEditText".equals(key)) {
            EditText editText = (EditText) view;
            editText.setTextColor(theme.getTextColor());
            editText.setHintTextColor(theme.getHintColor());
            editText.setHintTextColor(theme.isLightTheme() ? 0x4d000000 : 0x4dffffff);
            ViewUtil.setBackground(view, new ColorDrawable(Color.TRANSPARENT));
            return true;
        } else if ("dialogEditTextBackground".equals(key)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(DensityUtil.dp2px(view.getContext(), 1.5f), theme.isLightTheme() ? 0x1a000000 : 0x26ffffff);
            drawable.setCornerRadius(DensityUtil.dp2px(view.getContext(), 8f));
            ViewUtil.setBackground(view, drawable);
            return true;
        } else if ("dialogButtonCancel".equals(key)) {
            int strokeColor = theme.isLightTheme() ? 0x1a000000 : 0x1affffff;
            int selectedColor = theme.isLightTheme() ? 0x0d000000 : 0x33ffffff;
            int cornerSize = DensityUtil.dp2px(view.getContext(), 48f);
            int textColor = theme.isLightTheme() ? 0x8a000000 : 0xffffffff;
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(selectedColor, strokeColor, cornerSize));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            }
            return true;
        } else if ("dialogButtonImport".equals(key)) {
            int cornerSize = DensityUtil.dp2px(view.getContext(), 48f);
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(theme.getThemeColor(), 0x1affffff, cornerSize));
            return true;
        }
        return super.applyThemeAttr(theme, key, view);
    }

    @Override
    protected float[] getCornerRadii() {
        float[] r = new float[8];
        // Only the first four of the eight radii are set, which in the x/y-pair corner order
        // GradientDrawable uses rounds the top two corners by 16 dp and leaves the bottom corners
        // square.
        Arrays.fill(r, 0, 4, DensityUtil.dp2px(context, 16f));
        return r;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            lyricContent = (String) ObjectCache.get("DialogLyricNetSave_lyricContent", true);
        }
        View view = inflater.inflate(R.layout.dialog_lrc_net_save, null);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        LyricScrollView lyricScrollView = view.findViewById(R.id.lrc_edit_scroll_view);
        // Caps the scroller at 52% of screen height so the buttons stay reachable; for example, a
        // 2000 px screen gives a cap of 1040 px.
        lyricScrollView.setMaxHeight((int) (ScreenUtil.getScreenHeight(context) * 0.52f));
        // Dragging is turned off on ACTION_DOWN and back on at UP or CANCEL, so a gesture that
        // starts in the lyrics scrolls them instead of dragging the dialog.
        lyricScrollView.setOnDispatchTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                setDraggable(false);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                setDraggable(true);
            }
        });

        inputView = view.findViewById(R.id.lrc_edit_input);
        inputView.setText(lyricContent);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok: {
                String s = EditTextUtils.getText(inputView, true);
                // Empty input shows an error toast and keeps the dialog open.
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.show(context, R.string.equalizer_edit_input_error, Toast.LENGTH_SHORT);
                } else {
                    // The dialog is dismissed first and then context is cast, so the host must be
                    // ActivityLrcNetSearch or the cast throws.
                    dismiss();
                    ((ActivityLrcNetSearch) context).startSearch(s);
                }
                break;
            }
            case R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to the field each time the dialog resumes; with SOFT_INPUT_ADJUST_RESIZE the
        // window resizes when the keyboard is shown.
        inputView.requestFocus();
    }
}

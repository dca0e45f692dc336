package com.prisario.music.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import audioplayer.free.music.player.R;

import app.desklyric.DeskLyricManager;
import app.permission.LockScreenPermission;

/**
 * The desktop lyrics switch. It shows the setting, which is on only with the permission to draw
 * over other apps; turning it on without that permission asks for it under request code 20.
 */
public class PreferenceDeskLrcItemView extends PreferenceItemView {

    public PreferenceDeskLrcItemView(Context context) {
        this(context, null);
    }

    public PreferenceDeskLrcItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSelectBox().setVisibility(VISIBLE);
        setOnClickListener(v -> {
            if (DeskLyricManager.getInstance().isEnabled()) {
                DeskLyricManager.getInstance().setEnabled(false);
            } else if (LockScreenPermission.hasPermission(getContext())) {
                DeskLyricManager.getInstance().setEnabled(true);
            } else {
                LockScreenPermission.requestPermission(getActivity(),
                        getContext().getString(R.string.float_window_permission_tip), 20);
            }
            refresh();
        });
        refresh();
    }

    private Activity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * Shows the current setting.
     */
    public void refresh() {
        setSelected(DeskLyricManager.getInstance().isEnabled() && LockScreenPermission.hasPermission(getContext()));
    }
}

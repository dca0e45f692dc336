/*
 * Small menu for one PictureColorTheme, passed in as a Parcelable under colorTheme. Its single
 * listened button dismisses the menu and hands the theme to the host ActivityTheme's
 * saveCurrentTheme.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import app.dialog.MusicDialogFragment;

public class SkinMenuDialog extends MusicDialogFragment implements View.OnClickListener {

    private PictureColorTheme theme;

    public static SkinMenuDialog newInstance(PictureColorTheme theme) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("colorTheme", theme);
        SkinMenuDialog dialog = new SkinMenuDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is dereferenced here, so the dialog must be created through newInstance.
        theme = getArguments().getParcelable("colorTheme");
        View view = inflater.inflate(R.layout.dialog_skin_menu, null);
        view.findViewById(R.id.skin_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed first and then context is called, which must be ActivityTheme or
        // the cast throws; a null theme skips the call.
        dismiss();
        if (v.getId() == R.id.skin_delete && theme != null) {
            ((ActivityTheme) context).saveCurrentTheme(theme);
        }
    }
}

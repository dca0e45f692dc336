/*
 * Connects two folder switches to the audio controller's event dispatch. Toggling "show hidden
 * folders" sends a HiddenFoldersEvent, and toggling "show directory" sends a DirectoryEvent. Each
 * event carries the new on/off state for whichever listeners receive it.
 */
package app.preference;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.event.DirectoryEvent;
import app.event.HiddenFoldersEvent;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

public class FolderPreferences extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener {
    public FolderPreferences(BaseActivity activity) {
        super(activity);
        PreferenceItemView itemView = activity.findViewById(R.id.preference_show_hidden_folders);
        itemView.setOnPreferenceChangedListener(this);
        itemView = activity.findViewById(R.id.preference_show_directory);
        itemView.setOnPreferenceChangedListener(this);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean isOn) {
        // Both switches share this one listener, so the row id picks the event type. Another id
        // reaching this method sends nothing.
        if (item.getId() == R.id.preference_show_hidden_folders) {
            AudioController.getInstance().dispatchEvent(new HiddenFoldersEvent(isOn));
        } else if (item.getId() == R.id.preference_show_directory) {
            AudioController.getInstance().dispatchEvent(new DirectoryEvent(isOn));
        }
    }
}

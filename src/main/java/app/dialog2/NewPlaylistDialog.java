/*
 * Collects a name and then either renames a set or creates a playlist, depending on an integer
 * target. The factories put the target in the arguments, plus the set for target 1 or, for other
 * targets, the song list through ObjectCache under DialogNewPlayList. onCreateView reads these
 * back, prefills the field with the current name or a free default, and shows the keyboard.
 * onClick checks the name, does the rename or creation, notifies AudioController of the playlist
 * change and dismisses. The three renamer filters rewrite album, artist or genre on matching songs
 * when a set with one of those ids is renamed.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import util.PlaylistManager;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.event.MusicSetRenamedEvent;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ActivityThemedDialog;

import app.theme.Theme;

import app.util.EditTextUtils;
import app.util.KeyboardUtils;
import app.util.ObjectCache;
import com.lb.library.ToastUtil;

import app.data.MusicDataManager;

/**
 * Name dialog. Target 1 renames the given set. Target 2 creates a playlist and adds the songs in
 * musicList to it. Target 0 creates a playlist and hands it back to the host.
 */
public class NewPlaylistDialog extends ActivityThemedDialog implements View.OnClickListener {
    /**
     * Songs for target 2, read from ObjectCache in onCreateView and put back in
     * onSaveInstanceState.
     */
    private List musicList;
    /**
     * The set being renamed for target 1; its name is changed in place after a successful rename.
     */
    private MusicSet musicSet;
    private EditText nameEdit;
    /**
     * Read from the arguments, 0 when absent.
     */
    private int target;

    /**
     * apply rewrites a song's album to newName and returns true only when that album equals
     * oldName; songs with another or null album are left as they are and give false. The index is
     * not used. oldName must not be null, since equals is called on it.
     */
    private static class AlbumRenamer implements PlaylistManager.MusicFilter {
        private final String newName;
        private final String oldName;

        @Override
        public boolean apply(Object obj, int index) {
            return renameAlbum((Music) obj, index);
        }

        public boolean renameAlbum(Music music, int index) {
            if (!oldName.equals(music.getAlbum())) {
                return false;
            }
            music.setAlbum(newName);
            return true;
        }

        private AlbumRenamer(String oldName, String newName) {
            this.oldName = oldName;
            this.newName = newName;
        }
    }

    /**
     * Same rule as AlbumRenamer, applied to the artist field.
     */
    private static class ArtistRenamer implements PlaylistManager.MusicFilter {
        private final String newName;
        private final String oldName;

        @Override
        public boolean apply(Object obj, int index) {
            return renameArtist((Music) obj, index);
        }

        public boolean renameArtist(Music music, int index) {
            if (!oldName.equals(music.getArtist())) {
                return false;
            }
            music.setArtist(newName);
            return true;
        }

        private ArtistRenamer(String oldName, String newName) {
            this.oldName = oldName;
            this.newName = newName;
        }
    }

    /**
     * Same rule as AlbumRenamer, applied to the genre field.
     */
    private static class GenreRenamer implements PlaylistManager.MusicFilter {
        private final String newName;
        private final String oldName;

        @Override
        public boolean apply(Object obj, int index) {
            return renameGenre((Music) obj, index);
        }

        private GenreRenamer(String oldName, String newName) {
            this.oldName = oldName;
            this.newName = newName;
        }

        public boolean renameGenre(Music music, int index) {
            if (!oldName.equals(music.getGenre())) {
                return false;
            }
            music.setGenre(newName);
            return true;
        }
    }

    public static NewPlaylistDialog newInstance(int target) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Only target 1 keeps the set itself. Any other target looks up the set's songs now through
     * MusicDataManager and goes through newInstanceWithMusics, so the dialog never holds the set
     * in that case.
     */
    public static NewPlaylistDialog newInstanceForSet(MusicSet musicSet, int target) {
        if (target != 1) {
            return newInstanceWithMusics(MusicDataManager.getInstance().getMusicList(musicSet), target);
        }
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        bundle.putParcelable("set", musicSet);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The list goes into ObjectCache, not the bundle; onCreateView reads it back under the same
     * key.
     */
    public static NewPlaylistDialog newInstanceWithMusics(List musics, int target) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        ObjectCache.put("DialogNewPlayList", musics);
        bundle.putInt("target", target);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getDialogStyle() {
        return 37;
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object obj, View view) {
        // The name field is colored with the primary text color and the theme color.
        if ("dialogEditText".equals(obj)) {
            EditTextUtils.setColors((EditText) view, theme.getPrimaryTextColor(), theme.getThemeColor());
            return true;
        } else {
            return super.applyThemeAttr(theme, obj, view);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_button_ok) {
            // Checks run in order: an empty name shows an input error, and a name for which
            // isPlaylistExists is true shows name_exist. Only after both pass is anything written;
            // on either error the dialog stays open.
            String name = EditTextUtils.getText(nameEdit, false);
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(activity, R.string.equalizer_edit_input_error);
            } else if (MusicDataManager.getInstance().isPlaylistExists(name)) {
                ToastUtil.show(activity, R.string.name_exist);
            } else {
                if (1 == target) {
                    // The copy is taken before renameMusicSet and setName change this.musicSet, so
                    // it keeps the old name. Example: renaming a set with id -8 from Rock to Pop
                    // builds GenreRenamer("Rock", "Pop"), and the event gets the old copy and the
                    // renamed set.
                    MusicSet musicSet = new MusicSet();
                    musicSet.copyFrom(this.musicSet);
                    MusicDataManager.getInstance().renameMusicSet(this.musicSet, name);
                    this.musicSet.setName(name);
                    ToastUtil.show(activity, R.string.rename_success);
                    // Ids -5, -4 and -8 select the album, artist and genre renamers; any other id
                    // renames the set only.
                    if (musicSet.getId() == -5) {
                        AudioController.getInstance().updateMusicSource(new AlbumRenamer(musicSet.getName(), name), null);
                    } else if (musicSet.getId() == -4) {
                        AudioController.getInstance().updateMusicSource(new ArtistRenamer(musicSet.getName(), name), null);
                    } else if (musicSet.getId() == -8) {
                        AudioController.getInstance().updateMusicSource(new GenreRenamer(musicSet.getName(), name), null);
                    }
                    AudioController.getInstance().dispatchEvent(new MusicSetRenamedEvent(musicSet, this.musicSet));
                } else {
                    // Every target other than 1 creates the playlist first; targets other than 0
                    // and 2 stop there.
                    MusicSet playlist = MusicDataManager.getInstance().createPlaylist(name);
                    if (2 == target) {
                        boolean added = MusicDataManager.getInstance().addMusicsToSet(musicList, playlist);
                        // The toast follows addMusicsToSet's boolean result.
                        ToastUtil.show(activity, added ? R.string.succeed : R.string.list_contains_music);
                    } else if (target == 0) {
                        KeyboardUtils.hideKeyboard(nameEdit, activity);
                        // A playlist-select host receives the new set directly. Any other host
                        // gets it after a 100 ms post, through the launcher its BaseActivity
                        // returns for 100; the launch is skipped when that launcher is null.
                        if (activity instanceof ActivityPlaylistSelect) {
                            ((ActivityPlaylistSelect) activity).selectSet(playlist);
                        } else {
                            view.postDelayed(() -> {
                                ActivityResultLauncher launcher = ((BaseActivity) activity).getResultLauncher(100);
                                if (launcher != null) {
                                    launcher.launch(playlist);
                                }
                            }, 100);
                        }
                    }
                }
                // Reached after a rename or a creation, never after a validation error.
                AudioController.getInstance().notifyPlaylistUpdated();
                dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            // Without arguments, target stays 0 and musicSet stays null.
            target = getArguments().getInt("target", 0);
            musicSet = getArguments().getParcelable("set");
        }
        // Read for every target, although only target 2 uses the list.
        musicList = (List) ObjectCache.get("DialogNewPlayList", true);
        View inflate = layoutInflater.inflate(R.layout.dialog_new_playlist, null);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameEdit = (EditText) inflate.findViewById(R.id.new_playlist_edittext);
        // The name is limited to 120 characters.
        EditTextUtils.setMaxLength(nameEdit, 120);
        KeyboardUtils.showKeyboard(nameEdit, activity);
        // Target 1 requires musicSet and prefills the field with its current name.
        if (1 == target) {
            ((TextView) inflate.findViewById(R.id.new_playlist_title)).setText(R.string.list_rename);
            nameEdit.setText(musicSet.getName());
        } else {
            List playlists = MusicDataManager.getInstance().getPlaylists(true);
            ArrayList names = new ArrayList(playlists.size());
            for (MusicSet musicSet : (List<MusicSet>) playlists) {
                names.add(musicSet.getName());
            }
            // Suggest the first free "<new list> N" name.
            String string = ((BaseActivity) activity).getString(R.string.new_list);
            String prefix = string + " ";
            int i = 1;
            // Example: with playlists named "New list 1" and "New list 3", i stops at 2. Only
            // names from getPlaylists(true) are compared.
            while (names.contains(prefix + i)) {
                i++;
            }
            nameEdit.setText(string + " " + i);
        }
        ViewGroup content = (ViewGroup) ((BaseActivity) activity).findViewById(android.R.id.content);
        // Clearing focus on the activity content is posted, so it runs after the current
        // main-thread message finishes.
        content.post(new Runnable() {
            @Override
            public void run() {
                content.clearFocus();
            }
        });
        return inflate;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The keyboard is hidden on every dismissal, whether from OK, cancel or back.
        KeyboardUtils.hideKeyboard(nameEdit, activity);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Puts the list back so that onCreateView of a recreated dialog reads it again.
        ObjectCache.put("DialogNewPlayList", musicList);
    }
}

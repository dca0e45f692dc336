/*
 * Sort menu for one music collection type, built from the stored sort style and reverse flag, with
 * the user's choice written back to MusicPreferences. createMenuItems picks one builder, which
 * marks as checked the item matching the stored style. When an item is tapped, onMenuItemClick
 * dismisses the menu and the matching apply method maps the item's title resource to a style key
 * and reverse flag. Those go to a save method, which writes the preferences and calls
 * notifyPlaylistUpdated. The style strings compared in the builders must equal the ones passed by
 * the apply methods, or no item shows as checked.
 */
package app.dialog2;

import android.os.Bundle;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.activity.ActivityMusicSelect;

import java.util.ArrayList;
import java.util.List;

import app.ads2.MusicPreferences;

import app.dialog.BaseDialog;

/**
 * Sort menu chosen by musicSetId: -5 album, -4 artist, -6 songs, -8 genre, anything else playlist.
 * createMenuItems and onMenuItemClick must branch on the same ids in the same way.
 */
public class MusicSortDialog extends BaseSortDialog {
    /**
     * Set by readArguments; until then its default of 0 falls into the playlist branch.
     */
    private int musicSetId;

    /**
     * Title and reversed title both need the album key and are told apart by the reverse flag. The
     * other styles are checked whatever the flag is, and the reverse-all item is never checked.
     * For example, style year with reverse on checks only the year item.
     */
    private void addAlbumSortItems(List<BaseDialog.MenuItem2> items) {
        String sort = MusicPreferences.getInstance().getAlbumSortStyle();
        boolean reverse = MusicPreferences.getInstance().isAlbumSortReverse();
        items.add(SortItem.createChecked(R.string.sort_title, "album".equals(sort) && !reverse).withIcon(R.drawable.vector_menu_sort_a_z));
        items.add(SortItem.createChecked(R.string.sort_title_reverse, "album".equals(sort) && reverse).withIcon(R.drawable.vector_menu_sort_z_a));
        items.add(SortItem.createChecked(R.string.sort_year, "year".equals(sort)).withIcon(R.drawable.vector_menu_sort_year));
        items.add(SortItem.createChecked(R.string.sort_artist, "artist".equals(sort)).withIcon(R.drawable.vector_menu_sort_artist));
        items.add(SortItem.createChecked(R.string.sort_track_number, "music_count".equals(sort)).withIcon(R.drawable.vector_menu_sort_track_number));
        items.add(SortItem.createChecked(R.string.sort_add_time, "max(date)".equals(sort)).withIcon(R.drawable.vector_menu_sort_date));
        items.add(SortItem.create(R.string.sort_reverse_all).withIcon(R.drawable.vector_menu_sort_reverse));
    }

    private void addArtistSortItems(List<BaseDialog.MenuItem2> items) {
        String sort = MusicPreferences.getInstance().getArtistSortStyle();
        boolean reverse = MusicPreferences.getInstance().isArtistSortReverse();
        items.add(SortItem.createChecked(R.string.sort_title, "artist".equals(sort) && !reverse).withIcon(R.drawable.vector_menu_sort_a_z));
        items.add(SortItem.createChecked(R.string.sort_title_reverse, "artist".equals(sort) && reverse).withIcon(R.drawable.vector_menu_sort_z_a));
        items.add(SortItem.createChecked(R.string.sort_track_number, "music_count".equals(sort)).withIcon(R.drawable.vector_menu_sort_track_number));
        items.add(SortItem.createChecked(R.string.sort_album_number, "album_count".equals(sort)).withIcon(R.drawable.vector_menu_sort_album_number));
        items.add(SortItem.create(R.string.sort_reverse_all).withIcon(R.drawable.vector_menu_sort_reverse));
    }

    /**
     * Songs keep two separate sort settings, chosen by whether the host activity is
     * ActivityMusicSelect; saveSongSort applies the same test so reads and writes hit the same
     * setting.
     */
    private void addSongSortItems(List<BaseDialog.MenuItem2> items) {
        boolean fromMusicSelect = this.activity instanceof ActivityMusicSelect;
        String sort = MusicPreferences.getInstance().getFolderSortName(fromMusicSelect);
        boolean reverse = MusicPreferences.getInstance().isFolderSortReverseOf(fromMusicSelect);
        items.add(SortItem.createChecked(R.string.sort_title, "name".equals(sort) && !reverse).withIcon(R.drawable.vector_menu_sort_a_z));
        items.add(SortItem.createChecked(R.string.sort_title_reverse, "name".equals(sort) && reverse).withIcon(R.drawable.vector_menu_sort_z_a));
        items.add(SortItem.createChecked(R.string.sort_track_number, "amount".equals(sort)).withIcon(R.drawable.vector_menu_sort_track_number));
        items.add(SortItem.createChecked(R.string.sort_add_time, "date".equals(sort)).withIcon(R.drawable.vector_menu_sort_date));
        items.add(SortItem.create(R.string.sort_reverse_all).withIcon(R.drawable.vector_menu_sort_reverse));
    }

    private void addGenreSortItems(List<BaseDialog.MenuItem2> items) {
        // Raw keys with defaults genres and false, so with nothing stored the title item shows as
        // checked.
        String sort = MusicPreferences.getInstance().getString("genre_sort", "genres");
        boolean reverse = MusicPreferences.getInstance().getBoolean("genre_sort_reverse", false);
        items.add(SortItem.createChecked(R.string.sort_title, "genres".equals(sort) && !reverse).withIcon(R.drawable.vector_menu_sort_a_z));
        items.add(SortItem.createChecked(R.string.sort_title_reverse, "genres".equals(sort) && reverse).withIcon(R.drawable.vector_menu_sort_z_a));
        items.add(SortItem.createChecked(R.string.sort_track_number, "music_count".equals(sort)).withIcon(R.drawable.vector_menu_sort_track_number));
        items.add(SortItem.create(R.string.sort_reverse_all).withIcon(R.drawable.vector_menu_sort_reverse));
    }

    private void addPlaylistSortItems(List<BaseDialog.MenuItem2> items) {
        // Defaults to default with reverse off. The default item is checked whatever the reverse
        // flag is, and reverse-all can still flip that flag.
        String sort = MusicPreferences.getInstance().getString("playlist_sort", "default");
        boolean reverse = MusicPreferences.getInstance().getBoolean("playlist_sort_reverse", false);
        items.add(SortItem.createChecked(R.string.sort_default, "default".equals(sort)).withIcon(R.drawable.vector_menu_sort_playlist_default));
        items.add(SortItem.createChecked(R.string.sort_title, "name".equals(sort) && !reverse).withIcon(R.drawable.vector_menu_sort_a_z));
        items.add(SortItem.createChecked(R.string.sort_title_reverse, "name".equals(sort) && reverse).withIcon(R.drawable.vector_menu_sort_z_a));
        items.add(SortItem.createChecked(R.string.sort_add_time, "date".equals(sort)).withIcon(R.drawable.vector_menu_sort_date));
        items.add(SortItem.createChecked(R.string.sort_track_number, "amount".equals(sort)).withIcon(R.drawable.vector_menu_sort_track_number));
        items.add(SortItem.create(R.string.sort_reverse_all).withIcon(R.drawable.vector_menu_sort_reverse));
    }

    /**
     * Picking a style resets reverse to false, except for the reversed title item. Reverse-all
     * passes a null style to keep the current one and flips the stored flag: from year with
     * reverse off, it gives year with reverse on.
     */
    private void applyAlbumSort(BaseDialog.MenuItem2 item) {
        int id = item.getTitleRes();
        if (id == R.string.sort_title) {
            saveAlbumSort("album", false);
        } else if (id == R.string.sort_title_reverse) {
            saveAlbumSort("album", true);
        } else if (id == R.string.sort_year) {
            saveAlbumSort("year", false);
        } else if (id == R.string.sort_artist) {
            saveAlbumSort("artist", false);
        } else if (id == R.string.sort_track_number) {
            saveAlbumSort("music_count", false);
        } else if (id == R.string.sort_add_time) {
            saveAlbumSort("max(date)", false);
        } else if (id == R.string.sort_reverse_all) {
            saveAlbumSort(null, !MusicPreferences.getInstance().isAlbumSortReverse());
        }
    }

    /**
     * Same mapping as for albums, using the artist style keys and reverse flag.
     */
    private void applyArtistSort(BaseDialog.MenuItem2 item) {
        int id = item.getTitleRes();
        if (id == R.string.sort_title) {
            saveArtistSort("artist", false);
        } else if (id == R.string.sort_title_reverse) {
            saveArtistSort("artist", true);
        } else if (id == R.string.sort_track_number) {
            saveArtistSort("music_count", false);
        } else if (id == R.string.sort_album_number) {
            saveArtistSort("album_count", false);
        } else if (id == R.string.sort_reverse_all) {
            saveArtistSort(null, !MusicPreferences.getInstance().isArtistSortReverse());
        }
    }

    /**
     * Reverse-all reads the flag of the same activity-specific setting that saveSongSort writes.
     */
    private void applySongSort(BaseDialog.MenuItem2 item) {
        int id = item.getTitleRes();
        if (id == R.string.sort_title) {
            saveSongSort("name", false);
        } else if (id == R.string.sort_title_reverse) {
            saveSongSort("name", true);
        } else if (id == R.string.sort_track_number) {
            saveSongSort("amount", false);
        } else if (id == R.string.sort_add_time) {
            saveSongSort("date", false);
        } else if (id == R.string.sort_reverse_all) {
            saveSongSort(null, !MusicPreferences.getInstance().isFolderSortReverseOf(this.activity instanceof ActivityMusicSelect));
        }
    }

    private void applyGenreSort(BaseDialog.MenuItem2 item) {
        int id = item.getTitleRes();
        if (id == R.string.sort_title) {
            saveGenreSort("genres", false);
        } else if (id == R.string.sort_title_reverse) {
            saveGenreSort("genres", true);
        } else if (id == R.string.sort_track_number) {
            saveGenreSort("music_count", false);
        } else if (id == R.string.sort_reverse_all) {
            saveGenreSort(null, !MusicPreferences.getInstance().getBoolean("genre_sort_reverse", false));
        }
    }

    /**
     * Choosing default also resets reverse to false, like every other style choice here.
     */
    private void applyPlaylistSort(BaseDialog.MenuItem2 item) {
        int id = item.getTitleRes();
        if (id == R.string.sort_default) {
            savePlaylistSort("default", false);
        } else if (id == R.string.sort_title) {
            savePlaylistSort("name", false);
        } else if (id == R.string.sort_title_reverse) {
            savePlaylistSort("name", true);
        } else if (id == R.string.sort_track_number) {
            savePlaylistSort("amount", false);
        } else if (id == R.string.sort_add_time) {
            savePlaylistSort("date", false);
        } else if (id == R.string.sort_reverse_all) {
            savePlaylistSort(null, !MusicPreferences.getInstance().getBoolean("playlist_sort_reverse", false));
        }
    }

    /**
     * A null style leaves the stored style alone. The reverse flag is written every time, and then
     * the controller is notified.
     */
    private void saveAlbumSort(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().setAlbumSortStyle(style);
        }
        MusicPreferences.getInstance().setAlbumSortReverse(reverse);
        AudioController.getInstance().notifyPlaylistUpdated();
    }

    private void saveArtistSort(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().setArtistSortStyle(style);
        }
        MusicPreferences.getInstance().setArtistSortReverse(reverse);
        AudioController.getInstance().notifyPlaylistUpdated();
    }

    /**
     * Both writes use the same fromMusicSelect test as addSongSortItems, so the menu later reads
     * back what was saved here.
     */
    private void saveSongSort(String style, boolean reverse) {
        boolean fromMusicSelect = this.activity instanceof ActivityMusicSelect;
        if (style != null) {
            MusicPreferences.getInstance().setFolderSortStyle(style, fromMusicSelect);
        }
        MusicPreferences.getInstance().setFolderSortReverse(reverse, fromMusicSelect);
        AudioController.getInstance().notifyPlaylistUpdated();
    }

    /**
     * These raw keys must match the ones read in addGenreSortItems and applyGenreSort.
     */
    private void saveGenreSort(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().putString("genre_sort", style);
        }
        MusicPreferences.getInstance().putBoolean("genre_sort_reverse", reverse);
        AudioController.getInstance().notifyPlaylistUpdated();
    }

    /**
     * These raw keys must match the ones read in addPlaylistSortItems and applyPlaylistSort.
     */
    private void savePlaylistSort(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().putString("playlist_sort", style);
        }
        MusicPreferences.getInstance().putBoolean("playlist_sort_reverse", reverse);
        AudioController.getInstance().notifyPlaylistUpdated();
    }

    /**
     * songSetId is stored under musicSetId, the key readArguments reads.
     */
    public static MusicSortDialog newInstance(int songSetId) {
        MusicSortDialog dialog = new MusicSortDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("musicSetId", songSetId);
        dialog.setArguments(bundle);
        return dialog;
    }

	@Override
	protected List<BaseDialog.MenuItem2> createMenuItems() {
		// Any id other than -5, -4, -6 and -8 gets the playlist menu.
		List<BaseDialog.MenuItem2> menu = new ArrayList<>();
        if (musicSetId == -5) {// album
            addAlbumSortItems(menu);
            return menu;
        } else if (musicSetId == -4) {// artist
            addArtistSortItems(menu);
            return menu;
        } else if (musicSetId == -6) {
            addSongSortItems(menu);
            return menu;
        } else if (musicSetId == -8) {// genre
            addGenreSortItems(menu);
            return menu;
        }
        addPlaylistSortItems(menu); //playlist
        return menu;
	}

    @Override
    protected void onMenuItemClick(BaseDialog.MenuItem2 item) {
        // Dismisses before applying the choice; the allowing-state-loss variant does not throw if
        // the fragment's state has already been saved.
        dismissAllowingStateLoss();
        if (musicSetId == -5) { // album
            applyAlbumSort(item);
        } else if (musicSetId == -4) { // artist
            applyArtistSort(item);
        } else if (musicSetId == -6) {
            applySongSort(item);
        } else if (musicSetId == -8) { // genre
            applyGenreSort(item);
        } else {
            applyPlaylistSort(item);
        }
    }

	@Override
	public void readArguments(Bundle bundle) {
		// A missing key falls back to -5, the album menu.
		musicSetId = bundle.getInt("musicSetId", -5);
	}
}

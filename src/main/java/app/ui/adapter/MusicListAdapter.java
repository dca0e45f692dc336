/*
 * Lists hidden folders and hidden songs in one RecyclerView, with a counted header above each
 * section when both sections are non-empty. setData reads a HiddenData snapshot and derives the
 * section sizes that getItemCount, getItemViewType and onBindViewHolder all use, so it must run
 * before the list is shown and again after the data changes. Subclasses supply the cover images.
 * Tapping a row's menu button un-hides that folder or song on a background task and tells the
 * audio controller the playlist changed.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.Collection;
import java.util.List;

import app.data.BackgroundTask;
import app.data.MusicDataManager;
import app.model.HiddenData;
import app.audio.control.AudioController;
import app.theme.ThemeManager;
import app.util.ListUtils;

public abstract class MusicListAdapter extends RecyclerView.Adapter {


    protected final BaseActivity activity;
    /**
     * Source lists for binding; positions are mapped into them using the counts below.
     */
    protected HiddenData data;
    protected boolean hasSetHeader;
    protected boolean hasMusicHeader;
    /**
     * Rows in the folder section, including its header when headers are shown.
     */
    protected int musicSetCount;
    /**
     * Rows in the song section, including its header when headers are shown.
     */
    protected int musicCount;

    protected LayoutInflater inflater;

    public MusicListAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.inflater = this.activity.getLayoutInflater();
    }

    protected MusicViewHolder createMusicViewHolder(View itemView) {
        return new MusicViewHolder(itemView);
    }

    protected MusicSetViewHolder createMusicSetViewHolder(View itemView) {
        return new MusicSetViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return musicSetCount + musicCount;
    }

    // 0: set header, 1: music set, 2: music header, 3: music
    @Override
    public int getItemViewType(int position) {
        // With 2 folders, 3 songs and both headers, positions 0..2 are the folder section with 0
        // as its header, 3 is the song header and 4..6 are songs.
        if (position < musicSetCount) {
            return (position == 0 && hasMusicHeader && hasSetHeader) ? 0 : 1;
        }
        return (position == musicSetCount && hasMusicHeader && hasSetHeader) ? 2 : 3;
    }

    public void setData(HiddenData data) {
        this.data = data;
        // Raw section sizes; each section's header flag is set when it has items.
        int setSize = ListUtils.size((Collection) data.getMusicSets());
        musicSetCount = setSize;
        hasSetHeader = setSize > 0;
        int musicSize = ListUtils.size((Collection) data.getMusics());
        musicCount = musicSize;
        hasMusicHeader = musicSize > 0;
        // headers are shown only when both sections have items
        if (hasSetHeader && hasMusicHeader) {
            musicSetCount++;
        }
        // The song section also gains a row for its header, so getItemCount counts both headers.
        if (hasSetHeader && hasMusicHeader) {
            musicCount += 1;
        }
        // Full refresh, since the number and types of rows may all change.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = holder.getItemViewType();
        int index = position;
        // With headers, every position shifts back by one for the folder header; song indexes then
        // also subtract musicSetCount, which already counts that header. With 2 folders and 3
        // songs, position 1 reads folder 0, and position 4 gives index 3, minus 3, so song 0.
        if (hasSetHeader && hasMusicHeader) {
            index = position - 1;
        }
        // Header rows show their section size without the header row itself, so musicSetCount - 1
        // and musicCount - 1 give the folder and song counts.
        if (itemViewType == 1) {
            ((MusicSetViewHolder) holder).bind((MusicSet) ((List) data.getMusicSets()).get(index));
        } else if (itemViewType == 3) {
            ((MusicViewHolder) holder).bind((Music) ((List) data.getMusics()).get(index - musicSetCount));
        } else if (itemViewType == 0) {
            ((HeaderViewHolder) holder).setCount(musicSetCount - 1);
        } else if (itemViewType == 2) {
            ((HeaderViewHolder) holder).setCount(musicCount - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder r = null;
        if (viewType == 0) {
            r = new HeaderViewHolder(inflater.inflate(R.layout.activity_hidden_folders_set_header, parent, false));
        } else if (viewType == 1) {
            r = createMusicSetViewHolder(inflater.inflate(R.layout.activity_hidden_folders_item, parent, false));
        } else if (viewType == 2) {
            r = new HeaderViewHolder(inflater.inflate(R.layout.activity_hidden_folders_music_header, parent, false));
        } else {
            // Any other type, in practice 3, gets the song row layout.
            r = createMusicViewHolder(inflater.inflate(R.layout.activity_hidden_folders_music_item, parent, false));
        }
        // Theme attributes are applied once when the row is created, not on each bind.
        ThemeManager.getInstance().applyTheme(r.itemView, this.activity);
        return r;
    }

    /**
     * Subclasses decide how each song's cover is drawn into the row's album view.
     */
    protected abstract void loadMusicCover(ImageView imageView, Music music);

    protected abstract void loadMusicSetCover(ImageView imageView, MusicSet musicSet);

    public class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView albumView;
        ImageView menuButton;

        TextView titleView;
        TextView artistView;
        TextView descView;
        Music music;

        public MusicViewHolder(View itemView) {
            super(itemView);
            this.albumView = itemView.findViewById(R.id.music_item_album);
            this.menuButton = itemView.findViewById(R.id.music_item_menu);
            this.titleView = itemView.findViewById(R.id.music_item_title);
            this.artistView = itemView.findViewById(R.id.music_item_artist);
            this.descView = itemView.findViewById(R.id.music_item_des);
            // Only the menu button reacts; in this list it un-hides the song rather than opening a
            // menu.
            this.menuButton.setOnClickListener(this);
        }

        public void bind(Music music) {
            this.music = music;
            this.titleView.setText(music.getTitle());
            this.artistView.setText(music.getArtist());
            MusicListAdapter.this.loadMusicCover(this.albumView, music);
        }

        @Override
        public void onClick(View v) {
            if (v == this.menuButton) {
                BackgroundTask.execute(() -> {
                    // The song held by the holder at tap time is the one un-hidden, off the main
                    // thread, before the controller is told the playlist changed.
                    MusicDataManager.getInstance().setMusicHidden(this.music, false);
                    AudioController.getInstance().notifyPlaylistUpdated();
                });
            }
        }
    }

    public class MusicSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView albumView;
        ImageView menuButton;
        TextView titleView;
        TextView artistView;
        MusicSet musicSet;

        public MusicSetViewHolder(View itemView) {
            super(itemView);
            this.albumView = itemView.findViewById(R.id.music_item_album);
            this.menuButton = itemView.findViewById(R.id.music_item_menu);
            this.titleView = itemView.findViewById(R.id.music_item_title);
            this.artistView = itemView.findViewById(R.id.music_item_artist);
            this.menuButton.setOnClickListener(this);
        }

        public void bind(MusicSet musicSet) {
            this.musicSet = musicSet;
            // The title is the last path segment of the folder name, so "/storage/Music" shows
            // "Music"; the full name goes on the second line.
            this.titleView.setText(new File(this.musicSet.getName()).getName());
            this.artistView.setText(this.musicSet.getName());
            MusicListAdapter.this.loadMusicSetCover(this.albumView, musicSet);
        }

        @Override
        public void onClick(View v) {
            if (v == this.menuButton) {
                BackgroundTask.execute(() -> {
                    MusicDataManager.getInstance().setFolderHidden(this.musicSet, false);
                    AudioController.getInstance().notifyPlaylistUpdated();
                });
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView countView;

        public HeaderViewHolder(View view) {
            super(view);
            this.countView = view.findViewById(R.id.music_item_count);
        }

        public void setCount(int count) {
            // Shows the count in parentheses, such as "(3)".
            this.countView.setText("(" + count + ")");
        }
    }
}

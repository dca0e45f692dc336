/*
 * Keeps a looping pager of title and artist pages in step with AudioController. refresh fills
 * musics from the audio mode's music list when shuffle is on, otherwise from the play list, then
 * notifies the adapter and calls syncPosition to move to currentMusic. A page chosen by the user
 * plays the matching entry of the play list. onModeChanged and setCurrentMusic are driven from
 * outside; musics stays empty until refresh is first called.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.audio.control.MusicSupportChecker;

import com.prisario.music.entity.Music;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;

import app.audio.mode.AudioMode;

import java.util.ArrayList;
import java.util.List;

import com.lb.library.ScreenUtil;

public class DriveModePager implements LoopViewPager.PageChangeListener {
    /**
     * Null until setCurrentMusic receives a non-null music.
     */
    private Music currentMusic;
    private final MusicPagerAdapter adapter;
    /**
     * Mirrors the shuffle flag of the audio mode and picks the source list in refresh.
     */
    private boolean queueMode;
    /**
     * After refresh never empty, because a placeholder is added, and a two-item list appears
     * twice.
     */
    private final ArrayList<Music> musics = new ArrayList<>();
    private final LoopViewPager viewPager;

    private class MusicPagerAdapter extends RecyclingPagerAdapter {
        private final LayoutInflater inflater;

        MusicPagerAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return DriveModePager.this.musics.size();
        }

        @Override
        public boolean isItemChanged(RecyclingPagerAdapter.ViewHolder viewHolder) {
            ItemHolder holder = (ItemHolder) viewHolder;
            // Compares the holder's bound music with the list entry at its position by equals;
            // false means the page is left as it is.
            if (DriveModePager.this.musics.get(viewHolder.getPosition()).equals(holder.music)) {
                return false;
            }
            return true;
        }

        @Override
        public void bindItem(RecyclingPagerAdapter.ViewHolder viewHolder) {
            Music music = DriveModePager.this.musics.get(viewHolder.getPosition());
            ItemHolder holder = (ItemHolder) viewHolder;
            holder.bind(music);
        }

        @Override
        public RecyclingPagerAdapter.ViewHolder createItem(int position) {
            return new ItemHolder(this.inflater.inflate(R.layout.activity_drive_mode_item, null));
        }
    }

    private class ItemHolder extends RecyclingPagerAdapter.ViewHolder {
        private final TextView artistView;
        private Music music;
        private final TextView titleView;

        public ItemHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.drive_mode_title);
            this.artistView = (TextView) view.findViewById(R.id.drive_mode_artist);
            // In landscape the artist line loses its top margin.
            if (ScreenUtil.isLandscape(view.getContext())) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.artistView.getLayoutParams();
                marginLayoutParams.topMargin = 0;
                this.artistView.setLayoutParams(marginLayoutParams);
            }
        }

        public void bind(Music music) {
            this.music = music;
            this.titleView.setText(music.getTitle());
            this.artistView.setText(music.getArtist());
        }
    }

    private int indexOf(Music music) {
        for (int i = 0; i < this.musics.size(); i++) {
            if (MusicSupportChecker.isSameMusic(this.musics.get(i), music)) {
                return i;
            }
        }
        // When nothing matches, 0 is returned, so the pager falls back to the first page.
        return 0;
    }

    private void syncPosition() {
        int index = AudioController.getInstance().getCurrentIndex();
        // Unless the index is in range and its music is currentMusic, the pager is placed by
        // searching for currentMusic instead.
        if (index >= 0 && index < this.musics.size() && this.musics.get(index).equals(this.currentMusic)) {
            viewPager.setCurrentItem(index, false);
        } else {
            viewPager.setCurrentItem(indexOf(this.currentMusic), false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int position, boolean byUser) {
        // Plays the selected page's music at its index in the full play list, but only when byUser is
        // true.
        if (byUser) {
            // musics may hold repeated entries or the shuffle list, so the pager position is not a
            // play list index; the music is looked up by value instead. With musics [A, B, A, B],
            // position 2 gives A and A's index in the play list.
            int index = MusicSupportChecker.indexOf(AudioController.getInstance().getPlayList(true), this.musics.get(position));
            AudioController.getInstance().playMusicList(null, index);
        }
    }

    public void onModeChanged(AudioMode audioMode) {
        boolean shuffle = audioMode.isShuffle();
        // Only a change of the shuffle flag rebuilds the pages.
        if (this.queueMode != shuffle) {
            this.queueMode = shuffle;
            refresh();
        }
    }

    public void setCurrentMusic(Music music) {
        if (music != null) {
            this.currentMusic = music;
            syncPosition();
            // Each holder is rebound with its own music, which rewrites the text of the pages
            // already created.
            for (RecyclingPagerAdapter.ViewHolder viewHolder : (List<RecyclingPagerAdapter.ViewHolder>) this.adapter.getHolders()) {
                ItemHolder itemHolder = (ItemHolder) viewHolder;
                itemHolder.bind(itemHolder.music);
            }
        }
    }

    public void refresh() {
        this.musics.clear();
        if (this.queueMode) {
            this.musics.addAll(AudioController.getInstance().getAudioMode().getMusicList());
        } else {
            this.musics.addAll(AudioController.getInstance().getPlayList(true));
        }
        // The placeholder keeps getCount at least 1.
        if (this.musics.isEmpty()) {
            this.musics.add(Music.createEmpty());
        } else if (this.musics.size() == 2) {
            // A two-item list is repeated once
            for (int i = 0; i < 2; i++) {
                ArrayList<Music> arrayList = this.musics;
                // With [A, B], the loop reads indices 0 and 1, which stay the originals as copies
                // go to the end, giving [A, B, A, B].
                arrayList.add(arrayList.get(i));
            }
        }
        RecyclingPagerAdapter pagerAdapter = this.adapter;
        if (pagerAdapter != null) {
            // The pager is repositioned only after the adapter has the new list.
            pagerAdapter.notifyDataSetChanged();
            syncPosition();
        }
    }

    public DriveModePager(LoopViewPager loopViewPager) {
        this.viewPager = loopViewPager;
        this.adapter = new MusicPagerAdapter(LayoutInflater.from(loopViewPager.getContext()));
        loopViewPager.setAdapter(this.adapter);
        loopViewPager.addOnPageChangeListener(this);
        // queueMode starts from the current shuffle flag, so a later onModeChanged with the same
        // flag does not refresh.
        this.queueMode = AudioController.getInstance().getAudioMode().isShuffle();
    }
}

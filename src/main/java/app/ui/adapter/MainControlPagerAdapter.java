/*
 * Feeds a looping view pager with one page per track in the music list, each page showing the
 * cover, the title and either the artist or a hint to slide. The hint shows only when it is
 * requested through setShowHint, allowed (first read from the sliding-switch preference) and the
 * list has more than one track. Changing either flag checks that rule again and updates only the
 * artist line of the pages the base adapter holds. isItemChanged treats a page as changed when it
 * has no track yet or its track id differs from the one at its position. Taps go to the supplied
 * listener, or open MusicPlayActivity when none is set.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import audioplayer.free.music.player.R;

import app.ads2.MusicPreferences;
import app.audio.control.MusicSupportChecker;
import app.image.DefaultIcons;
import app.image.ImageLoader;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.MarqueeTextView;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;
import com.lb.library.AndroidUtil;

import java.util.List;

import app.theme.ThemeManager;
import app.util.ListUtils;

public class MainControlPagerAdapter extends RecyclingPagerAdapter {
    /**
     * Holds Music objects; pager positions index it directly.
     */
    private List musicList;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private boolean hintAllowed;
    /**
     * The caller's request for the hint; it takes effect only together with hintAllowed.
     */
    private boolean showHint;

    public MainControlPagerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        this.hintAllowed = MusicPreferences.getInstance().isSlidingSwitch();
    }

    public void setMusicList(List list) {
        musicList = list;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return ListUtils.size(musicList);
    }

    @Override
    public boolean isItemChanged(RecyclingPagerAdapter.ViewHolder item) {
        MainControlHolder holder = (MainControlHolder) item;
        Music music = (Music) musicList.get(item.getPosition());
        // Ids are compared, not objects, so a new Music object for the same track counts as
        // unchanged.
        return holder.currentMusic == null || music.getId() != holder.currentMusic.getId();
    }

    @Override
    public void bindItem(RecyclingPagerAdapter.ViewHolder item) {
        Music music = (Music) musicList.get(item.getPosition());
        MainControlHolder holder = (MainControlHolder) item;
        holder.bind(music, showHint());
    }

    @Override
    public RecyclingPagerAdapter.ViewHolder createItem(int position) {
        // Inflated with no parent, so the page view is attached by the pager.
        View view = inflater.inflate(R.layout.main_control_pager_item, null);
        return new MainControlHolder(view);
    }

    public Music getMusic(int position) {
        return (Music) musicList.get(position);
    }

    public void setHintAllowed(boolean val) {
        hintAllowed = val;
        refreshHints();
    }

    public boolean isHintAllowed() {
        return hintAllowed;
    }

    public void setShowHint(boolean val) {
        showHint = val;
        refreshHints();
    }

    private boolean showHint() {
        // With both flags true but only one track this is false, since there is no other page to
        // slide to.
        return (showHint && hintAllowed && getCount() > 1);
    }

    /**
     * Rebinds every held page with the track now at its position, without asking isItemChanged.
     */
    public void updateItems() {
        // Worked out once and used for all pages.
        boolean showHint = showHint();
        for (RecyclingPagerAdapter.ViewHolder item : getHolders()) {
            ((MainControlHolder) item).bind((Music) musicList.get(item.getPosition()), showHint);
        }
    }

    private void refreshHints() {
        boolean showHint = showHint();
        for (RecyclingPagerAdapter.ViewHolder item : getHolders()) {
            ((MainControlHolder) item).updateHint(showHint);
        }
    }

    /**
     * Jumps without animation, and only when the pager is not already on the track's index.
     */
    public void syncPagerTo(LoopViewPager vp, Music currentMusic) {
        int index = MusicSupportChecker.indexOf(musicList, currentMusic);
        if (vp.getCurrentItem() != index) {
            vp.setCurrentItem(index, false);
        }
    }

    private class MainControlHolder extends RecyclingPagerAdapter.ViewHolder implements View.OnClickListener {
        MarqueeTextView titleView, artistView;
        ImageView albumView;
        /**
         * Track bound last; isItemChanged compares its id and updateHint reads its artist.
         */
        Music currentMusic;

        MainControlHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.item_main_control_title);
            this.artistView = view.findViewById(R.id.item_main_control_artist);
            this.albumView = view.findViewById(R.id.item_main_control_album);
            // Marquee scrolling is turned off for both text lines.
            titleView.setHorizontalScrollable(false);
            artistView.setHorizontalScrollable(false);
            view.setOnClickListener(this);
        }

        void bind(Music music, boolean showHint) {
            currentMusic = music;
            ImageLoader.loadMusicCoverWithFallback(albumView, music, DefaultIcons.defaultIconForType(-1, false));
            titleView.setText(music.getTitle());
            updateHint(showHint);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        void updateHint(boolean showHint) {
            if (showHint) {
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                // Shows "unknown" when no track has been bound yet.
                artistView.setText(currentMusic != null ? currentMusic.getArtist() : "unknown");
            }
        }

        @Override
        public void onClick(View v) {
            // A supplied listener replaces the default action of opening the play screen.
            if (clickListener != null) {
                clickListener.onClick(v);
            } else {
                AndroidUtil.start(v.getContext(), MusicPlayActivity.class);
            }
        }
    }


}

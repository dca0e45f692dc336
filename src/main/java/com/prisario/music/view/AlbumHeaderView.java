/*
 * Builds its RecyclerView in code. The constructor fixes the row height from a dimension resource
 * and sets a sideways layout. setAlbums copies the given sets into the adapter's list, and each
 * AlbumHolder derives its cover size from the row height. A holder keeps the set it last bound, so
 * a tap opens the album the recycled view is showing.
 */
package com.prisario.music.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.lb.library.DensityUtil;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.image.DefaultIcons;
import app.image.ImageLoader;
import app.theme.ThemeManager;

/**
 * Header of an artist's song list: a row of the artist's albums, cover above name, scrolled
 * sideways. Tapping an album opens its songs.
 */
public class AlbumHeaderView {

    private final BaseActivity activity;
    private final RecyclerView recyclerView;
    private final AlbumAdapter adapter = new AlbumAdapter();

    public AlbumHeaderView(BaseActivity activity) {
        this.activity = activity;
        recyclerView = new RecyclerView(activity);
        // This height is read back in onCreateViewHolder, so every cover is sized from it.
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.album_recycler_height)));
        int padding = DensityUtil.dp2px(activity, 8f);
        recyclerView.setPadding(padding, 0, padding, 0);
        // Without this, items would be clipped at the 8 dp side padding instead of scrolling
        // through it.
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /** The view to show as the list's header row. */
    public View getView() {
        return recyclerView;
    }

    /** The artist's albums (sets of id -5); null shows none. */
    public void setAlbums(List albums) {
        // Clearing first means a null or empty list leaves the row empty.
        adapter.albums.clear();
        if (albums != null) {
            for (Object album : albums) {
                // Each element is cast, so anything that is not a MusicSet throws
                // ClassCastException here, partway through the copy.
                adapter.albums.add((MusicSet) album);
            }
        }
        // Rebinds every visible item, since the whole list may have changed.
        adapter.notifyDataSetChanged();
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {
        final List<MusicSet> albums = new ArrayList<>();

        @Override
        public int getItemCount() {
            return albums.size();
        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder gets the recycler's fixed height, so all items share one size.
            return new AlbumHolder(recyclerView.getLayoutParams().height);
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            holder.bind(albums.get(position));
            // Runs on every bind, so new and recycled rows alike are themed.
            ThemeManager.getInstance().applyTheme(holder.itemView);
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView coverView;
        final TextView nameView;
        MusicSet album;

        AlbumHolder(int rowHeight) {
            super(new LinearLayout(activity));
            int padding = DensityUtil.dp2px(activity, 8f);
            int textHeight = DensityUtil.dp2px(activity, 24f);
            // The cover is a square that fills the row above the name line.
            int coverSize = Math.max(0, rowHeight - padding * 2 - textHeight);
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.setLayoutParams(new RecyclerView.LayoutParams(coverSize + padding * 2, ViewGroup.LayoutParams.MATCH_PARENT));

            coverView = new ImageView(activity);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(coverView, new LinearLayout.LayoutParams(coverSize, coverSize));

            nameView = new TextView(activity);
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setGravity(Gravity.CENTER);
            // The tags mark the name and the item for the theme pass run on each bind.
            nameView.setTag("itemTextColor");
            layout.addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textHeight));

            itemView.setTag("itemBackground");
            itemView.setOnClickListener(this);
        }

        void bind(MusicSet album) {
            // Kept for onClick, which opens the set last bound to this holder.
            this.album = album;
            nameView.setText(album.getName());
            // The fallback icon is chosen by the set's id.
            ImageLoader.loadSetCover(coverView, album, DefaultIcons.defaultIconFor(album.getId()));
        }

        @Override
        public void onClick(View v) {
            ActivityAlbumMusic.start(activity, album, false, true);
        }
    }
}

/*
 * Lists the user's playlists under a header that shows three smart sets (recently added, recently
 * played and most played) with song counts, plus a button that creates a playlist.
 * loadInBackground builds one list: a favourites set, the three smart sets, then the stored
 * playlists. onLoadFinished copies the smart sets into the header's own objects, removes them from
 * the list and gives the rest to the adapter. Rows can be dragged to reorder them, and the new
 * order is saved on a background task. Song changes refresh the header counts, and rename events
 * reload the list.
 */
package app.musiclist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.recycler.CustomItemAnimator;
import app.recycler.DragListener;
import app.recycler.HeaderRecyclerAdapter;
import app.recycler.ItemMoveListener;
import app.recycler.ItemTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.dialog.MusicBaseDialog;

import app.util.BackgroundExecutor;
import app.util.PermissionUtil;

import app.dialog2.NewPlaylistDialog;
import app.dialog2.SetOperationsDialog;

import app.ads2.DialogUtil;
import app.ads2.MusicSetUtil;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

import app.event.MusicSetRenamedEvent;

import app.loader.ImageUtil;

import app.image.DefaultIcons;
import app.image.ImageLoader;

public class PlaylistFragment extends MusicBaseDialog implements View.OnClickListener
{
    private PlaylistAdapter adapter;
    private View headerView;
    private TextView playListCountView;
    /**
     * The header's three sets are created once in setupViews and then updated in place, so the
     * header clicks open the latest content.
     */
    private MusicSet recentAddSet;
    private MusicSet recentPlaySet;
    private MusicSet mostPlaySet;
    private TextView recentAddCountView, recentPlayCountView, mostPlayCountView;

    public static PlaylistFragment newInstance()
    {
        return new PlaylistFragment();
    }

    /**
     * This needs the three sets created in setupViews. Each count is shown in parentheses, for
     * example "(12)".
     */
    private void updateCounts()
    {
        recentAddCountView.setText("(" + recentAddSet.getMusicCount() + ")");
        recentPlayCountView.setText("(" + recentPlaySet.getMusicCount() + ")");
        mostPlayCountView.setText("(" + mostPlaySet.getMusicCount() + ")");
    }

    @Override
    public void onMusicChanged(Music music)
    {
        super.onMusicChanged(music);

        // Half a second after a song change, the three header sets are re-read through
        // MusicDataManager and their counts are redrawn.
        BackgroundExecutor.getInstance().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                MusicDataManager.getInstance().updateMusicSet(recentAddSet);
                MusicDataManager.getInstance().updateMusicSet(recentPlaySet);
                MusicDataManager.getInstance().updateMusicSet(mostPlaySet);
                updateCounts();
            }
        }, 500L);
    }

    @Override
    public void onRefresh()
    {
        loadData();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_playlist;
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState)
    {
        // Inflated against the root for its layout parameters but not attached to it. The adapter
        // places it as the first row.
        headerView = getLayoutInflater().inflate(R.layout.layout_fragment_playlist_header, (ViewGroup) rootView, false);
        headerView.findViewById(R.id.ll_recent_add).setOnClickListener(this);
        headerView.findViewById(R.id.ll_recent_play).setOnClickListener(this);
        headerView.findViewById(R.id.ll_most_play).setOnClickListener(this);
        headerView.findViewById(R.id.addPlayList).setOnClickListener(this);
        recentAddCountView = headerView.findViewById(R.id.recent_add_count);
        recentPlayCountView = headerView.findViewById(R.id.recent_play_count);
        mostPlayCountView = headerView.findViewById(R.id.most_play_count);
        playListCountView = headerView.findViewById(R.id.play_list_count);

        DialogUtil.applyHeaderStyle(rootView, headerView.findViewById(R.id.title1),
                headerView.findViewById(R.id.title2), headerView.findViewById(R.id.title3));

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        adapter = new PlaylistAdapter(inflater);
        adapter.setHeaderView(headerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new CustomItemAnimator());
        recyclerView.setAdapter(adapter);
        ItemTouchCallback callback = new ItemTouchCallback(new ItemTouchCallback.DragCheck()
        {
            @Override
            public boolean canDrag(int position)
            {
                // Positions 0 and 1 cannot be dragged. Position 0 is the header, and position 1 is
                // the first data row, which is the favourites set once onLoadFinished has removed
                // the smart sets.
                return position > 1;
            }
        });
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        // These sets exist before loading so that updateCounts works at once. onLoadFinished copies
        // results into these same objects, and the header clicks open them.
        recentAddSet = MusicSetUtil.createRecentAddSet(context);
        recentPlaySet = MusicSetUtil.createRecentPlaySet(context);
        mostPlaySet = MusicSetUtil.createMostPlaySet(context);
        updateCounts();

        onRefresh();
    }

    @Override
    protected void onLoadFinished(Object old, Object result)
    {
        // Worked example: from [favourites, recentAdd, recentPlay, mostPlay, A, B], the three
        // removals leave [favourites, A, B], so the label reads " (3)".
        List<MusicSet> all = (List<MusicSet>) result;
        // Copying into the existing objects, instead of replacing the fields, keeps the references
        // that the click handlers use.
        recentAddSet.copyFrom(all.get(1));
        recentPlaySet.copyFrom(all.get(2));
        mostPlaySet.copyFrom(all.get(3));
        updateCounts();

        // the three smart sets are shown in the header, not in the list
        all.remove(1);
        // Index 1 is removed three times because each removal shifts the next smart set down into
        // index 1.
        all.remove(1);
        all.remove(1);
        // The count includes the favourites set that stays at the top of the list.
        playListCountView.setText(" (" + all.size() + ")");
        // The adapter is null until setupViews has run.
        if (adapter != null)
        {
            adapter.setItems(all);
        }
    }

    public List getItems()
    {
        // Returns the adapter's own list, not a copy, or null before setupViews.
        return adapter != null ? adapter.items : null;
    }

    @Override
    protected List loadInBackground(Object data)
    {
        // The order built here is what onLoadFinished relies on: indices 1 to 3 must be the three
        // smart sets.
        MusicSet wrapSet = MusicSetUtil.createFavoriteSet(context);
        MusicDataManager.getInstance().updateMusicSet(wrapSet);

        MusicSet recentAdd = MusicSetUtil.createRecentAddSet(context);
        MusicDataManager.getInstance().updateMusicSet(recentAdd);

        MusicSet recentPlay = MusicSetUtil.createRecentPlaySet(context);
        MusicDataManager.getInstance().updateMusicSet(recentPlay);

        MusicSet mostPlay = MusicSetUtil.createMostPlaySet(context);
        MusicDataManager.getInstance().updateMusicSet(mostPlay);

        List<MusicSet> playList = MusicDataManager.getInstance().getPlaylists(false);
        List<MusicSet> all = new ArrayList<>(playList.size() + 4);
        all.add(wrapSet);
        all.add(recentAdd);
        all.add(recentPlay);
        all.add(mostPlay);
        all.addAll(playList);
        return all;
    }

    @Override
    public void updateTheme(Theme theme)
    {
        super.updateTheme(theme);
        ThemeManager.getInstance().applyTheme(headerView);
    }

    @Override
    public void onDataChanged(Object object)
    {
        super.onDataChanged(object);
        if (object instanceof MusicSetRenamedEvent)
        {
            loadData();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.ll_recent_add)
        {
            ActivityAlbumMusic.start(context, recentAddSet, false, false);
        } else if (id == R.id.ll_recent_play)
        {
            ActivityAlbumMusic.start(context, recentPlaySet, false, false);
        } else if (id == R.id.ll_most_play)
        {
            ActivityAlbumMusic.start(context, mostPlaySet, false, false);
        } else if (id == R.id.addPlayList)
        {
            if (PermissionUtil.hasPermission())
            {
                // Nothing opens unless PermissionUtil.hasPermission() passes.
                NewPlaylistDialog.newInstance(0).show(getHostFragmentManager(), null);
            }
        }
    }

    private class PlaylistAdapter extends HeaderRecyclerAdapter implements ItemMoveListener
    {

        private LayoutInflater inflater;
        private List items;

        PlaylistAdapter(LayoutInflater inflater)
        {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition)
        {
            // Drag positions include the header row, so they are shifted down by one to index
            // items. For example, dragging row 3 onto row 2 swaps items[2] and items[1].
            if (getHeaderView() != null)
            {
                fromPosition -= 1;
                toPosition -= 1;
            }
            // Moves without a list, or with a position at or past getItemCount, are ignored.
            if (items == null || fromPosition >= getItemCount() || toPosition >= getItemCount())
            {
                return;
            }
            Collections.swap(items, fromPosition, toPosition);
            // The positions are written into a copy of the list in its new order, and that copy is
            // what the background task saves.
            final List copyList = new ArrayList(items);
            for (int i = 0, size = copyList.size(); i < size; i++)
            {
                MusicSet musicSet = (MusicSet) copyList.get(i);
                // Positions start at 1, so the first item, the favourites set, gets 1 and the next
                // one gets 2.
                musicSet.setPosition(i + 1);
            }
            BackgroundTask.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    MusicDataManager.getInstance().saveSetOrder(copyList);
                }
            });
        }

        @Override
        public int getItemViewType(int position)
        {
            // Position 0 gets type 0, position 1 gets type 3 and every later row gets type 1.
            // onCreateItemViewHolder does not look at the type and inflates the same layout for
            // all of them.
            return position == 0 ? 0 : position == 1 ? 3 : 1;
        }

        @Override
        public int getDataItemCount()
        {
            return items != null ? items.size() : 0;
        }

        @Override
        public PlaylistItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
        {
            return new PlaylistItemHolder(inflater.inflate(R.layout.fragment_playlist_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position)
        {
            // The theme is applied at each bind because recycled rows may carry older styling.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((PlaylistItemHolder) holder).bind((MusicSet) items.get(position));
        }

        public void setItems(List items)
        {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    private class PlaylistItemHolder extends HeaderRecyclerAdapter.ItemHolder implements DragListener, View.OnClickListener
    {
        ImageView imageView;
        View menuView;
        MusicSet musicSet;
        TextView titleView, extraView;

        PlaylistItemHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_item_image);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onDragEnd()
        {
            itemView.setAlpha(1);
        }

        @Override
        public void onDragStart()
        {
            // The row is dimmed to 60 percent opacity while it is dragged. onDragEnd and bind
            // restore full opacity.
            itemView.setAlpha(0.6f);
        }

        public void bind(MusicSet musicSet)
        {
            this.musicSet = musicSet;
            // Set id 1 always shows its default icon instead of a loaded cover.
            if (musicSet.getId() == 1)
            {
                ImageUtil.setImageResource(imageView, DefaultIcons.defaultIconFor(1));
            } else
            {
                ImageLoader.loadSetCover(imageView, musicSet, DefaultIcons.defaultIconFor(musicSet.getId()));
            }
            titleView.setText(musicSet.getName());
            extraView.setText(MusicSetUtil.formatSongCountLabel(musicSet.getMusicCount()));
            // Full opacity is reset here because a recycled row may still be dimmed from a drag.
            itemView.setAlpha(1);
        }

        @Override
        public void onClick(View v)
        {
            // The menu button opens the set operations dialog, subject to the permission check.
            // Any other tap on the row opens the set's songs.
            if (v == menuView)
            {
                if (PermissionUtil.hasPermission())
                {
                    SetOperationsDialog.newInstance(musicSet).show(getHostFragmentManager(), null);
                }
            } else
            {
                ActivityAlbumMusic.start(context, musicSet, false, false);
            }
        }
    }
}

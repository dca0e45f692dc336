/*
 * Shows one music set on a collapsing-toolbar screen: a cover header, a title, search and more
 * menu actions, and a child MusicSetFragment that holds the set's list. The set comes from the
 * arguments, or from MusicSetUtil.createSongsSet when the arguments have none. loadInBackground
 * refreshes the set in place, and onLoadFinished updates the cover and title and chooses whether
 * the header is expanded. Rename events that match this set update the title, and matching delete
 * events close the screen. setupFloatingButton passes the button to the child fragment in a posted
 * step.
 */
package app.musiclist;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import audioplayer.free.music.player.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.dialog.MusicBaseDialog;

import app.router.ActivityRouter;

import app.data.MusicDataManager;

import app.ads2.MusicSetUtil;
import app.ads2.ToolbarTint;
import app.menu.PlaylistMenuPopup;

import app.ui.AppBarAlphaListener;
import app.event.MusicSetDeleteEvent;
import app.event.MusicSetRenamedEvent;
import app.image.ImageLoader;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.dialog.ActionTracker;
import app.util.DimensionUtils;
import com.lb.library.ScreenUtil;

public class PlaylistMusicFragment extends MusicBaseDialog
{
    private MusicSet musicSet;
    private ImageView albumView;
    /**
     * Zero means not yet set, so the first updateExpandState call always applies its state, which
     * is 1 or 2.
     */
    private int scrollState = 0;
    private AppBarLayout appBarLayout;
    /**
     * Set by the caller, and combined with ActivityRouter.appWallEnabled to decide whether the
     * app-wall menu item shows.
     */
    private boolean showAppWall;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;

    public static PlaylistMusicFragment newInstance(MusicSet musicSet, boolean showAppWall)
    {
        PlaylistMusicFragment playlistFragment = new PlaylistMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_MUSIC_SET", musicSet);
        bundle.putBoolean("KEY_SHOW_APP_WALL", showAppWall);
        playlistFragment.setArguments(bundle);
        return playlistFragment;
    }

    private void readArguments()
    {
        Bundle args = getArguments();
        if (args != null)
        {
            // A missing set falls back to createSongsSet. With arguments present the app-wall flag
            // defaults to false, but with no arguments at all it is true.
            musicSet = args.getParcelable("KEY_MUSIC_SET");
            showAppWall = args.getBoolean("KEY_SHOW_APP_WALL", false);
            if (musicSet == null)
            {
                musicSet = MusicSetUtil.createSongsSet(context);
            }
        } else
        {
            showAppWall = true;
            musicSet = MusicSetUtil.createSongsSet(context);
        }
    }

    // 1 = expanded, 2 = collapsed; only touches the app bar when the state changes
    private void updateExpandState(boolean canExpand)
    {
        int state = canExpand ? 1 : 2;
        if (scrollState != state)
        {
            scrollState = state;
            // Applied without animation. Example: a load with 0 songs sets state 2 and collapses
            // the header, a later load with 5 songs sets 1 and expands it, and a third load with 3
            // songs changes nothing.
            appBarLayout.setExpanded(canExpand, false);
        }
    }

    @Override
    public void onMusicChanged(Music music)
    {
        // Only sets -11 and -2 reload on a song change, half a second later. albumView is null
        // before setupViews.
        if (musicSet.getId() == -11 || musicSet.getId() == -2)
        {
            if (albumView != null)
            {
                albumView.postDelayed(() -> loadData(), 500);
            }
        }
    }

    @Override
    public void onRefresh()
    {
        loadData();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_playlist_music;
    }

    @Override
    protected Object loadInBackground(Object data)
    {
        // The set is refreshed in place and the same object is returned. onLoadFinished reads the
        // field.
        MusicDataManager.getInstance().updateMusicSet(musicSet);
        return musicSet;
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState)
    {
        // Arguments are read here, so musicSet stays null until setupViews runs.
        readArguments();

        int barColor = ThemeManager.getInstance().getTheme().getBarColor();
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        // A colour of 0 is fully transparent, so no scrim covers the header as it collapses.
        collapsingToolbar.setContentScrimColor(0);
        collapsingToolbar.setStatusBarScrimColor(0);
        if (DimensionUtils.isRtl(context))
        {
            collapsingToolbar.setCollapsedTitleGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else
        {
            collapsingToolbar.setCollapsedTitleGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        // The header height is 60 percent of the screen width, so a screen 1080 px wide gives 648
        // px.
        params.height = (int) (ScreenUtil.getScreenWidth(context) * 0.6f);
        collapsingToolbar.setLayoutParams(params);

        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> goBack());
        toolbar.inflateMenu(R.menu.menu_fragment_playlist_music);
        // The app-wall item shows only when both the argument and the global flag allow it.
        toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(showAppWall && ActivityRouter.appWallEnabled);
        toolbar.setOnMenuItemClickListener(item -> {
            int menuItemId = item.getItemId();
            if (menuItemId == R.id.menu_search)
            {
                ActivitySearch.start(context);
            } else if (menuItemId == R.id.menu_more)
            {
                // The popup is anchored to the menu item's view, and if that view is not found
                // nothing opens.
                View moreView = toolbar.findViewById(item.getItemId());
                if (moreView != null)
                {
                    new PlaylistMenuPopup((BaseActivity) context, musicSet).show(moreView);
                }
            }
            // Every item click counts as handled.
            return true;
        });
        ToolbarTint.tint(toolbar);

        albumView = rootView.findViewById(R.id.musicset_album);

        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        appBarLayout.setBackgroundColor(barColor);
        appBarLayout.addOnOffsetChangedListener(new AppBarAlphaListener(albumView));
        toolbar.setTitle(MusicSetUtil.getSetDisplayName(musicSet));
        collapsingToolbar.setTitle(toolbar.getTitle());

        // Without a host, the child list and onPostReady are skipped, but the load below still
        // runs.
        if (getHost() != null)
        {
            // commitAllowingStateLoss lets this commit go ahead even after the state has been
            // saved.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.main_child_fragment_container, MusicSetFragment.newInstance(musicSet),
                            MusicSetFragment.class.getName())
                    .commitAllowingStateLoss();
            ((BaseActivity) context).onPostReady();
        }
        onRefresh();
    }

    @Override
    protected void onLoadFinished(Object old, Object result)
    {
        // No cover is loaded into an activity that is already destroyed.
        if (!((BaseActivity) context).isDestroyed())
        {
            ImageLoader.loadPlaylistCover(albumView, musicSet);
        }
        toolbar.setTitle(MusicSetUtil.getSetDisplayName(musicSet));
        collapsingToolbar.setTitle(toolbar.getTitle());
        // The header stays expanded only when the set has songs, and an empty set collapses it.
        updateExpandState(musicSet.getMusicCount() > 0);
    }

    @Override
    public void setupFloatingButton(final CustomFloatingActionButton fab, final RecyclerLocationView scrollView)
    {
        super.setupFloatingButton(fab, scrollView);
        View rootView = getView();
        if (rootView != null)
        {
            // The lookup runs in a later message on the view's queue. If no child fragment is
            // found then, the child does not get the button.
            rootView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (getHost() != null)
                    {
                        MusicBaseDialog fragment = (MusicBaseDialog) getChildFragmentManager()
                                .findFragmentById(R.id.main_child_fragment_container);
                        if (fragment != null)
                        {
                            fragment.setupFloatingButton(fab, scrollView);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object resource, View view)
    {
        if ("toolbar".equals(resource))
        {
            ToolbarTint.tint((Toolbar) view, theme, false, null);
            return true;
        } else
        {
            return super.applyThemeAttr(theme, resource, view);
        }
    }

    @Override
    public void onDataChanged(Object object)
    {
        super.onDataChanged(object);
        if (object instanceof MusicSetRenamedEvent)
        {
            MusicSet oldSet = ((MusicSetRenamedEvent) object).getOldSet();
            MusicSet newSet = ((MusicSetRenamedEvent) object).getNewSet();
            // A match on either the old or the new set updates the title, and only the name is
            // copied into this set.
            if (oldSet.equals(musicSet) || newSet.equals(musicSet))
            {
                musicSet.setName(newSet.getName());
                toolbar.setTitle(MusicSetUtil.getSetDisplayName(musicSet));
                collapsingToolbar.setTitle(toolbar.getTitle());
            }
        } else if (object instanceof MusicSetDeleteEvent)
        {
            if (((MusicSetDeleteEvent) object).getMusicSet().equals(musicSet))
            {
                // Deleting the set shown here closes the screen.
                goBack();
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        ActionTracker.track();
        super.onDestroyView();
    }
}

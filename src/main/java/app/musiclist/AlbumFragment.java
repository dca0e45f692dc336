/*
 * Shows one music set as a screen with a collapsing header above a child MusicSetFragment that
 * lists the set's contents. setupViews reads the set from the arguments, builds the toolbar and
 * header, embeds the child list and then calls onRefresh. onRefresh runs loadInBackground, which
 * updates the set through MusicDataManager, and onLoadFinished then repaints the title, cover,
 * scrolling and menu items. Rename and delete events arriving in onDataChanged update the title or
 * finish the host activity. The app bar offset fades the cover as the header collapses, and
 * floating button setup is forwarded to the fragment in the child container.
 */
package app.musiclist;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import audioplayer.free.music.player.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.index.RecyclerLocationView;

import app.image.DefaultIcons;
import app.image.ImageLoader;

import app.ads2.MusicSetUtil;
import app.ads2.ToolbarTint;

import app.dialog.MusicBaseDialog;

import app.menu.PlaylistMenuPopup;

import app.theme.ThemeManager;

import app.util.DimensionUtils;
import com.lb.library.ScreenUtil;

import app.router.ActivityRouter;

import app.data.MusicDataManager;

import app.view.ViewHelper;

import app.event.MusicSetDeleteEvent;
import app.event.MusicSetRenamedEvent;

public class AlbumFragment extends MusicBaseDialog implements AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener {

    /**
     * The set being shown. It is assigned in readArguments, passed to
     * MusicDataManager.updateMusicSet on each load and renamed in place by rename events, so every
     * title refresh reads this same object.
     */
    private MusicSet musicSet;
    private Toolbar toolbar;
    private MaskImageView albumImage;
    private CollapsingToolbarLayout collapsingToolbar;
    private boolean showAppWall;
    /**
     * Both items stay null until setupViews inflates the menu, which is why updateMenuItems checks
     * them first.
     */
    private MenuItem addItem;
    private MenuItem appWallItem;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Add needs a positive id and at least one song. The app wall item needs an id of zero or
     * below plus both the global flag and this fragment's flag, so the two are never visible
     * together. For example, id 3 with 10 songs shows add, while id -1 with both flags on shows
     * the app wall item.
     */
    private void updateMenuItems() {
        if (addItem != null && appWallItem != null) {
            boolean clShowAddItem = (musicSet.getId() > 0 && musicSet.getMusicCount() > 0);
            boolean clShowAppWallItem = ActivityRouter.appWallEnabled && showAppWall && musicSet.getId() <= 0;
            addItem.setVisible(clShowAddItem);
            appWallItem.setVisible(clShowAppWallItem);
        }
    }
    /**
     * Stores the set and the flag under the same keys that readArguments looks up, so they come
     * back when the fragment is recreated from its arguments.
     */
    public static AlbumFragment newInstance(MusicSet musicSet, boolean showAppWall) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_MUSIC_SET", musicSet);
        args.putBoolean("KEY_SHOW_APP_WALL", showAppWall);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With arguments, a missing app wall flag reads as false. With no arguments at all, the flag
     * defaults to true and the set is the all-songs set.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            musicSet = bundle.getParcelable("KEY_MUSIC_SET");
            showAppWall = bundle.getBoolean("KEY_SHOW_APP_WALL", false);
        } else {
            showAppWall = true;
            musicSet = MusicSetUtil.createSongsSet(context);
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_music;
    }

    /**
     * Returns the same set object it passed in for updating. onLoadFinished reads the field rather
     * than this result.
     */
    @Override
    protected Object loadInBackground(Object msg) {
        MusicDataManager.getInstance().updateMusicSet(musicSet);
        return musicSet;
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Must come first, because every later step reads musicSet.
        readArguments();
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setTitle(MusicSetUtil.getSetDisplayName(musicSet));
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ToolbarTint.tint(toolbar);
        toolbar.inflateMenu(R.menu.menu_activity_album_music);
        addItem = toolbar.getMenu().findItem(R.id.menu_add);
        appWallItem = toolbar.getMenu().findItem(R.id.menu_appwall);
        int color = ThemeManager.getInstance().getTheme().getPrimaryColor();

        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        // A zero scrim colour is fully transparent, so the collapsed bar keeps the theme colour
        // set on the app bar below.
        collapsingToolbar.setContentScrimColor(0);
        collapsingToolbar.setStatusBarScrimColor(0);
        // Places the collapsed title on the reading-start side: right in right-to-left layouts and
        // left otherwise.
        if (DimensionUtils.isRtl(context)) {
            collapsingToolbar.setCollapsedTitleGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            collapsingToolbar.setCollapsedTitleGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        albumImage = rootView.findViewById(R.id.musicset_album);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.appbar_layout);
        appBarLayout.setBackgroundColor(color);
        appBarLayout.addOnOffsetChangedListener(this);
        // Only set ids -5, -4 and -8 get a tall header with a cover, sized at 60% of screen height
        // (a 2000 px screen gives 1200 px). All other sets hide the image and turn off the
        // collapsing title, and onLoadFinished checks that title flag before reloading the cover.
        if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            layoutParams.height = (int) (ScreenUtil.getScreenHeight(context) * 0.6F);
            collapsingToolbar.setLayoutParams(layoutParams);
            ImageLoader.loadSetCover(albumImage, musicSet, DefaultIcons.categoryIcon(musicSet.getId()));
        } else {
            albumImage.setVisibility(View.INVISIBLE);
            collapsingToolbar.setTitleEnabled(false);
        }

        // getChildFragmentManager throws when the fragment has no host. replace keeps at most one
        // list in the container.
        if (getHost() != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_fragment_container, MusicSetFragment.newInstance(musicSet),
                            MusicSetFragment.class.getSimpleName())
                    .commit();
        }

        updateMenuItems();
        onRefresh();
    }

    @Override
    protected void onLoadFinished(Object id, Object msg) {
        // Reloads the cover only for headers that kept their collapsing title, and skips it once
        // the host activity is destroyed.
        if (collapsingToolbar.isTitleEnabled() && !((BaseActivity) context).isDestroyed()) {
            ImageLoader.loadSetCover(albumImage, musicSet, DefaultIcons.categoryIcon(musicSet.getId()));
        }
        toolbar.setTitle(MusicSetUtil.getSetDisplayName(musicSet));
        collapsingToolbar.setTitle(toolbar.getTitle());
        // The coordinator scrolls only while the set has at least one song.
        ViewHelper.setScrollEnabled(coordinatorLayout, musicSet.getMusicCount() > 0);
        updateMenuItems();
    }

    @Override
    public void setupFloatingButton(final CustomFloatingActionButton button, RecyclerLocationView locationView) {
        View rootView = getView();
        if (rootView != null) {
            // Posted to give the child transaction committed in setupViews time to run before the
            // container is looked up. If there is still no child, the button is detached with
            // attachTo(null, null).
            rootView.post(new Runnable() {

                @Override
                public void run() {
                    if (getHost() != null) {
                        MusicBaseDialog fragment = (MusicBaseDialog) getChildFragmentManager()
                                .findFragmentById(R.id.main_fragment_container);
                        if (fragment != null) {
                            fragment.setupFloatingButton(button, locationView);
                        } else {
                            button.attachTo(null, null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDataChanged(Object data) {
        super.onDataChanged(data);
        if (data instanceof MusicSetRenamedEvent) {
            MusicSetRenamedEvent event = (MusicSetRenamedEvent) data;
            MusicSet from = event.getOldSet();
            MusicSet to = event.getNewSet();
            // Matching either the old or the new set catches the rename whichever value this set
            // currently equals. Only the name is copied across.
            if (from.equals(musicSet) || to.equals(musicSet)) {
                musicSet.setName(to.getName());
                toolbar.setTitle(MusicSetUtil.getSetDisplayName(musicSet));
                collapsingToolbar.setTitle(toolbar.getTitle());
            }
        } else if (data instanceof MusicSetDeleteEvent) {
            // Deleting the shown set closes the whole host activity, not just this fragment.
            if (musicSet.equals(((MusicSetDeleteEvent) data).getMusicSet())) {
                ((BaseActivity) context).finish();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every click returns true, whether or not an item matched below.
        switch (item.getItemId()) {
            case R.id.menu_search:
               ActivitySearch.start(context);
               break;
            case R.id.menu_add:
                ActivityMusicSelect.start(context, musicSet);
                break;
            case R.id.menu_more:
                PlaylistMenuPopup playlistMenuPopup = new PlaylistMenuPopup((BaseActivity) context, musicSet);
                playlistMenuPopup.show(toolbar);
                break;
        }
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int absOffset = Math.abs(verticalOffset);
        float totalRange = appBarLayout.getTotalScrollRange();
        // Alpha goes from 1 when expanded to 0 when fully collapsed. With a 400 px range and an
        // offset of -100, alpha is 1 - 0.25 = 0.75. A zero range leaves the image opaque and
        // avoids dividing by zero.
        float alphaGap = totalRange > 0 ? Math.abs(absOffset) / totalRange : 0;
        albumImage.setAlpha(1 - alphaGap);
    }
}

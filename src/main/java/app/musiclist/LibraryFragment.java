/*
 * Builds the library screen: a toolbar over tabs and a ViewPager2 with six pages, whose titles are
 * paired with them by index. setupViews restores the selected tab from MusicPreferences, and
 * onPause saves it again. Selecting a tab notifies the host activity and can show the playlist
 * guide once. The toolbar's more item opens a popup chosen by the current page, and floating
 * button setup is forwarded to the current page fragment. On resume or unhide, AdHelper is asked
 * to show a pending interstitial.
 */
package app.musiclist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import audioplayer.free.music.player.R;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.event.VipStatusEvent;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MusicBaseDialog;

import app.ui.adapter.FragmentAdapter;

import app.ads2.AdGate;
import app.ads2.AdHelper;
import app.ads2.MusicPreferences;
import app.ads2.ToolbarTint;

import app.menu.MusicListPopup;
import app.menu.PlaylistMenuPopup;
import app.menu.PlaylistsPopup;

import app.util.ListUtils;
import app.util.ViewUtil;

import app.router.ActivityRouter;

public class LibraryFragment extends MusicBaseDialog implements TabLayout.OnTabSelectedListener {

    private Toolbar toolbar;
    private LibraryPagerAdapter pagerAdapter;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private MenuItem appWallItem;
    /**
     * Requires a MainActivity host and a fragment that is both not hidden and resumed. It is
     * called from onResume and from onHiddenChanged, since either condition can be the last one to
     * become true.
     */
    private void checkMainActivityState() {
        if (this.context instanceof MainActivity && !isHidden() && isResumed()) {
            AdHelper.showPendingInterstitial(this.context);
        }
    }
    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    public void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.library);
        toolbar.setNavigationIcon(R.drawable.vector_menu_left);
        toolbar.setNavigationOnClickListener(v -> ((MainActivity) context).openDrawer());
        ToolbarTint.tint(toolbar);
        toolbar.inflateMenu(R.menu.menu_fragment_local);
        appWallItem = toolbar.getMenu().findItem(R.id.menu_appwall);
        appWallItem.setVisible(ActivityRouter.appWallEnabled);
        toolbar.setOnMenuItemClickListener(menuListener);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        // This order must match the titles below and the currentItem cases in menuListener. Index
        // 0 is playlists, 1 is songs (set id -1), and indexes 2 to 5 are the set lists for -5, -4,
        // -8 and -6.
        List<Fragment> lists = new ArrayList<>(5);
        lists.add(PlaylistFragment.newInstance());
        lists.add(MusicSetFragment.newInstance(new MusicSet(-1)));
        lists.add(MusicSetListFragment.newInstance(-5));
        lists.add(MusicSetListFragment.newInstance(-4));
        lists.add(MusicSetListFragment.newInstance(-8));
        lists.add(MusicSetListFragment.newInstance(-6));
        List<String> titles = new ArrayList<>();
        titles.add(((BaseActivity)this.context).getString(R.string.playlists));
        titles.add(((BaseActivity)this.context).getString(R.string.songs));
        titles.add(((BaseActivity)this.context).getString(R.string.albums));
        titles.add(((BaseActivity)this.context).getString(R.string.artists));
        titles.add(((BaseActivity)this.context).getString(R.string.genres));
        titles.add(((BaseActivity)this.context).getString(R.string.folders));

        viewPager = rootView.findViewById(R.id.pager);
        pagerAdapter = new LibraryPagerAdapter(this, lists, titles);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setupWithTabLayout(tabLayout, viewPager);
        tabLayout.addOnTabSelectedListener(this);
        // Jumps without a scroll animation. When the saved index is 0 the tab does not change and
        // no selection callback fires, so the post runs onTabSelected for the starting tab.
        viewPager.setCurrentItem(MusicPreferences.getInstance().getTabIndex(), false);
        ViewUtil.post(viewPager, () -> onTabSelected(tabLayout.getTabAt(viewPager.getCurrentItem())));
    }
    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);
        // Guarded because visibility can change before setupViews has assigned the views.
        if (tabLayout != null) {
            final TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
            if (tab != null) {
                ViewUtil.post(tabLayout, () -> tab.select());
            }
        }
    }

    @Override
    public void setupFloatingButton(final CustomFloatingActionButton button, RecyclerLocationView locationView) {
        if (viewPager != null) {
            // Posted so the current page is looked up after the pager has laid out. The shuffle
            // icon is set only when a page fragment is found, and with no pager at all the base
            // handling is used.
            viewPager.post(new Runnable() {

                @Override
                public void run() {
                    MusicBaseDialog fragment = getCurrentFragment();
                    if (fragment != null) {
                        button.setImageResource(R.drawable.ic_shuffle);
                        fragment.setupFloatingButton(button, locationView);
                    }
                }
            });
        } else {
            super.setupFloatingButton(button, locationView);
        }
    }

    /**
     * Finds the visible page by the tag the adapter derives from the pager id and position. Any
     * exception, such as a page that is not a MusicBaseDialog, is printed and returns null.
     */
    public MusicBaseDialog getCurrentFragment() {
        try {
            return (MusicBaseDialog) getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives items only while the playlists page is current, and null on every other page.
     */
    public List getLocalSongs() {
        MusicBaseDialog fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof PlaylistFragment) {
            return ((PlaylistFragment) fragment).getItems();
        }
        return null;
    }

    @Override
    public void onDataChanged(Object msg) {
        super.onDataChanged(msg);
        if (msg instanceof VipStatusEvent) {
            appWallItem.setVisible(ActivityRouter.appWallEnabled);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkMainActivityState();
    }

    @Override
    public void onPause() {
        super.onPause();
        MusicPreferences.getInstance().setTabIndex(viewPager.getCurrentItem());
    }

    @Override
    public void onResume() {
        super.onResume();
        checkMainActivityState();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((BaseActivity)this.context).onPostReady();
        // The flag is cleared before the guide is shown, so selecting tab 0 again does not repeat
        // it.
        if (tab.getPosition() == 0 && MusicPreferences.getInstance().isGide()) {
            MusicPreferences.getInstance().setGide(false);
            ((MainActivity)context).showPlaylistGuide();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
    /**
     * Hands out the fragments built in setupViews rather than creating new ones, so a position
     * always maps to the same instance.
     */
    private final static class LibraryPagerAdapter extends FragmentAdapter {
        private List<String> titles;
        private List<Fragment> fragments;

        public LibraryPagerAdapter(Fragment fragment, List<Fragment> fragments, List<String> titles) {
            super(fragment);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public String getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(fragments);
        }
    }
    private final Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.menu_search) {
                // Search opens only when AdGate allows it; otherwise the tap is consumed with no
                // effect.
                if (AdGate.isAllowed()) {
                   ActivitySearch.start(context);
                }
            } else if (id == R.id.menu_more) {
                // The popup anchors to this item's view in the toolbar. If that view is not found,
                // the click is consumed and nothing is shown.
                View view = toolbar.findViewById(item.getItemId());
                if (view == null) {
                    return true;
                }
                int currentItem = viewPager.getCurrentItem();
                if (currentItem == 0) {
                    new PlaylistsPopup((BaseActivity) context).show(view);
                } else if (currentItem == 1) {
                    MusicBaseDialog fragment = getCurrentFragment();
                    if (fragment != null) {
                        // The cast depends on page 1 being the MusicSetFragment created in
                        // setupViews, whose set is passed to the popup.
                        new PlaylistMenuPopup((BaseActivity) context, ((MusicSetFragment) fragment).musicSet).show(view);
                    }
                } else if (currentItem == 2) {
                    // Pages 2 to 5 pass the same set ids that were used to build them in
                    // setupViews.
                    new MusicListPopup((BaseActivity) context, -5).show(view);
                } else if (currentItem == 3) {
                    new MusicListPopup((BaseActivity) context, -4).show(view);
                } else if (currentItem == 4) {
                    new MusicListPopup((BaseActivity) context, -8).show(view);
                } else if (currentItem == 5) {
                    new MusicListPopup((BaseActivity) context, -6).show(view);
                }
            }
            return true;
        }
    };
}

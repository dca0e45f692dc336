package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * A ViewPager2 adapter of child fragments of a fragment, with a title per page for the tabs.
 */
public abstract class FragmentAdapter extends FragmentStateAdapter {

    public FragmentAdapter(Fragment fragment) {
        super(fragment);
    }

    /** Title of the tab of the page. */
    public abstract String getPageTitle(int position);

    /** Links the tabs to the pager: one tab per page, titled by getPageTitle. */
    public void setupWithTabLayout(TabLayout tabLayout, ViewPager2 viewPager) {
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(getPageTitle(position))).attach();
    }

    /**
     * The tag under which the page's fragment sits in the child fragment manager: "f" and the
     * page's item id, as FragmentStateAdapter adds it. The pager id plays no part in it.
     */
    public String getFragmentTag(int viewPagerId, int position) {
        return "f" + getItemId(position);
    }
}

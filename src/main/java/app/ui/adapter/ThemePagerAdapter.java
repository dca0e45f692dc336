/*
 * Pages through theme groups, each page holding a grid of themes shown by its own
 * ThemeGridAdapter. The adapter keeps the state every page reads, namely the current theme, the
 * extra-column flag, the click listener and a one-time scroll flag. Setters push changes to the
 * live page holders from getHolders, so they reach pages already built as well as later ones.
 * Adding or removing a user-made theme edits the made group's theme list in place and then
 * notifies that page's grid, and getMadeThemes reads the same list back.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.PictureColorTheme;

import java.util.ArrayList;
import java.util.List;

import app.decoration.SpaceItemDecoration;
import app.listener.OnItemClickListener;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;
import app.skin.model.ThemeGroup;
import app.util.ValueUtils;
import app.util.ListUtils;
import com.lb.library.ScreenUtil;

public class ThemePagerAdapter extends RecyclingPagerAdapter {

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Passed to each page's grid when the page is built; pages created before a later setListener
     * keep the old listener.
     */
    private OnItemClickListener listener;
    private List<ThemeGroup> themes;
    private PictureColorTheme currentTheme;
    /**
     * Adds one grid column when true; see columnCount.
     */
    private boolean extraColumn;
    /**
     * Adapter-wide, so once one page finds the current theme and scrolls to it, no page scrolls
     * again.
     */
    private boolean scrollToSelected = true;

    public ThemePagerAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isItemChanged(RecyclingPagerAdapter.ViewHolder holder) {
        // Identity check: a page needs rebinding when the group object at its position differs
        // from the one it holds.
        return this.themes.get(holder.getPosition()) != ((ThemePagerViewHolder) holder).group;
    }

    @Override
    public void bindItem(RecyclingPagerAdapter.ViewHolder holder) {
        ((ThemePagerViewHolder) holder).bind(this.themes.get(holder.getPosition()));
    }

    @Override
    public RecyclingPagerAdapter.ViewHolder createItem(int position) {
        return new ThemePagerViewHolder(this.inflater.inflate(R.layout.activity_theme_pager_item, null));
    }

    @Override
    public int getCount() {
        return ListUtils.size(this.themes);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ListUtils.isIndexOutOfBounds(this.themes, position) ? "Unknown" : this.themes.get(position).getTitle(this.activity);
    }

    public void addTheme(PictureColorTheme theme) {
        // Only pages showing the made group are touched; the theme is appended to that group's
        // list and the grid is told of the insert at the old size, so a list of 4 gets the new
        // theme at index 4.
        for (RecyclingPagerAdapter.ViewHolder holder : (List<RecyclingPagerAdapter.ViewHolder>) getHolders()) {
            ThemePagerViewHolder pagerHolder = ((ThemePagerViewHolder) holder);
            ThemeGroup group = pagerHolder.group;
            if (group != null && group.isMade()) {
                int index = group.getThemes().size();
                group.getThemes().add(theme);
                pagerHolder.notifyThemeInserted(index);
            }
        }
    }


    public List<PictureColorTheme> getMadeThemes() {
        List<PictureColorTheme> themeList = new ArrayList<>();

        if (this.themes != null) {
            // Only the first made group is read and null entries are skipped; the result is a new
            // list, empty when there are no groups or no made group.
            ThemeGroup madeGroup = (ThemeGroup) ListUtils.find(this.themes, item -> ((ThemeGroup) item).isMade());
            if (madeGroup != null) {
                for (PictureColorTheme theme : (List<PictureColorTheme>) madeGroup.getThemes()) {
                    if (theme != null) {
                        themeList.add(theme);
                    }
                }
            }
        }
        return themeList;
    }

    public PictureColorTheme getCurrentTheme() {
        return this.currentTheme;
    }

    public List<ThemeGroup> getThemes() {
        return themes;
    }

    public void removeTheme(PictureColorTheme theme) {
        for (RecyclingPagerAdapter.ViewHolder holder : (List<RecyclingPagerAdapter.ViewHolder>) getHolders()) {
            ThemePagerViewHolder pagerHolder = (ThemePagerViewHolder) holder;
            ThemeGroup group = pagerHolder.group;
            if (group != null && group.isMade()) {
                // The theme is found with indexOf, that is by equals; a page where it is absent is
                // left unchanged.
                int index = group.getThemes().indexOf(theme);
                if (index >= 0) {
                    group.getThemes().remove(index);
                    pagerHolder.notifyThemeRemoved(index);
                }
            }
        }
    }

    public void setCurrentTheme(PictureColorTheme theme) {
        // Stored first so each page's refreshTheme compares against the new value.
        this.currentTheme = theme;
        for (RecyclingPagerAdapter.ViewHolder holder : (List<RecyclingPagerAdapter.ViewHolder>) getHolders()) {
            ((ThemePagerViewHolder) holder).refreshTheme();
        }
    }

    public void setExtraColumn(boolean extraColumn) {
        this.extraColumn = extraColumn;
        for (RecyclingPagerAdapter.ViewHolder holder : (List<RecyclingPagerAdapter.ViewHolder>) getHolders()) {
            ((ThemePagerViewHolder) holder).updateLayoutManager();
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setThemes(List<ThemeGroup> groups) {
        this.themes = groups;
        // Live holders are also rebound directly, each from the new list at its own position;
        // holders past the end of the list are left as they are.
        notifyDataSetChanged();
        for (RecyclingPagerAdapter.ViewHolder holder : (List<RecyclingPagerAdapter.ViewHolder>) getHolders()) {
            ThemePagerViewHolder pagerHolder = (ThemePagerViewHolder) holder;
            int position = pagerHolder.getPosition();
            if (!ListUtils.isIndexOutOfBounds(groups, position)) {
                pagerHolder.bind(groups.get(position));
            }
        }
    }

    private class ThemePagerViewHolder extends RecyclingPagerAdapter.ViewHolder {
        private final ThemeGridAdapter adapter;
        private final RecyclerView recyclerView;
        private ThemeGroup group;

        public ThemePagerViewHolder(View itemView) {
            super(itemView);
            // The page itself takes no taps; clicks are handled by the grid items through the
            // shared listener.
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
            this.recyclerView = itemView.findViewById(R.id.theme_recycler_view);
            // The span count comes from the same columnCount rule that updateLayoutManager later
            // checks against.
            this.recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), columnCount(itemView.getContext(), extraColumn)));
            // Spacing between cells equals the RecyclerView's left padding.
            this.recyclerView.addItemDecoration(new SpaceItemDecoration(recyclerView.getPaddingLeft()));
            this.adapter = new ThemeGridAdapter(inflater);
            this.adapter.selectTheme(currentTheme);
            this.adapter.setOnItemClickListener(listener);
            this.recyclerView.setAdapter(this.adapter);
        }

        private int columnCount(Context context, boolean extra) {
            // Phones get 3 columns and tablets 4, plus one with extraColumn, so a tablet with the
            // extra column shows 5.
            int count = ScreenUtil.isTablet(context) ? 4 : 3;
            return extra ? count + 1 : count;
        }

        public void bind(ThemeGroup group) {
            this.group = group;
            this.adapter.setThemeList(group);

            // scroll once to the selected theme in the user-made group
            if (this.group.isMade() && scrollToSelected) {
                // The selected theme is found by equality (same path), not identity.
                int index = ListUtils.findIndex(this.group.getThemes(), (nonNull) -> ValueUtils.isEqual((PictureColorTheme) nonNull, currentTheme));
                if (index >= 0) {
                    this.recyclerView.scrollToPosition(index);
                    scrollToSelected = false;
                }
            }

            // Reapplies selection and span count in case they changed while this holder showed
            // another group.
            this.refreshTheme();
            this.updateLayoutManager();
        }

        public void refreshTheme() {
            // Identity check, so selectTheme runs only when a different object is current.
            if (this.adapter.getSelected() != currentTheme) {
                this.adapter.selectTheme(currentTheme);
            }
        }

        public void notifyThemeInserted(int index) {
            // addTheme has already appended the theme, so the grid count includes the new index;
            // pages not showing the made group ignore the call.
            if (this.group != null && this.group.isMade() && index >= 0 && index < this.adapter.getItemCount()) {
                this.adapter.notifyItemInserted(index);
                RecyclerView.LayoutManager lm = this.recyclerView.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so the grid scrolls the new theme
                // to the top.
                if (lm instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(index, 0);
                }
            }
        }

        public void updateLayoutManager() {
            int count = columnCount(this.itemView.getContext(), extraColumn);
            GridLayoutManager lm = (GridLayoutManager) this.recyclerView.getLayoutManager();
            // A new manager is installed only when the span count differs, so binds with an
            // unchanged column count keep the current manager and its scroll state.
            if (lm == null || lm.getSpanCount() != count) {
                this.recyclerView.setLayoutManager(new GridLayoutManager(this.itemView.getContext(), count));
            }
        }

        public void notifyThemeRemoved(int index) {
            this.adapter.notifyItemRemoved(index);
        }
    }
}

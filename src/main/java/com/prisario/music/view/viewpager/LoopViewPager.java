package com.prisario.music.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that wraps around: from the last page the user swipes on to the first and back. The
 * adapter given counts its real items; the pager repeats them many times and starts in the
 * middle, and positions in and out (setCurrentItem, getCurrentItem, the listeners) are real
 * ones. A disabled pager does not take swipes, and page selections say whether the user made
 * them.
 */
public class LoopViewPager extends ViewPager {

    /** Hears page changes with real positions. */
    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** byUser is true for a page reached by the user's swipe, false for one set from code. */
        void onPageSelected(int position, boolean byUser);

        void onPageScrollStateChanged(int state);
    }

    /** How many times the items repeat. */
    private static final int LOOPS = 200;

    private final List<PageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }
    };
    private LoopAdapter loopAdapter;
    private boolean countChanged;
    private boolean userDragging;
    private boolean settingFromCode;
    private int selected;

    public LoopViewPager(@NonNull Context context) {
        this(context, null);
    }

    public LoopViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (PageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = toReal(position);
                // Moving between two copies of the same item is no change.
                if (real != selected) {
                    selected = real;
                    boolean byUser = userDragging && !settingFromCode;
                    for (PageChangeListener listener : new ArrayList<>(listeners)) {
                        listener.onPageSelected(real, byUser);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    userDragging = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    userDragging = false;
                }
                for (PageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addOnPageChangeListener(PageChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPageChangeListener(PageChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (loopAdapter != null) {
            loopAdapter.adapter.unregisterDataSetObserver(observer);
        }
        selected = 0;
        if (adapter == null) {
            loopAdapter = null;
            super.setAdapter(null);
            return;
        }
        adapter.registerDataSetObserver(observer);
        loopAdapter = new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        recenter();
    }

    @Override
    public int getCurrentItem() {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * Goes to the real item by the shorter way round from the page shown. A negative item means
     * the first; one past the end counts round again.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = getRealCount();
        int target = item;
        if (count > 1) {
            int current = super.getCurrentItem();
            int real = item < 0 ? 0 : item % count;
            int delta = real - toReal(current);
            if (delta > count / 2) {
                delta -= count;
            } else if (delta < -count / 2) {
                delta += count;
            }
            target = current + delta;
            if (target < 0 || target >= count * LOOPS) {
                target = middle(real);
            }
        }
        settingFromCode = true;
        super.setCurrentItem(target, smoothScroll);
        settingFromCode = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }

    private int getRealCount() {
        return loopAdapter == null ? 0 : loopAdapter.adapter.getCount();
    }

    private int toReal(int position) {
        int count = getRealCount();
        return count == 0 ? position : position % count;
    }

    private int middle(int real) {
        return LOOPS / 2 * getRealCount() + real;
    }

    /** Puts the page shown into the middle copy, so both ways have room. */
    private void recenter() {
        int count = getRealCount();
        if (count > 1) {
            settingFromCode = true;
            super.setCurrentItem(middle(toReal(super.getCurrentItem())), false);
            settingFromCode = false;
        }
    }

    /**
     * When the number of items changed, every page is rebuilt, since the same pager position now
     * stands for another item; otherwise the adapter decides page by page.
     */
    private void onDataChanged() {
        int count = getRealCount();
        countChanged = count != loopAdapter.knownCount;
        loopAdapter.knownCount = count;
        loopAdapter.notifyDataSetChanged();
        if (countChanged) {
            countChanged = false;
            recenter();
        }
    }

    /** Repeats the real adapter's items. */
    private class LoopAdapter extends PagerAdapter {
        final PagerAdapter adapter;
        int knownCount;

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            knownCount = adapter.getCount();
        }

        @Override
        public int getCount() {
            int count = adapter.getCount();
            return count > 1 ? count * LOOPS : count;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return adapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            adapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull android.view.View view, @NonNull Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return countChanged ? POSITION_NONE : adapter.getItemPosition(object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            adapter.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(toReal(position));
        }
    }
}

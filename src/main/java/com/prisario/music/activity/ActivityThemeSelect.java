/*
 * Shows a looping pager of picture themes where one can be previewed, downloaded and applied. The
 * list arrives through ObjectCache under "KEY_THEME_LIST" and the start index through the intent;
 * onSaveInstanceState puts the list back so a recreated screen can read it again. Each page
 * selection stores selectedTheme, restyles the screen with it and switches a ViewFlipper between
 * use, using-now and download states. A DownloadListener updates that state while the selected
 * theme's file downloads. Applying prepares the theme's bitmaps on a single-thread executor, then
 * sets it in ThemeManager and closes.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.NoScrollLoopViewPager;
import com.prisario.music.view.viewpager.LoopViewPager;

import java.util.List;

import app.ui.adapter.ThemeSelectAdapter;

import app.image.ImageLoader;

import app.ads2.DialogUtil;

import app.thread.ThreadPools;

import app.theme.Theme;
import app.theme.ThemeManager;
import app.theme.CollectionUtil;

import app.loader.ImageUtil;

import app.util.AppContext;
import app.util.ColorUtil;
import app.util.ValueUtils;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.ListUtils;
import app.util.ObjectCache;
import app.util.StatusBarUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

import app.animation.ThemeSelectPageAnimator;

import download.DownloadListener;
import app.download.DownloadManager;

import app.task.TaskRunner;

import download.DownloadHelper;

import intents.IntentUtil;

public class ActivityThemeSelect extends BaseActivity implements LoopViewPager.PageChangeListener, View.OnClickListener {

    private NoScrollLoopViewPager viewPager;
    private ThemeSelectAdapter themeAdapter;
    private ThemeSelectPageAnimator pageAnimator;
    private MaskImageView skinImage;
    private TextView useButton;
    private TextView downloadText;
    private TextView usingNowText;
    private ViewFlipper viewFlipper;
    private ProgressBar progressBar;
    /**
     * The theme on the current page; the click handlers and download callbacks act only on it.
     */
    private PictureColorTheme selectedTheme;

    /**
     * Sending the list through ObjectCache keeps it out of the intent; initView, finish and
     * onSaveInstanceState use the same key.
     */
    public static void start(Activity activity, List list, int selectIndex) {
        Intent intent = new Intent(activity, ActivityThemeSelect.class);
        ObjectCache.put("KEY_THEME_LIST", list);
        intent.putExtra("KEY_SELECT_INDEX", selectIndex);
        activity.startActivity(intent);
    }

    /**
     * Styles a button as a 24dp rounded rectangle in the theme color, with its text color blended
     * by ColorUtil from the theme's text color.
     */
    private void bindApplyButton(Theme theme, TextView textView) {
        int radius = DensityUtil.dp2px(this, 24.0F);
        ViewUtil.setBackground(textView, DrawableUtil.createRoundRect(theme.getThemeColor(), 0x1AFFFFFF, radius));
        textView.setTextColor(ColorUtil.blend(-1, theme.getTextColor()));
    }

    /**
     * Chooses the ViewFlipper child. It is 1 (using now) when the theme equals the current theme
     * and that theme is not the default. For network themes it is 0 (use) when DownloadHelper
     * reports state 3 for the path, otherwise 2 (download) with the progress at zero. All other
     * themes get 0. Because of the default check, a theme equal to the default is still offered
     * for use.
     */
    private void updateButtonState(PictureColorTheme pictureColorTheme) {
        final Theme theme = ThemeManager.getInstance().getTheme();
        if (!theme.isDefault() && ValueUtils.isEqual(pictureColorTheme, theme)) {
            viewFlipper.setDisplayedChild(1);
            bindApplyButton(pictureColorTheme, usingNowText);
        } else if (pictureColorTheme.getType() == PictureColorTheme.TYPE_NETWORK) {
            String displayPath = pictureColorTheme.getPath();
            if (DownloadHelper.getState(displayPath) == 3) {
                viewFlipper.setDisplayedChild(0);
                bindApplyButton(pictureColorTheme, useButton);
            } else {
                downloadText.setText(R.string.download);
                bindApplyButton(pictureColorTheme, downloadText);
                progressBar.setProgress(0);
                viewFlipper.setDisplayedChild(2);
            }
        } else {
            viewFlipper.setDisplayedChild(0);
            bindApplyButton(pictureColorTheme, useButton);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Called by the pager and by the post in initView; out-of-range positions are ignored. The
     * preview source may be a Drawable, a resource id, or anything else, which is loaded as a
     * thumbnail from its string form with a placeholder.
     */
    @Override
    public void onPageSelected(int position, boolean refresh) {
        List<PictureColorTheme> themes = themeAdapter.getThemes();
        if (ListUtils.isIndexOutOfBounds(themes, position)) {
            return;
        }
        selectedTheme = themes.get(position);
        updateButtonState(selectedTheme);
        Object object = selectedTheme.getImageSource(2);
        if (object instanceof Drawable) {
            ImageUtil.setImageDrawable(skinImage, (Drawable) object);
        } else if (object instanceof Integer) {
            ImageUtil.setImageResource(skinImage, (Integer) object);
        } else {
            ImageLoader.loadThumbnail(skinImage, object.toString(), R.drawable.default_pic_v);
        }
        applyTheme(selectedTheme);
    }

    /**
     * Only views tagged "applyButton" are handled here, styled like the flipper buttons.
     */
    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        if ("applyButton".equals(tag)) {
            bindApplyButton(theme, (TextView) view);
            return true;
        }
        return super.applyThemeAttr(theme, tag, view);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // 从缓存取出数据
        List<PictureColorTheme> list = (List<PictureColorTheme>) ObjectCache.get("KEY_THEME_LIST", true);
        // A missing or empty list closes the screen, since there is no page to show.
        if (list == null) {
            finish();
            return;
        } else if (list.isEmpty()) {
            finish();
            return;
        }

        Theme usingTheme = ThemeManager.getInstance().getTheme();
        // Themes equal to the one in use get its theme color passed to setIndex.
        for (PictureColorTheme pictureColorTheme : list) {
            if (usingTheme != null && usingTheme.equals(pictureColorTheme)) {
                pictureColorTheme.setIndex(usingTheme.getThemeColor());
            }
        }
        // The index wraps around the list size, e.g. 7 with 5 themes selects 2.
        int selectIndex = IntentUtil.getExtras(getIntent()).getInt("KEY_SELECT_INDEX", 0) % list.size();
        selectedTheme = list.get(selectIndex);
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(R.string.theme);

        this.viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        this.useButton = (TextView) findViewById(R.id.use_theme);
        this.useButton.setOnClickListener(this);
        this.downloadText = (TextView) findViewById(R.id.download_text_view);
        this.downloadText.setOnClickListener(this);
        this.progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
        this.progressBar.setMax(100);
        this.usingNowText = (TextView) findViewById(R.id.using_now);
        this.skinImage = (MaskImageView) findViewById(R.id.skin_image);
        this.viewPager = (NoScrollLoopViewPager) rootView.findViewById(R.id.viewpager);
        this.viewPager.setOffscreenPageLimit(2);
        this.pageAnimator = new ThemeSelectPageAnimator(viewPager);
        this.viewPager.setPageTransformer(false, pageAnimator);
        // The runnable uses themeAdapter, which is assigned below; this works because post runs it
        // after initView returns. It moves the pager without animation and calls onPageSelected
        // with refresh false, so the buttons and image match the start page.
        this.viewPager.post(new TaskRunner.NamedRunnable("updateSelectedIndex") {
            @Override
            public void run() {
                viewPager.setCurrentItem(selectIndex, false);
                onPageSelected(selectIndex, false);
                themeAdapter.refreshHighlight(pageAnimator);
            }
        });

        this.themeAdapter = new ThemeSelectAdapter(this);
        this.themeAdapter.setThemes(list);
        this.viewPager.setAdapter(themeAdapter);
        this.viewPager.addOnPageChangeListener(this);
        // Touches on the parent are forwarded to the pager, so a swipe anywhere in the parent
        // pages the themes.
        rootView.findViewById(R.id.viewpager_parent).setOnTouchListener((v, event) -> {
            return ActivityThemeSelect.this.viewPager != null && ActivityThemeSelect.this.viewPager.onTouchEvent(event);
        });
        // Removed again in onDestroy.
        DownloadManager.addListener(this.downloadListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_select;
    }

    /**
     * Runs on every close path, including the early exits in initView and the close after a theme
     * is applied.
     */
    @Override
    public void finish() {
        super.finish();
        // 移除缓存
        ObjectCache.get("KEY_THEME_LIST", true);
    }

    /**
     * Always renders selectedTheme, whatever theme is passed, so outside theme changes keep the
     * previewed look; while it is null nothing is applied.
     */
    @Override
    public void applyTheme(Theme theme) {
        if (selectedTheme != null) {
            super.applyTheme(selectedTheme);
        }
    }

    @Override
    public void onClick(View v) {

        // Reapplying the theme already in use is skipped.
        if (v.getId() == R.id.use_theme) {
            PictureColorTheme theme = selectedTheme;
            if (theme != null) {
                Theme using = ThemeManager.getInstance().getTheme();
                if (!using.isDefault() && ValueUtils.isEqual(theme, using)) {
                    // 选中的和当前使用的主题相同，不进能再设置了
                    return;
                }
                // Non-local themes have their position copied into the index before they are
                // applied.
                if (theme.getType() != PictureColorTheme.TYPE_LOCAL) {
                    theme.setIndex(theme.getPosition());
                }
                // Bitmap preparation runs off the main thread. Only on success does the UI thread
                // refresh the adapter's color filters, set the theme and close; on failure a toast
                // shows and the screen stays open.
                ThreadPools.getSingleExecutor().execute(() -> {
                    if (theme.prepareBitmaps(AppContext.getInstance().getContext())) {
                        runOnUiThread(() -> {
                            if (!CollectionUtil.isEmpty(themeAdapter.getThemes())) {
                                themeAdapter.refreshColorFilters();
                            }
                            ThemeManager.getInstance().setTheme(theme);
                            finish();
                        });
                    } else {
                        ToastUtil.show(this, R.string.failed);
                    }
                });
                return;
            }
        }
        // Only network themes start a download. The button background is cleared and the progress
        // bar takes the theme color, then the listener below drives the flipper.
        if (v.getId() == R.id.download_text_view) {
            PictureColorTheme theme = this.selectedTheme;
            if (theme != null && theme.getType() == PictureColorTheme.TYPE_NETWORK) {
                downloadText.setBackground(null);
                progressBar.setProgressTintList(ColorStateList.valueOf(theme.getThemeColor()));
                DownloadHelper.startDownload(theme.getPath(), null);
            }
            return;
        }


    }

    /**
     * Callbacks are matched by URL against the selected theme's path, so events for a theme no
     * longer on screen are ignored.
     */
    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadProgress(String url, long completeSize, long countSize) {
            if (selectedTheme != null && ValueUtils.isEqual(selectedTheme.getPath(), url)) {
                viewFlipper.setDisplayedChild(2);
                // The percent comes from the byte counts, e.g. 3,000 of 12,000 gives 25.
                int percent = (int) (((float) completeSize / countSize) * 100);
                downloadText.setText(percent + "%");
                progressBar.setProgress(percent);
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (selectedTheme != null && ValueUtils.isEqual(selectedTheme.getPath(), url)) {
                viewFlipper.setDisplayedChild(2);
                // Swiping is turned off with setNoScroll while the download runs and turned back
                // on when it finishes.
                viewPager.setNoScroll(true);
                downloadText.setText("0%");
                progressBar.setProgress(0);
            }
        }

        @Override
        public void onDownloadFinished(String url, int errorCode) {
            if (selectedTheme != null && ValueUtils.isEqual(selectedTheme.getPath(), url)) {
                viewPager.setNoScroll(false);
                // Codes 0 and 1 show a success or failure toast and rebuild the buttons; any other
                // code shows the download error dialog.
                if (errorCode == 0 || errorCode == 1) {
                    ToastUtil.show(ActivityThemeSelect.this, errorCode == 0 ? R.string.download_succeed : R.string.download_failed);
                    updateButtonState(selectedTheme);
                } else {
                    DialogUtil.showDownloadError(ActivityThemeSelect.this);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.removeListener(this.downloadListener);
    }

    /**
     * Stores the adapter's list under the same key, so a recreated screen's initView can read it
     * again.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        List<PictureColorTheme> list = themeAdapter.getThemes();
        if (list != null) {
            // 数据放到缓存里
            ObjectCache.put("KEY_THEME_LIST", list);
        }
    }

}

/*
 * Shows the theme gallery: a tabbed ViewPager whose ThemePagerAdapter is filled asynchronously by
 * ThemeManager.loadThemes and reloaded on a ThemeChangeEvent. Tapping a made theme opens the
 * selection screen, while the adapter's null entry starts an image pick. The result of that pick
 * (request 1) is fed to the cropper (request 2), and the cropped file becomes a new picture theme.
 * That theme is built and given its bitmaps on a background task, then applied, added and
 * persisted on the UI thread. saveCurrentTheme removes a theme and, when it was the current one,
 * builds a replacement from the default theme the same way.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import audioplayer.free.music.player.R;

import com.google.android.material.tabs.TabLayout;
import com.prisario.crop.CropHelper;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.NightColorTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import java.util.List;

import app.listener.OnItemClickListener;

import app.loader.ImageUtil;

import app.util.AppContext;
import app.util.ValueUtils;
import app.util.PermissionUtil;
import com.lb.library.ScreenUtil;
import app.util.StatusBarUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

import app.ui.adapter.ThemePagerAdapter;
import app.ads2.AdHelper;
import app.audio.control.MusicSupportChecker;
import app.theme.ThemeChangeEvent;
import app.theme.Theme;
import app.theme.ThemeManager;

import app.download.DownloadManager;
import app.data.BackgroundTask;
import app.router.ActivityRouter;
import task.LoadTask;
import appwall.AppWallManager;

public class ActivityTheme extends BaseActivity {
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private MenuItem wallpaperItem;
	private ThemePagerAdapter themeAdapter;
	/**
	 * A null item is the adapter's entry for a new theme and starts the image picker with request
	 * code 1. Otherwise the position is looked up among the made themes, and an item not in that
	 * list is ignored.
	 */
	private final OnItemClickListener themeClickListener = (item, view, position) -> {
		PictureColorTheme theme = (PictureColorTheme) item;
		if (theme == null) {
			if (PermissionUtil.hasPermission()) {
				MusicSupportChecker.pickImage(this, 1);
			}
			return;
		}
		List<PictureColorTheme> themes = themeAdapter.getMadeThemes();
		int index = themes.indexOf(theme);
		if (index < 0)
			return;
		ActivityThemeSelect.start(this, themes, index);
	};

	@Override
	public boolean applyThemeAttr(Theme theme, Object key, View view) {
		if ("tabLayout".equals(key)) {
			// On a light theme the tabs use fixed white text and a white indicator. Otherwise they
			// use the theme's secondary text colour and its theme colour.
			if (theme.isLightTheme()) {
				((TabLayout) view).setTabTextColors(0x80ffffff, 0xffffffff);
				((TabLayout) view).setSelectedTabIndicatorColor(0xffffffff);
			} else {
				((TabLayout) view).setTabTextColors(theme.getSecondaryTextColor(), theme.getThemeColor());
				((TabLayout) view).setSelectedTabIndicatorColor(theme.getThemeColor());
			}
			return true;
		}
		return super.applyThemeAttr(theme, key, view);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(v -> onBackPressed());
		toolbar.inflateMenu(R.menu.menu_activity_theme);
		toolbar.setOnMenuItemClickListener(item -> {
			// The app-wall item opens the app wall; the other opens the editor. The cast assumes
			// the current theme is a PictureColorTheme.
			if (item.getItemId() == R.id.menu_appwall) {
				AppWallManager.getInstance().showAppWall(this);
				return true;
			}
			ActivityThemeEdit.start(this, (PictureColorTheme) ThemeManager.getInstance().getTheme());
			return true;
		});
		wallpaperItem = toolbar.getMenu().findItem(R.id.menu_appwall);
		// The app-wall item is shown only when ActivityRouter.appWallEnabled is set.
		wallpaperItem.setVisible(ActivityRouter.appWallEnabled);
		tabLayout = findViewById(R.id.tab_layout);
		viewPager = findViewById(R.id.view_pager);

		themeAdapter = new ThemePagerAdapter(this);
		themeAdapter.setCurrentTheme((PictureColorTheme) ThemeManager.getInstance().getTheme());
		viewPager.setAdapter(themeAdapter);
		tabLayout.setupWithViewPager(viewPager);
		themeAdapter.setListener(themeClickListener);

		loadThemes();
		// The ad is shown only on first creation, not when the activity is recreated with saved
		// state.
		if (savedInstanceState == null) {
			AdHelper.showFeaturesAd(this, false);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_theme;
	}

	private void loadThemes() {
		ThemeManager.getInstance().loadThemes(this, false, result -> {
			// Only a successful load carries a theme list. Any other result leaves the adapter as it was.
			if (result.getCode() == LoadTask.CODE_SUCCESS) {
				List themes = (List) result.getData();
				themeAdapter.setThemes(themes);
			}
		});
	}

	@Override
	public void onThemeChanged(Theme theme) {
		super.onThemeChanged(theme);
		themeAdapter.setCurrentTheme((PictureColorTheme) theme);
	}

	@Override
	public void onDataChanged(Object event) {
		super.onDataChanged(event);
		if (event instanceof ThemeChangeEvent) {
			loadThemes();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode != RESULT_OK || data == null)
					return;
				// The crop uses the screen's width and height as both aspect ratio and maximum
				// output size, with the screen height as the largest bitmap to decode. The result
				// is written to ImageUtil's crop file and returns with request code 2.
				runOnUiThread(() -> {
					int width = ScreenUtil.getScreenWidth(this);
					int height = ScreenUtil.getScreenHeight(this);
					CropHelper.CropOptions cropOptions = new CropHelper.CropOptions();
					cropOptions.setMaxBitmapSize(height);
					CropHelper.of(data.getData(), Uri.fromFile(ImageUtil.getCropFile()))
							.withAspectRatio(width, height)
							.withMaxResultSize(width, height)
							.withOptions(cropOptions)
							.start(this, 2);
				});
				break;
			case 2:
				if (resultCode == RESULT_OK && data != null) {
					Uri uri = CropHelper.getOutput(data);
					// A missing output URI or path is skipped silently.
					String filePath = uri != null ? uri.getPath() : null;
					if (filePath != null) {
						setWallpaperFromPath(filePath);
					}
				}
				break;
			default:
				break;

		}
	}

	private void setWallpaperFromPath(String path) {
		BackgroundTask.execute(new Runnable() {
			@Override
			public void run() {
				ThemeManager themeManager = ThemeManager.getInstance();
				PictureColorTheme theme = themeManager.createThemeFromUri(path);
				// Building and decoding run on the background task. Only a successful
				// prepareBitmaps leads to the UI-thread step that applies, adds and saves the
				// theme.
				if (theme.prepareBitmaps(AppContext.getInstance().getContext())) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ThemeManager.getInstance().setTheme(theme);
							// The adapter receives a copy made with copy(false), not the instance
							// just applied through ThemeManager.
							PictureColorTheme copy = theme.copy(false);
							themeAdapter.addTheme(copy);
							themeAdapter.setCurrentTheme(copy);
							if (themeAdapter.getThemes() != null) {
								themeManager.saveSkinThemeGroups(themeAdapter.getThemes());
							}
						}
					});
				} else {
					ToastUtil.show(getApplicationContext(), R.string.failed);
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (themeAdapter != null) {
			// Landscape orientation turns on the adapter's extra column, and the tab selection is
			// then redone for the new layout.
			themeAdapter.setExtraColumn(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
		onLayoutRefreshed(false);
	}

	@Override
	protected void onDestroy() {
		// Theme loading tied to this activity is cancelled before the base teardown.
		ThemeManager.getInstance().cancelLoad(this);
		DownloadManager.release();
		super.onDestroy();
	}

	public void saveCurrentTheme(PictureColorTheme theme) {
		ThemeManager themeManager = ThemeManager.getInstance();
		// The theme is removed from the adapter first. The check below compares paths because the
		// current theme may be a different object with the same file.
		themeAdapter.removeTheme(theme);
		PictureColorTheme currentTheme = themeAdapter.getCurrentTheme();
		if (currentTheme != null && ValueUtils.isEqual(theme.getPath(), currentTheme.getPath())) {
			PictureColorTheme prevTheme = themeManager.getDefaultTheme();
			PictureColorTheme newTheme;
			// The replacement keeps the dark or light kind of the removed theme and takes its
			// position, path and index from the default theme. Note that the index is set from the
			// default's theme colour.
			if (currentTheme.isDarkTheme()) {
				newTheme = new NightColorTheme();
			} else {
				newTheme = new PictureColorTheme();
			}
			newTheme.setPosition(prevTheme.getPosition());
			newTheme.setIndex(prevTheme.getThemeColor());
			newTheme.setPath(prevTheme.getPath());
			PictureColorTheme finalTheme = newTheme;
			// Bitmaps are prepared off the UI thread, and the replacement is applied only after
			// that finishes.
			BackgroundTask.execute(new Runnable() {
				@Override
				public void run() {
					finalTheme.prepareBitmaps(ActivityTheme.this);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							themeAdapter.setCurrentTheme(finalTheme);
							ThemeManager.getInstance().setTheme(finalTheme);
						}
					});
				}
			});
		}
		// The groups are saved right away, whether or not a replacement is still being prepared.
		if (themeAdapter.getThemes() != null) {
			themeManager.saveSkinThemeGroups(themeAdapter.getThemes());
		}
	}

	private void onLayoutRefreshed(boolean firstTime) {
		if (tabLayout != null) {
			TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
			if (tab != null) {
				// Selection waits for the next layout, so the tab is selected with the tab strip's
				// updated sizes.
				ViewUtil.runAfterLayout(tabLayout, tab::select);
			}
		}
	}
}

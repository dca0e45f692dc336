/*
 * Runs the settings screen for the floating status-bar lyric, binding each control to the shared
 * LyricConfig held by LyricManager. Toggles, dialogs, seek bars and the colour strip write changes
 * through LyricManager, then refresh their own display from lyricConfig. restoreSettings pushes
 * the whole config back into the controls and runs after initView and after a reset.
 * setEnabledState greys out every other control when the feature is off. The lifecycle hooks keep
 * the enabled flag in step with the lock-screen permission: onRestart enables after a grant, and
 * onResume disables after a revoke.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.ui.adapter.LyricColorAdapter;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;

import app.decoration.SpaceItemDecoration;

import app.dialog.ActionTracker;
import app.popup.AlertDialogBuilder;
import app.popup.ListDialog;

import app.ads2.DialogFactory;
import app.ads2.ToolbarTint;

import java.util.ArrayList;
import java.util.List;

import lyric.LyricConfig;
import app.statusbar.LyricManager;

import app.permission.LockScreenPermission;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.ArrayUtils;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.PermissionUtil;
import app.util.StatusBarUtil;
import app.util.ViewUtil;

/**
 * The seek-bar callbacks are implemented here, so one onProgressChanged serves all five sliders
 * and tells them apart by identity.
 */
public class ActivityStatusBarLyrics extends BaseActivity
		implements SeekBar.OnSeekBarChangeListener {

	private ScrollView scrollView;
	private Toolbar toolbar;
	private LyricConfig lyricConfig;
	private ViewGroup container1;
	private ViewGroup container2;
	private ViewGroup container3;
	private PreferenceItemView enablePreference;
	private PreferenceItemView clickablePreference;
	private PreferenceItemView gravityPreference;
	private PreferenceItemView contentPreference;
	private PreferenceItemView showPausedPreference;
	private SeekBar xSeekBar;
	private SeekBar ySeekBar;
	private SeekBar widthSeekBar;
	private SeekBar fontSizeSeekBar;
	private SeekBar alphaSeekBar;
	private RecyclerView colorList;
	private LyricColorAdapter colorAdapter;
	private LinearLayoutManager colorListLayoutManager;

	// 歌词可选颜色，首项在初始化时替换为当前主题色
	public static final int[] colorPalette = new int[]{
			0xff0000FF,
			0xff00C535,
			0xff026FC4,
			0xff3E6BFF,
			0xff9153FF,
			0xffE9A900,
			0xffF33A00,
			0xffFF1181,
			0xffE30000,
			0xff000000};

	// 切换启用状态，同时更新其他设置项和菜单的可用状态
	private void setEnabledState(boolean enable) {
		// The enable row itself is skipped in the loop below so that it stays clickable and the
		// feature can be switched back on.
		enablePreference.setSelected(enable);
		for (int i = 0; i < container1.getChildCount(); i++) {
			View child = container1.getChildAt(i);
			if (child != enablePreference) {
				ViewUtil.setDisabled(child, !enable);
			}
		}
		ViewUtil.setDisabled(container2, !enable);
		ViewUtil.setDisabled(container3, !enable);
		// The toolbar items are hidden rather than disabled while the feature is off. Tinting is
		// reapplied only when they become visible again.
		for (int i = 0; i < toolbar.getMenu().size(); i++) {
			toolbar.getMenu().getItem(i).setVisible(enable);
		}
		if (enable) {
			ToolbarTint.tintMenu(toolbar, ThemeManager.getInstance().getTheme());
		}
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivityStatusBarLyrics.class));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_status_bar_lyrics;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
		toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(v -> onBackPressed());
		// The listener returns false for every item, including reset, so the click is not reported
		// as consumed.
		toolbar.setOnMenuItemClickListener(menuItem -> {
			if (menuItem.getItemId() == R.id.menu_reset) {
				// The reset, gravity and content dialogs open only when PermissionUtil.hasPermission()
				// passes.
				if (PermissionUtil.hasPermission()) {
					showResetDialog();
				}

			}
			return false;
		});
		scrollView = findViewById(R.id.setting_scroll_view);
		// Later reads, such as the toggles' refresh, expect this object to show what LyricManager
		// has just stored.
		lyricConfig = LyricManager.getInstance().getConfig();
		container1 = findViewById(R.id.preference_sbar_lyric_container_1);
		container2 = findViewById(R.id.preference_sbar_lyric_container_2);
		container3 = findViewById(R.id.preference_sbar_lyric_container_3);
		enablePreference = findViewById(R.id.preference_sbar_lyric_enable);
		clickablePreference = findViewById(R.id.preference_sbar_lyric_clickable);
		gravityPreference = findViewById(R.id.preference_sbar_lyric_gravity);
		contentPreference = findViewById(R.id.preference_sbar_lyric_content);
		showPausedPreference = findViewById(R.id.preference_sbar_lyric_show_paused);

		showPausedPreference.setSelected(lyricConfig.isShowWhenPaused());
		// The selected state is read back from lyricConfig after the toggle, not set from the
		// negated value, so the row shows what the manager actually stored.
		showPausedPreference.setOnClickListener(v -> {
			LyricManager.getInstance().setShowWhenPaused(!lyricConfig.isShowWhenPaused());
			showPausedPreference.setSelected(lyricConfig.isShowWhenPaused());
		});

		clickablePreference.setSelected(lyricConfig.isClickable());
		clickablePreference.setOnClickListener(v -> {
			LyricManager.getInstance().setClickable(!lyricConfig.isClickable());
			clickablePreference.setSelected(lyricConfig.isClickable());
		});

		// Turning the feature on needs the lock-screen permission first. Without it a request is
		// made and the click returns with nothing changed, and onRestart finishes the enable once
		// the user comes back.
		enablePreference.setOnClickListener(v -> {
			boolean enable;
			if (!lyricConfig.isEnabled()) {
				if (!LockScreenPermission.hasPermission(ActivityStatusBarLyrics.this)) {
					LockScreenPermission.requestPermission(ActivityStatusBarLyrics.this, getResources().getString(R.string.float_window_permission_tip), 12305);
					return;
				}
				enable = true;
			} else {
				enable = false;
			}
			setEnabledState(enable);
			LyricManager.getInstance().setEnabled(enable);
		});

		// This listener passes the row's new value straight to LyricManager and does not touch the
		// selected state.
		clickablePreference.setOnPreferenceChangedListener((preferenceItemView, newValue) -> {
			LyricManager.getInstance().setClickable(newValue);
		});
		updateGravityTips(lyricConfig.getGravity());
		gravityPreference.setOnClickListener(v -> {
			if (PermissionUtil.hasPermission()) {
				showGravityDialog();
			}
		});
		updateContentTips(lyricConfig.getContentType());
		contentPreference.setOnClickListener(v -> {
			if (PermissionUtil.hasPermission()) {
				showTitleSourceDialog();
			}
		});

		xSeekBar = findViewById(R.id.sbar_lyric_x_seek);
		xSeekBar.setOnSeekBarChangeListener(this);
		ySeekBar = findViewById(R.id.sbar_lyric_y_seek);
		ySeekBar.setOnSeekBarChangeListener(this);
		widthSeekBar = findViewById(R.id.sbar_lyric_width_seek);
		widthSeekBar.setOnSeekBarChangeListener(this);
		fontSizeSeekBar = findViewById(R.id.sbar_lyric_font_size_seek);
		fontSizeSeekBar.setOnSeekBarChangeListener(this);
		alphaSeekBar = findViewById(R.id.sbar_lyric_alpha_seek);
		alphaSeekBar.setOnSeekBarChangeListener(this);

		colorList = findViewById(R.id.sbar_lyric_color_list);
		colorListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		colorList.setLayoutManager(colorListLayoutManager);
		// The array is static, so this theme colour stays in it for every later use until the next
		// initView overwrites it.
		colorPalette[0] = ThemeManager.getInstance().getTheme().getThemeColor();
		colorAdapter = new LyricColorAdapter(this, colorPalette);
		colorList.setAdapter(colorAdapter);
		colorList.setHasFixedSize(true);
		colorList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 8), 0));
		// The adapter hands back the colour as an Object, so it is cast to Integer both to store
		// it and to mark it as selected.
		colorAdapter.setColorListener(((color, itemView, position) -> {
			LyricManager.getInstance().setColor((Integer) color);
			colorAdapter.setSelectedColor((Integer) color);
		}));

		// This must follow the creation of the seek bars and the adapter, because restoreSettings
		// writes into both.
		setEnabledState(lyricConfig.isEnabled());
		restoreSettings();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// ySeekBar is null until initView has run. Only the vertical position is re-synced here,
		// from the stored fraction.
		if (ySeekBar != null) {
			ySeekBar.setProgress((int) (lyricConfig.getPositionY() * ySeekBar.getMax()));
		}
	}

	private void updateContentTips(int titleSource) {
		// A content type of 0 shows the lyric label, and any other value shows the title label.
		contentPreference.setTips(titleSource == 0 ? R.string.sbar_lyric_content_lyric : R.string.sbar_lyric_content_title);
	}

	private void updateGravityTips(int gravity) {
		// Only an exact Gravity.CENTER counts as centre. The combined START|CENTER_VERTICAL value
		// that the dialog stores shows the left label.
		gravityPreference.setTips(gravity == Gravity.CENTER ? R.string.sbar_lyric_gravity_center : R.string.sbar_lyric_gravity_left);
	}

	private void restoreSettings() {
		showPausedPreference.setSelected(lyricConfig.isShowWhenPaused());
		clickablePreference.setSelected(lyricConfig.isClickable());
		updateGravityTips(lyricConfig.getGravity());
		updateContentTips(lyricConfig.getContentType());
		// Each stored value is a fraction of the bar's max, and the cast truncates it. For
		// example, 0.25 with a max of 100 gives progress 25. These are programmatic changes, so
		// onProgressChanged ignores them.
		xSeekBar.setProgress((int) (lyricConfig.getPositionX() * xSeekBar.getMax()));
		ySeekBar.setProgress((int) (lyricConfig.getPositionY() * ySeekBar.getMax()));
		widthSeekBar.setProgress((int) (lyricConfig.getWidth() * widthSeekBar.getMax()));
		fontSizeSeekBar.setProgress((int) (lyricConfig.getFontSize() * fontSizeSeekBar.getMax()));
		alphaSeekBar.setProgress((int) (lyricConfig.getAlpha() * alphaSeekBar.getMax()));
		colorAdapter.setSelectedColor(lyricConfig.getColor());
		// indexOf returns a negative index when the stored colour is not in the palette, and then
		// no scroll is made.
		final int index = ArrayUtils.indexOf(colorPalette, lyricConfig.getColor());
		if (index >= 0) {
			// The scroll is posted so that it runs after the list has been laid out with its
			// adapter.
			colorList.post(new Runnable() {
				@Override
				public void run() {
					colorListLayoutManager.scrollToPositionWithOffset(index, 0);
				}
			});
		}
	}

	private void showTitleSourceDialog() {
		List<String> items = new ArrayList<>();
		items.add(getString(R.string.sbar_lyric_content_title));
		items.add(getString(R.string.sbar_lyric_content_lyric));
		ListDialog.ListDialogBuilder builder = DialogFactory.createListBuilder(this);
		builder.title = getString(R.string.sbar_lyric_content);
		builder.items = items;
		// The list order is title (0) and then lyric (1), while content type 0 means lyric, so the
		// mapping is inverted. Type 0 checks row 1, and clicking row 1 stores type 0.
		builder.checkedIndex = lyricConfig.getContentType() == 0 ? 1 : 0;
		builder.onItemClickListener = ((parent, view, position, id) -> {
			ActionTracker.track();
			int type = position == 1 ? 0 : 1;
			LyricManager.getInstance().setContentType(type);
			updateContentTips(type);
		});
		ListDialog.show(this, builder);
	}

	private void showGravityDialog() {
		List<String> items = new ArrayList<>();
		items.add(getString(R.string.sbar_lyric_gravity_left));
		items.add(getString(R.string.sbar_lyric_gravity_center));
		ListDialog.ListDialogBuilder builder = DialogFactory.createListBuilder(this);
		builder.title = getString(R.string.sbar_lyric_gravity);
		builder.items = items;
		builder.checkedIndex = lyricConfig.getGravity() == Gravity.CENTER ? 1 : 0;
		builder.onItemClickListener = ((parent, view, position, id) -> {
			ActionTracker.track();
			// Row 0 stores START|CENTER_VERTICAL and row 1 stores CENTER, which matches the
			// checkedIndex mapping above.
			int gravity = position == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER;
			LyricManager.getInstance().setGravity(gravity);
			updateGravityTips(gravity);
		});
		ListDialog.show(this, builder);
	}

	private void showResetDialog() {
		AlertDialogBuilder.DialogBuilder builder = DialogFactory.createAlertBuilder(this);
		builder.title = getString(R.string.sbar_lyric_reset);
		builder.message = getString(R.string.sbar_lyric_reset_msg);
		builder.positiveText = getString(R.string.confirm);
		builder.negativeText = getString(R.string.cancel);
		builder.positiveListener = (dialog, which) -> {
			ActionTracker.track();
			// After the reset, restoreSettings re-reads every value control from the config so the
			// screen matches the defaults.
			LyricManager.getInstance().reset();
			restoreSettings();
		};
		AlertDialogBuilder.show(this, builder);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user are stored, so the setProgress calls in restoreSettings and
		// onConfigurationChanged do not write back. The bar's position becomes a fraction of its
		// max; for example, progress 30 with a max of 60 stores 0.5.
		if (fromUser) {
			float val = progress / (float) seekBar.getMax();
			if (seekBar == xSeekBar) {
				LyricManager.getInstance().setPositionX(val);
			} else if (seekBar == ySeekBar) {
				LyricManager.getInstance().setPositionY(val);
			} else if (seekBar == widthSeekBar) {
				LyricManager.getInstance().setWidth(val);
			} else if (seekBar == fontSizeSeekBar) {
				LyricManager.getInstance().setFontSize(val);
			} else if (seekBar == alphaSeekBar) {
				LyricManager.getInstance().setAlpha(val);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// This stops the ScrollView from taking over the gesture as a scroll while a bar is being
		// dragged. The matching call below restores that when the drag ends.
		scrollView.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		scrollView.requestDisallowInterceptTouchEvent(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return from the permission screen, the result is checked with the same request code
		// used in the enable click. A grant completes the deferred enable.
		LockScreenPermission.checkPermission(this, 12305, isSuccess -> {
			if (isSuccess) {
				setEnabledState(true);
				LyricManager.getInstance().setEnabled(true);
				return;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If permission was revoked while the screen was away, a stored enabled flag is turned off
		// both in the UI and in the manager.
		if (lyricConfig.isEnabled() && !LockScreenPermission.hasPermission(this)) {
			setEnabledState(false);
			LyricManager.getInstance().setEnabled(false);
		}
	}

	@Override
	public boolean applyThemeAttr(Theme theme, Object tag, View view) {
		// Views tagged seekBar get a thumb and a progress stroke in the theme colour over a track
		// whose colour depends on theme lightness. Returning true marks the tag as handled, and
		// unknown tags fall through to the base class.
		if ("seekBar".equals(tag)) {
			int strokeWidth = DensityUtil.dp2px(view.getContext(), 3);
			int strokeColor = theme.getThemeColor();
			int bgColor = theme.isLightTheme() ? 0x1A000000 : 0x26ffffff;
			SeekBar seekBar = (SeekBar) view;
			seekBar.setThumbColor(strokeColor);
			seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(bgColor, strokeColor, strokeWidth));
			return true;
		}
		if ("settingContent".equals(tag)) {
			if (theme.isLightTheme()) {
				view.setBackgroundColor(0xfff5f5f5);
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			return true;
		}
		if ("settingGroup".equals(tag)) {
			int color = theme.isLightTheme() ? 0xffffffff : 0x0fffffff;
			ViewUtil.setBackground(view, DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 6), color));
			return true;
		}
		return super.applyThemeAttr(theme, tag, view);
	}
}

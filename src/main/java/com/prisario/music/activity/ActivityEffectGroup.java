/*
 * Shows an effect-group screen as a vertical RecyclerView whose adapter, EffectAdapter, is given
 * the view of an EffectGroupHeader. initView builds the toolbar, the list, the header and the
 * adapter in that order. It then feeds an EqualizerTipsEvent for the equalizer manager's current
 * effect group through onDataChanged, and registers for volume changes, which onDestroy removes
 * again. Later EqualizerTipsEvents rebind the header and refresh the effects, volume changes reach
 * the header through onVolumeChanged, and scrolling fades in the toolbar background.
 * applyThemeAttr styles tagged views itself and passes any other tag to the base activity.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.audio.control.VolumeController;

import app.equalizer.EqualizerManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.OffsetLinearLayoutManager;

import app.ui.EffectGroupHeader;

import app.ui.adapter.EffectAdapter;

import app.util.ColorUtil;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.StatusBarUtil;
import app.util.ViewUtil;

import app.effect.EqualizerTipsEvent;

import app.theme.Theme;

public class ActivityEffectGroup extends BaseActivity implements VolumeController.OnVolumeChangedListener {

	private View toolbarParent;
	private Toolbar toolbar;
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private RecyclerView.ItemDecoration itemDecoration;
	private EffectGroupHeader effectGroupHeader;
	private EffectAdapter adapter;

	/**
	 * Needs only a Context, so it can be called from outside an activity, but a non-activity
	 * context must allow starting activities without a task flag, which this intent does not add.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivityEffectGroup.class));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_effect_group;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
		toolbarParent = view.findViewById(R.id.toolbar_parent);
		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		recyclerView = (RecyclerView) view.findViewById(R.id.effect_group_recycle_view);
		// The layout manager has to be installed before the scroll listener can fire, because
		// updateToolbarAlpha reads the scroll offset from the layoutManager field that
		// resetLayoutManager assigns.
		resetLayoutManager();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The alpha is recomputed on every scroll callback, in either direction, so
				// scrolling back to the top fades the toolbar out again.
				updateToolbarAlpha();
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		effectGroupHeader = new EffectGroupHeader(this, recyclerView);
		adapter = new EffectAdapter(getLayoutInflater(), effectGroupHeader.getView());
		recyclerView.setAdapter(adapter);

		// This must run after the adapter is set, or the guard in onDataChanged drops it. It binds the
		// header to the current tips state before any event arrives.
		onDataChanged(new EqualizerTipsEvent(EqualizerManager.getInstance().getEffectGroup()));
		VolumeController.getInstance().addListener(this);
	}

	@Override
	public boolean applyThemeAttr(Theme theme, Object tag, View view) {
		// Each tag is matched exactly. A matched tag returns true to signal it was handled, and an
		// unmatched tag falls through to the base theming.
		if ("groupBoost".equals(tag)) {
			int radius = DensityUtil.dp2px(this, 50f);
			int strokeWidth = DensityUtil.dp2px(this, 1.5f);
			// Both drawables share the radius, stroke width and faint white stroke, and differ
			// only in fill: translucent white normally, the theme colour when pressed. The text
			// colours use the same pair.
			int normalColor = 0xb3ffffff;
			int pressColor = theme.getThemeColor();
			int strokeColor = 0x1affffff;
			Drawable normalDrawable = DrawableUtil.createStrokeDrawable(radius, strokeWidth, normalColor, strokeColor);
			Drawable pressDrawable = DrawableUtil.createStrokeDrawable(radius, strokeWidth, pressColor, strokeColor);
			ViewUtil.setBackground(view, ColorUtil.createSelector(normalDrawable, pressDrawable, null));
			((TextView) view).setTextColor(ColorUtil.createColorStateList(normalColor, pressColor));
			return true;
		} else if ("groupEffectText".equals(tag)) {
			((TextView) view).setTextColor(ColorUtil.createColorStateList(0xb3ffffff, theme.getThemeColor()));
			return true;
		} else if ("groupSeek".equals(tag)) {
			SeekBar seekBar = (SeekBar) view;
			seekBar.setThumbColor(theme.getThemeColor());
			seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(0x80ffffff, theme.getThemeColor(), 10));
			return true;
		} else if ("groupSelectBox".equals(tag)) {
			ImageViewCompat.setImageTintList((SelectBox) view, ColorUtil.createColorStateList(0xb3ffffff, theme.getThemeColor()));
			return true;
		} else if ("effectStroke".equals(tag)) {
			GradientDrawable hintDrawable = new GradientDrawable();
			hintDrawable.setStroke(DensityUtil.dp2px(this, 1.5f), theme.getThemeColor());
			hintDrawable.setCornerRadius(DensityUtil.dp2px(this, 10f));
			ViewUtil.setBackground(view, hintDrawable);
			return true;
		}
		return super.applyThemeAttr(theme, tag, view);
	}

	@Override
	public void onThemeChanged(Theme theme) {
		// The theme colour is ignored here, so the status bar keeps its non-light appearance
		// whichever theme is applied.
		StatusBarUtil.setLightStatusBar(this, false);
	}

	@Override
	public void onVolumeChanged() {
		effectGroupHeader.refreshVolume();
	}

	/**
	 * Replaces the layout manager with a fresh vertical OffsetLinearLayoutManager and keeps the
	 * field in step with it. The null check makes a call before initView a no-op.
	 */
	public void resetLayoutManager() {
		if (recyclerView != null) {
			if (itemDecoration != null) {
				recyclerView.removeItemDecoration(itemDecoration);
			}
			layoutManager = new OffsetLinearLayoutManager(this, RecyclerView.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (recyclerView != null) {
			RecyclerView.LayoutManager currentLayoutManager = recyclerView.getLayoutManager();
			// Only a GridLayoutManager is adjusted: 5 columns in landscape, 3 otherwise. The
			// decoration is removed and re-added so it is applied again for the new layout.
			if (currentLayoutManager instanceof GridLayoutManager) {
				if (itemDecoration != null) {
					recyclerView.removeItemDecoration(itemDecoration);
					recyclerView.addItemDecoration(itemDecoration);
				}
				int spanCount = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3);
				((GridLayoutManager) currentLayoutManager).setSpanCount(spanCount);
			}
		}
	}

	@Override
	public void onDataChanged(Object event) {
		super.onDataChanged(event);
		// The adapter stays null until initView creates it, so events delivered before then are
		// ignored. The header is bound before the effect list is refreshed.
		if (event instanceof EqualizerTipsEvent && adapter != null) {
			effectGroupHeader.bind((EqualizerTipsEvent) event);
			adapter.refreshEffects();
		}
	}

	@Override
	protected void onDestroy() {
		// This pairs with addListener in initView. Without it, the controller keeps calling
		// refreshVolume on a destroyed activity.
		VolumeController.getInstance().removeListener(this);
		super.onDestroy();
	}

	// The toolbar background becomes fully opaque once the list has scrolled a third of the toolbar's height.
	private void updateToolbarAlpha() {
		// Example: a toolbar parent 150 px tall gives top = 50. An offset of 25 gives alpha 0.5,
		// and any offset past 50 gives 1. A zero height, before layout, leaves the background
		// transparent.
		int top = toolbarParent.getHeight() / 3;
		float scrollAlpha = 0;
		if (top > 0) {
			int offset = layoutManager.computeVerticalScrollOffset(null);
			if (offset > 0) {
				scrollAlpha = offset > top ? 1 : (offset * 1f / top);
			}
		}
		// The fraction is scaled to 0–255 and truncated, so 0.5 becomes 127, and is applied as the
		// alpha of a fixed dark grey.
		toolbarParent.setBackgroundColor(ColorUtils.setAlphaComponent(0xff1f1f1f, (int) (255 * scrollAlpha)));
	}
}

/*
 * Drives the equalizer settings screen. initView loads every control from EqualizerManager and
 * VolumeController, applies a locally built EqualizerChangedEvent, and registers with EventManager
 * and VolumeController; onDestroy undoes both registrations. User input from select boxes, rotate
 * bars, seek bars, clicks and the toolbar menu is written into those managers. Changes made
 * elsewhere come back through onEqualizerChanged, onVolumeChanged and syncEqualizerState. While a
 * knob or slider is dragged, the scroll view and band list are told not to intercept touches.
 * OutsideTouchHelper sees every touch before normal dispatch.
 */
package com.prisario.music.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.audio.control.VolumeController;

import equalizer.EffectPopup;
import equalizer.EqualizerBands;
import equalizer.EqualizerDialogs;
import app.equalizer.EqualizerManager;
import equalizer.EqualizerState;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.RotateStepBar2;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import app.ui.OutsideTouchHelper;
import app.ui.ThemeDrawables;

import annotation.EventHandler;

import app.util.PermissionUtil;
import app.util.DimensionUtils;
import app.util.StatusBarUtil;
import app.util.ViewUtil;

import app.effect.EqualizerSupport;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.ui.adapter.EqualizerAdapter;

import core.EventManager;

import app.ads2.AdHelper;

import app.thread.MainHandler;

public class ActivityEqualizer extends BaseActivity
		implements RotateStepBar2.OnRotateChangedListener, SelectBox.OnSelectChangedListener,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener, VolumeController.OnVolumeChangedListener {
	private ImageView effectIcon;
	private TextView effectNameText;
	private OutsideTouchHelper equalizerHelper;
	private SelectBox effectBox;
	private LinearLayout effectBackground;

	private RecyclerView equalizerRecycler;
	private EqualizerAdapter effectAdapter;

	private TextView reverbText;
	private RotateStepBar2 bassBar, virtualBar;
	private TextView volumeText, volumeBoostText;
	private SelectBox volumeBoostBox, balanceBox;
	private SeekBar volumeBoostSeekBar, volumeSeekBar;
	private RotateStepBar2 leftBar, rightBar;
	private NestedScrollView scrollView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_equalizer;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.equalizer);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setNavigationOnClickListener(v -> onBackPressed());
		toolbar.inflateMenu(R.menu.menu_activity_equalizer);
		// Both menu actions do nothing unless PermissionUtil.hasPermission() is true. After a band
		// type is chosen, the callback resizes the band list to the new band count.
		toolbar.setOnMenuItemClickListener(item -> {
			if (item.getItemId() == R.id.menu_refresh) {
				if (PermissionUtil.hasPermission()) {
					EqualizerDialogs.showResetDialog(ActivityEqualizer.this);
				}
			} else if (item.getItemId() == R.id.menu_type) {
				if (PermissionUtil.hasPermission()) {
					EqualizerDialogs.showBandTypeDialog(ActivityEqualizer.this,
							() -> effectAdapter.setItemCount(EqualizerBands.getBandCount()));
				}
			}
			return true;
		});
		// The band-type entry is hidden when EqualizerSupport.isSupported(1) returns false; the
		// reset entry stays visible.
		if (!EqualizerSupport.isSupported(1)) {
			toolbar.getMenu().findItem(R.id.menu_type).setVisible(false);
		}

		this.scrollView = (NestedScrollView) findViewById(R.id.equalizer_scroll_view);

		effectBox = (SelectBox) findViewById(R.id.equalizer_box);
		effectBox.setOnSelectChangedListener(this);
		effectBackground = (LinearLayout) findViewById(R.id.equalizer_effect_bg);
		effectIcon = (ImageView) findViewById(R.id.equalizer_effect_icon);
		effectIcon.setOnClickListener(this);
		effectNameText = (TextView) findViewById(R.id.equalizer_effect_name);
		effectNameText.setOnClickListener(this);
		// setCompoundDrawables uses the drawable's bounds as given, so they are set to its
		// intrinsic minimum size first. In RTL the arrow goes on the left, otherwise on the right.
		Drawable down = getResources().getDrawable(R.drawable.vector_expand_more);
		down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
		if (DimensionUtils.isRtl(this)) {
			effectNameText.setCompoundDrawables(down, null, null, null);
		} else {
			effectNameText.setCompoundDrawables(null, null, down, null);
		}

		equalizerRecycler = findViewById(R.id.equalizer_recycler);
		effectAdapter = new EqualizerAdapter(getLayoutInflater());
		effectAdapter.setItemCount(EqualizerBands.getBandCount());
		// Band seek bars report to this activity's onProgressChanged, where each is identified by
		// its seek_bar_index tag.
		effectAdapter.setSeekListener(this);
		effectAdapter.setEnabled(EqualizerManager.getInstance().isEnabled());
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
		equalizerRecycler.setLayoutManager(layoutManager);
		equalizerRecycler.setAdapter(effectAdapter);

		reverbText = (TextView) findViewById(R.id.equalizer_reverb);
		View effectReverb = findViewById(R.id.equalizer_reverb_layout);
		effectReverb.setOnClickListener(this);
		showReverb(EqualizerManager.getInstance().getReverbIndex());

		bassBar = (RotateStepBar2) findViewById(R.id.equalizer_bass_rotate);
		bassBar.setOnRotateChangedListener(this);
		virtualBar = (RotateStepBar2) findViewById(R.id.equalizer_virtual_rotate);
		virtualBar.setOnRotateChangedListener(this);
		// Stored rates are fractions scaled to each control's range and truncated; for example, a
		// rate of 0.37 on a max of 100 gives progress 37.
		bassBar.setProgress((int) (EqualizerManager.getInstance().getBassRate() * bassBar.getMax()));
		virtualBar.setProgress((int) (EqualizerManager.getInstance().getVirtualizerRate() * virtualBar.getMax()));

		volumeBoostBox = (SelectBox) findViewById(R.id.equalizer_volume_boost_box);
		volumeBoostBox.setOnSelectChangedListener(this);
		volumeBoostText = (TextView) findViewById(R.id.equalizer_volume_boost_progress_des);
		volumeBoostSeekBar = (SeekBar) findViewById(R.id.equalizer_volume_boost_progress);
		volumeBoostSeekBar.setOnSeekBarChangeListener(this);
		volumeText = (TextView) findViewById(R.id.equalizer_volume_progress_des);
		volumeSeekBar = (SeekBar) findViewById(R.id.equalizer_volume_progress);
		volumeSeekBar.setOnSeekBarChangeListener(this);
		volumeBoostBox.setSelected(EqualizerManager.getInstance().isVolumeBoostEnabled());
		volumeSeekBar.setProgress((int) (VolumeController.getInstance().getVolumeRate() * volumeSeekBar.getMax()));
		volumeBoostSeekBar.setProgress((int) (EqualizerManager.getInstance().getVolumeBoostRate() * volumeBoostSeekBar.getMax()));

		balanceBox = (SelectBox) findViewById(R.id.equalizer_balance_box);
		balanceBox.setOnSelectChangedListener(this);
		leftBar = (RotateStepBar2) findViewById(R.id.equalizer_left_rotate);
		leftBar.setOnRotateChangedListener(this);
		rightBar = (RotateStepBar2) findViewById(R.id.equalizer_right_rotate);
		rightBar.setOnRotateChangedListener(this);
		balanceBox.setSelected(EqualizerManager.getInstance().isBalanceEnabled());
		leftBar.setProgress((int) (EqualizerManager.getInstance().getLeftRate() * leftBar.getMax()));
		rightBar.setProgress((int) (EqualizerManager.getInstance().getRightRate() * rightBar.getMax()));

		equalizerHelper = new OutsideTouchHelper(this);
		equalizerHelper.setMode(ThemeManager.getInstance().getTheme().getThemeColor());
		equalizerHelper.setSelectBox(effectBox);
		// Touches on these views are listed as excluded in the OutsideTouchHelper.
		equalizerHelper.addExcludedViews(effectBackground, equalizerRecycler, effectReverb, bassBar, virtualBar);

		// Runs the same UI update an EventManager event would, so the effect name, icon and switch
		// state are shown before any event arrives.
		onEqualizerChanged(new EqualizerState.EqualizerChangedEvent(true, true, false, true));
		EventManager.getInstance().register(this);
		VolumeController.getInstance().addListener(this);
		// The features ad is shown only on a fresh start, not when the activity is recreated with
		// saved state.
		if (savedInstanceState == null) {
			AdHelper.showFeaturesAd(this, false);
		}
	}

	@Override
	protected void onDestroy() {
		equalizerHelper.clearExcludedViews();
		super.onDestroy();
		// This unregisters what initView registered, so events and volume changes stop reaching
		// the destroyed activity.
		EventManager.getInstance().unregister(this);
		VolumeController.getInstance().removeListener(this);
	}

	@Override
	public boolean applyThemeAttr(Theme theme, Object tag, View view) {
		return ThemeDrawables.applyTagTheme(theme, tag, view);
	}

	@Override
	public void onClick(View v) {
		// The effect icon case has no break when the effect index is not 0. It falls through to
		// the name case and opens the effect popup; at index 0 it opens the save dialog instead.
		switch (v.getId()) {
			case R.id.equalizer_reverb_layout:
				if (PermissionUtil.hasPermission()) {
					EqualizerDialogs.showReverbDialog(this, new EqualizerDialogs.OnReverbSelectedListener() {
						@Override
						public void onReverbSelected(int verb) {
							showReverb(verb);
						}
					});
				}
				break;
			case R.id.equalizer_effect_icon:
				if (EqualizerManager.getInstance().getCurrentState().getEffectIndex() == 0) {
					if (PermissionUtil.hasPermission()) {
						EqualizerDialogs.showSaveEffectDialog(this);
					}
					break;
				}
			case R.id.equalizer_effect_name:
				new EffectPopup(this).show(effectBackground);
				break;

		}
	}

	@Override
	public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
		if (effectBox == selectBox) {
			// Only changes that came from the user are written to EqualizerManager. Enabling the
			// dependent controls below happens for every change, so the UI tracks programmatic
			// selections too.
			if (fromUser) {
				EqualizerManager.getInstance().setEnabled(selected, true);
			}
		} else if (volumeBoostBox == selectBox) {
			volumeBoostSeekBar.setEnabled(selected);
			if (fromUser) {
				EqualizerManager.getInstance().setVolumeBoostEnabled(selected, true);
			}
		} else if (balanceBox == selectBox) {
			leftBar.setEnabled(selected);
			rightBar.setEnabled(selected);
			findViewById(R.id.equalizer_left_text).setEnabled(selected);
			findViewById(R.id.equalizer_right_text).setEnabled(selected);
			if (fromUser) {
				EqualizerManager.getInstance().setBalanceEnabled(selected, true);
			}
		}
	}

	@Override
	public void onRotateTracking(RotateStepBar2 rotateStepBar, boolean start) {
		// While a knob is turned, the scroll view may not intercept touches, so a vertical drag
		// rotates the knob instead of scrolling the page.
		setScrollDisallowIntercept(start);
	}

	@Override
	public void onRotateChanged(RotateStepBar2 rotateStepBar, final int progress) {
		// Rapid rotation changes are coalesced under one key and applied after a short delay.
		MainHandler.post("onRotateChange", new Runnable() {
			@Override
			public void run() {
				// The rate is read from the bar at run time; progress 30 on a max of 60 gives 0.5.
				// Bass and virtualizer pass true as a second argument, while left and right rates
				// take only the rate.
				float rate = progress * 1.0f / rotateStepBar.getMax();
				if (rotateStepBar == bassBar) {
					EqualizerManager.getInstance().setBassRate(rate, true);
				} else if (rotateStepBar == virtualBar) {
					EqualizerManager.getInstance().setVirtualizerRate(rate, true);
				} else if (rotateStepBar == leftBar) {
					EqualizerManager.getInstance().setLeftRate(rate);
				} else if (rotateStepBar == rightBar) {
					EqualizerManager.getInstance().setRightRate(rate);
				}
			}
		}, 100L);
	}


	@Override
	public void onStartTrackingTouch(SeekBar seek) {
		// Both the horizontal band list and the outer scroll view stop intercepting, so a slider
		// drag can't be taken over by either scroll direction.
		equalizerRecycler.requestDisallowInterceptTouchEvent(true);
		setScrollDisallowIntercept(true);
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
		if (fromUser) {
			float rate = progress * 1.0f / seek.getMax();
			if (seek == volumeSeekBar) {
				VolumeController.getInstance().setVolumeRate(rate);
			} else if (seek == volumeBoostSeekBar) {
				EqualizerManager.getInstance().setVolumeBoostRate(rate, true);
			} else {
				// Any other seek bar is a band slider whose tag holds its band index. Its rate is
				// converted with EqualizerBands.rateToValue and written into the current state.
				int index = (int) seek.getTag(R.id.seek_bar_index);
				EqualizerManager.getInstance().getCurrentState().setBandValue(index, EqualizerBands.rateToValue(rate));
			}
		}

		// Example: progress 37 on a max of 50 gives 74%. Only the two volume sliders have a label
		// to update.
		int percentage = Math.round(progress * 1.0f / seek.getMax() * 100);
		if (seek == volumeSeekBar) {
			volumeText.setText(percentage + "%");
		} else if (seek == volumeBoostSeekBar) {
			volumeBoostText.setText(percentage + "%");
		}

		// Band numbers are not refreshed while the list is scrolling or computing layout, since
		// RecyclerView does not allow adapter updates during layout.
		if (equalizerRecycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || equalizerRecycler.isComputingLayout()) {
			return;
		}
		// Volume sliders carry no index tag, so only band sliders reach refreshNumber.
		Object index = seek.getTag(R.id.seek_bar_index);
		if (index != null) {
			effectAdapter.refreshNumber((int) index);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		equalizerRecycler.requestDisallowInterceptTouchEvent(false);
		setScrollDisallowIntercept(false);
	}

	@EventHandler
	public void onEqualizerChanged(EqualizerState.EqualizerChangedEvent event) {
		int theme = ThemeManager.getInstance().getTheme().getThemeColor();
		int white = Color.WHITE;
		boolean open = EqualizerManager.getInstance().isEnabled();
		EqualizerState equalizerManager = EqualizerManager.getInstance().getCurrentState();
		// Example: effect index 3 gives position 2 and shows EFFECT_ICONS[2] in white. Index 0
		// gives -1, which shows the save icon in the theme colour. An index past the array shows
		// the custom-effect icon.
		int selectIcon = equalizerManager.getEffectIndex() == 0 ? theme : Color.WHITE;
		if (event.isEffectChanged()) {
			effectNameText.setText(equalizerManager.getEffect().getName(this));
			int index = equalizerManager.getEffectIndex() - 1;
			if (index >= 0 && index < EffectPopup.EFFECT_ICONS.length) {
				effectIcon.setImageResource(EffectPopup.EFFECT_ICONS[index]);
				selectIcon = white;
			} else if (index == -1) {
				effectIcon.setImageResource(R.drawable.vector_equalizer_save);
				selectIcon = theme;
			} else {
				effectIcon.setImageResource(R.drawable.vector_effect_defined);
				selectIcon = white;
			}
		}
		if (event.isSwitchChanged()) {
			effectAdapter.setEnabled(open);
			effectBox.setSelected(open);
			// When the equalizer is on and the effect index is 0, the icon uses the theme colour;
			// otherwise the earlier colour is kept.
			selectIcon = !open ? selectIcon
					: (EqualizerManager.getInstance().getCurrentState().getEffectIndex() == 0 ? theme : selectIcon);
			ViewUtil.setEnabled(effectBackground, open);
			ViewUtil.setEnabled(findViewById(R.id.equalizer_bass_parent), open);
			ViewUtil.setEnabled(findViewById(R.id.equalizer_reverb_layout), open);
		}

		if (event.isBandChanged() && effectAdapter != null) {
			effectAdapter.restartAnimation();
		}

		// A disabled equalizer overrides every colour choice above with grey, for both the icon
		// and the dropdown arrow.
		effectIcon.setColorFilter(!open ? 0xff808080 : selectIcon);
		Drawable[] drawables = effectNameText.getCompoundDrawables();
		for (Drawable drawable : drawables) {
			if (drawable != null) {
				DrawableCompat.setTintList(drawable, ColorStateList.valueOf(open ? white : 0xff808080));
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the helper consumes the event, super is not called and the views beneath never
		// receive it.
		return equalizerHelper.handleTouch(ev) || super.dispatchTouchEvent(ev);
	}

	private void setScrollDisallowIntercept(boolean disallow) {
		scrollView.requestDisallowInterceptTouchEvent(disallow);
	}

	@Override
	public void onVolumeChanged() {
		// Outside volume changes are not applied while the user presses the slider, so they don't
		// fight the drag.
		if (!volumeSeekBar.isPressed()) {
			volumeSeekBar.setProgress((int) (VolumeController.getInstance().getVolumeRate() * volumeSeekBar.getMax()));
		}
	}

	public void showReverb(int verb) {
		// verb indexes the reverb name array directly, so it must be within the array's bounds.
		String[] tags = getResources().getStringArray(R.array.equalizer_free_verb);
		reverbText.setText(tags[verb]);
	}

	/**
	 * Re-reads the bands, knobs, boost, balance and reverb from the managers. The effect name,
	 * icon and switch are left to onEqualizerChanged, and the main volume slider to
	 * onVolumeChanged.
	 */
	public void syncEqualizerState() {
		effectAdapter.notifyDataSetChanged();
		bassBar.setProgress((int) (EqualizerManager.getInstance().getBassRate() * bassBar.getMax()));
		virtualBar.setProgress((int) (EqualizerManager.getInstance().getVirtualizerRate() * virtualBar.getMax()));
		volumeBoostBox.setSelected(EqualizerManager.getInstance().isVolumeBoostEnabled());
		volumeBoostSeekBar.setProgress((int) (EqualizerManager.getInstance().getVolumeBoostRate() * volumeBoostSeekBar.getMax()));
		balanceBox.setSelected(EqualizerManager.getInstance().isBalanceEnabled());
		leftBar.setProgress((int) (EqualizerManager.getInstance().getLeftRate() * leftBar.getMax()));
		rightBar.setProgress((int) (EqualizerManager.getInstance().getRightRate() * rightBar.getMax()));
		showReverb(EqualizerManager.getInstance().getReverbIndex());
	}

}

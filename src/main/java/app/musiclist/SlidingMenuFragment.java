/*
 * Builds the side drawer menu shown inside MainActivity: it wires each menu row to open a screen,
 * shows the sleep timer countdown and the current equalizer effect name, and swaps the remove-ads
 * row and gift animation by ActivityRouter.adEnabled. setupViews fills every view field, hooks
 * into the drawer, PlayerManager and EventManager, and seeds the labels by calling its own update
 * handlers once. Later, event and player callbacks refresh the same fields, and onDestroyView
 * undoes the three registrations that setupViews made.
 */
package app.musiclist;

import core.EventManager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.ads2.AdHelper;
import app.ads2.MusicPreferences;
import app.audio.control.MusicSupportChecker;
import app.audio.control.PlayerManager;
import app.dialog.MusicBaseDialog;

import audioplayer.free.music.player.R;

import app.equalizer.EqualizerManager;
import equalizer.EqualizerState;

import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityQueue;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.RemoveAdsActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.PictureColorTheme;
import com.lb.library.AndroidUtil;

import app.effect.EqualizerTipsEvent;

import app.event.HiddenFoldersEvent;
import app.event.VipStatusEvent;

import app.theme.Theme;
import skin.TintDrawable;

import annotation.EventHandler;

import app.util.BackgroundExecutor;
import app.util.ViewUtil;

import app.router.ActivityRouter;
import task.QuitTask;

public class SlidingMenuFragment extends MusicBaseDialog implements View.OnClickListener, PlayerManager.PlayerListener, DrawerLayout.DrawerListener {
    private TextView sleepTimeText;
    private View removeAdsContainer;
    private TextView removeAdsText;
    private ImageView removeAdsIcon;
    private TextView equalizerTipsText;
    private AppWallSidebarAnimLayout giftAnimLayout;
    /**
     * Kept so onDataChanged can find the hidden-folders row later; while it is still null,
     * hidden-folder events are ignored.
     */
    private View rootView;

    /**
     * Returns a new LibraryFragment for every value of code; the argument is not read.
     */
    public static MusicBaseDialog createFragment(int code) {
        return LibraryFragment.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = view;
        removeAdsContainer = view.findViewById(R.id.sliding_menu_remove_ads);
        removeAdsContainer.setOnClickListener(this);
        removeAdsText = (TextView) view.findViewById(R.id.remove_ads_text);
        removeAdsIcon = (ImageView) view.findViewById(R.id.remove_ads_icon);
        // The same three adEnabled checks are repeated in onDataChanged for VipStatusEvent, so
        // both places must stay in step.
        removeAdsText.setText(ActivityRouter.adEnabled ? R.string.remove_ads : R.string.enjoying_vip_features);
        removeAdsIcon.setImageResource(ActivityRouter.adEnabled ? R.drawable.vector_sliding_menu_remove_ads : R.drawable.vector_sliding_menu_vip_pro);
        view.findViewById(R.id.slidingmenu_library).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_nowplaying).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_theme).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_equalizer).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_widget).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_drive).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_sleep).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_scan).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_setting).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_hidden_folders).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_quit).setOnClickListener(this);
        giftAnimLayout = view.findViewById(R.id.slidingmenu_gift_anim);
        giftAnimLayout.setVisibility(ActivityRouter.adEnabled ? View.VISIBLE : View.GONE);
        // context is cast to MainActivity here and in onDestroyView, so this menu can only be
        // hosted by that activity.
        DrawerLayout drawerLayout = ((MainActivity) context).getDrawerLayout();
        if (drawerLayout != null) drawerLayout.addDrawerListener(this);
        sleepTimeText = view.findViewById(R.id.menu_sleep_time);
        PlayerManager.getInstance().addListener(this);
        // Seeds the label from the player's current state, because the listener added above only
        // reports later changes.
        updateSleepTimer(PlayerManager.getInstance().getSleepTimerState(), PlayerManager.getInstance().getSleepTimerRemaining());
        equalizerTipsText = view.findViewById(R.id.sliding_menu_equalizer_tips);
        // The hidden-folders row is visible only when this preference is false; with the default
        // true, the row starts hidden.
        boolean showHidden = MusicPreferences.getInstance().getBoolean("preference_show_hidden_folders", true);
        onDataChanged(new HiddenFoldersEvent(showHidden));
        // Runs the equalizer handler directly so the tips text can be filled before any real
        // change arrives; it only writes if this event reports a switch or effect change.
        onEqualizerChanged(new EqualizerState.EqualizerChangedEvent(true, false, false, false));
        // Registration comes last so that no event handler runs before equalizerTipsText,
        // giftAnimLayout and the remove-ads views are assigned.
        EventManager.getInstance().register(this);
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        // For this tag the theme must be a PictureColorTheme, because it is cast without a check;
        // other tags fall through to the base class.
        if ("activityBlurBackground".equals(tag)) {
            PictureColorTheme pictureTheme = (PictureColorTheme) theme;
            Drawable drawable = pictureTheme.getSmallDrawable();
            TintDrawable tintDrawable = new TintDrawable(drawable);
            // As an ARGB color this is black with alpha 0x33 (51 of 255, about 20%), a light
            // darkening layer over the theme picture.
            tintDrawable.setTintColor(0x33000000);
            ViewUtil.setBackground(view, tintDrawable);
            return true;
        }
        return super.applyThemeAttr(theme, tag, view);
    }

    /**
     * 更新睡眠定时器显示信息
     *
     * @param state     定时器状态
     * @param remaining 倒数时间
     */
    @Override
    public void updateSleepTimer(int state, long remaining) {
        // Any state other than 0, 1 or 2 leaves the label as it was.
        switch (state) {
            case 2 : {
                sleepTimeText.setText("");
                break;
            }
            case 0 : {
                sleepTimeText.setText(MusicSupportChecker.formatTime(remaining));
                break;
            }
            case 1 : {
                // An operation type of 0 shows the stop text; any other value shows the exit text.
                int type = MusicPreferences.getInstance().getAfterTimerOperation();
                if (type == 0) {
                    sleepTimeText.setText(R.string.sleep_end_stop);
                } else {
                    sleepTimeText.setText(R.string.sleep_end_exit);
                }
                break;
            }
        }
    }

    @Override
    public void onDataChanged(Object data) {
        super.onDataChanged(data);
        if (data instanceof HiddenFoldersEvent) {
            if (rootView != null) {
                ViewUtil.setVisible(rootView.findViewById(R.id.slidingmenu_hidden_folders), !((HiddenFoldersEvent) data).isShowHiddenFolders());
            }
        } else if (data instanceof EqualizerTipsEvent) {
            // Same logic as onEqualizerChanged, but with no check on which part changed, so any
            // EqualizerTipsEvent refreshes the label.
            if (EqualizerManager.getInstance().isEnabled()) {
                EqualizerState equalizerState = EqualizerManager.getInstance().getCurrentState();
                equalizerTipsText.setText(equalizerState.getEffect().getName(context));
            } else {
                equalizerTipsText.setText("");
            }
        } else if (data instanceof VipStatusEvent) {
            giftAnimLayout.setVisibility(ActivityRouter.adEnabled ? View.VISIBLE : View.GONE);
            removeAdsText.setText(ActivityRouter.adEnabled ? R.string.remove_ads : R.string.enjoying_vip_features);
            removeAdsIcon.setImageResource(ActivityRouter.adEnabled ? R.drawable.vector_sliding_menu_remove_ads : R.drawable.vector_sliding_menu_vip_pro);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.slidingmenu_library) {
            ((MainActivity) context).closeDrawer();
            // The fragment is shown 300 ms after the drawer is asked to close, posted through
            // BackgroundExecutor rather than run inside the click.
            BackgroundExecutor.getInstance().postDelayed(() -> ((BaseActivity) context).showFragment(LibraryFragment.newInstance(), false), 300L);
        } else if (id == R.id.slidingmenu_nowplaying) {
            // The queue screen opens from the AdHelper callback, so it starts only when that
            // helper invokes it.
            AdHelper.showFeaturesAdWithCallback(context, true, () -> ActivityQueue.start((BaseActivity) context));
        } else if (id == R.id.slidingmenu_theme) {
            AndroidUtil.start(context, ActivityTheme.class);
        } else if (id == R.id.slidingmenu_equalizer) {
            AndroidUtil.start(context, ActivityEqualizer.class);
        } else if (id == R.id.slidingmenu_widget) {
            AndroidUtil.start(context, ActivityWidget.class);
        } else if (id == R.id.slidingmenu_drive) {
            ActivityDriveMode.startDriveMode(context);
        } else if (id == R.id.slidingmenu_sleep) {
            AndroidUtil.start(context, ActivitySleep.class);
        } else if (id == R.id.slidingmenu_scan) {
            ScanMusicActivity.open(context, true);
        } else if (id == R.id.slidingmenu_setting) {
            AndroidUtil.start(context, SettingActivity.class);
        } else if (id == R.id.slidingmenu_hidden_folders) {
            AdHelper.showFeaturesAdWithCallback(context, true, () -> ActivityHiddenFolders.start(context));
        } else if (id == R.id.slidingmenu_quit) {
            // QuitTask runs only after AdHelper.showAdThen calls back.
            AdHelper.showAdThen(context, () -> new QuitTask().execute());
        } else if (id == R.id.sliding_menu_remove_ads) {
            AndroidUtil.start(context, RemoveAdsActivity.class);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes every registration made in setupViews; without this, the singleton managers
        // would keep calling into a destroyed view.
        EventManager.getInstance().unregister(this);
        DrawerLayout drawerLayout = ((MainActivity) context).getDrawerLayout();
        if (drawerLayout != null) drawerLayout.removeDrawerListener(this);
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Restarts the gift animation on every drawer open; when ads are off the layout is GONE
        // but still receives the call.
        if (giftAnimLayout != null) giftAnimLayout.startAnim();
    }

    @Override
    public void onDrawerSlide(View drawerView, float offset) {

    }

    @Override
    public void onDrawerStateChanged(int state) {

    }

    @EventHandler
    public void onEqualizerChanged(EqualizerState.EqualizerChangedEvent event) {
        // The state is read before the filter below, so it is fetched even when the method returns
        // early.
        EqualizerState equalizerState = EqualizerManager.getInstance().getCurrentState();
        // Only switch or effect changes matter, because the label shows only whether the equalizer
        // is on and which effect it uses.
        if (!event.isSwitchChanged() && !event.isEffectChanged()) {
            return;
        }
        if (EqualizerManager.getInstance().isEnabled()) {
            equalizerTipsText.setText(equalizerState.getEffect().getName(context));
        } else {
            equalizerTipsText.setText("");
        }
    }
}

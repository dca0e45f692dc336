/*
 * Wires the About section of the settings screen. The constructor looks up each row in the
 * activity's layout, registers this object as click, preference-change, hot-app and update
 * listener, and sets each row's starting state. One onClick dispatch on view id routes taps to
 * sharing, rating, feedback, the hot-app screen or an update check. The hot-app badge is refilled
 * from HotAppManager in onDataChanged, once at construction and again on each change notification.
 * onPause removes that listener under the same hotAppEnabled flag that added it.
 */
package app.preference;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import app.update.UpdateInfo;
import app.update.UpdateListener;
import app.update.UpdateManager;

import app.util.PermissionUtil;
import app.util.ShareUtil;
import app.util.ViewUtil;

import app.hotapp.HotAppManager;

import app.router.ActivityRouter;

import app.ads2.AdHelper;

import app.locale.LanguageUtil;

import app.appwall.HotAppData;

/**
 * 关于设置
 */
public class AboutPreferences extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener, View.OnClickListener, HotAppData.HotAppListener, UpdateListener {
    /**
     * Row whose selected state mirrors UpdateManager's hide-update-reminder flag; onClick flips
     * the view and the flag together.
     */
    private final PreferenceItemView hideUpdateReminder;
    private final PreferenceItemView checkUpdate;
    /**
     * Badge holding the hot-app count, hidden when the count is zero.
     */
    private final TextView hotAppCount;

    public AboutPreferences(BaseActivity activity) {
        super(activity);
        PreferenceItemView useEnglish = activity.findViewById(R.id.preference_use_english);
        useEnglish.setOnPreferenceChangedListener(this);
        activity.findViewById(R.id.preference_share).setOnClickListener(this);
        activity.findViewById(R.id.preference_rate_for_us).setOnClickListener(this);
        activity.findViewById(R.id.preference_feedback).setOnClickListener(this);

        hotAppCount = activity.findViewById(R.id.preference_hot_app_count);
        // The badge's oval background is built in code and applied through ViewUtil.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xfffe2626);
        ViewUtil.setBackground(hotAppCount, background);

        // When the hot-app feature is off, the row and its divider are hidden and no listener is
        // registered. The divider is null-checked because findViewById returns null when the id is
        // not in the layout.
        if (ActivityRouter.hotAppEnabled) {
            activity.findViewById(R.id.preference_hot_app).setOnClickListener(this);
            HotAppManager.getInstance().addListener(this);
            // Calling onDataChanged directly fills the badge now instead of waiting for the first
            // change notification.
            onDataChanged();
        } else {
            activity.findViewById(R.id.preference_hot_app).setVisibility(View.GONE);
            View hotAppDivider = activity.findViewById(R.id.preference_hot_app_divider);
            if (hotAppDivider != null) hotAppDivider.setVisibility(View.GONE);
        }

        hideUpdateReminder = activity.findViewById(R.id.preference_hide_update_reminder);
        hideUpdateReminder.setSelected(UpdateManager.getInstance().isHideUpdateReminder());
        hideUpdateReminder.setOnClickListener(this);
        this.checkUpdate = activity.findViewById(R.id.preference_check_update);
        checkUpdate.setOnClickListener(this);
        // The select box starts visible with its tag cleared; onUpdateChecked hides it once a
        // check reports the latest version.
        checkUpdate.getSelectBox().setTag(null);
        ViewUtil.setVisible(checkUpdate.getSelectBox(), true);
        // checkUpdate is assigned before registering, so a callback delivered right away still
        // finds the field set.
        UpdateManager.getInstance().addListener(activity, this);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean newState) {
        // newState is not used; LanguageUtil.applyLanguage receives only the activity.
        if (itemView.getId() == R.id.preference_use_english) {
            LanguageUtil.applyLanguage(activity);
        }
    }

    @Override
    public void onUpdateChecked(UpdateInfo updateInfo) {
        // Example: an UpdateInfo reporting the latest version gives setVisible(false) and hides
        // the box; any other result shows it.
        ViewUtil.setVisible(checkUpdate.getSelectBox(), !updateInfo.isLatestVersion());
    }

    @Override
    public void onPause() {
        // Same condition as in the constructor, so removeListener runs only when addListener did.
        if (ActivityRouter.hotAppEnabled) {
            HotAppManager.getInstance().removeListener(this);
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_hot_app) {
            HotAppManager.getInstance().openHotApp(activity);
        } else if (v.getId() == R.id.preference_rate_for_us) {
            AdHelper.rateForUs(activity);
        } else if (v.getId() == R.id.preference_share) {
            // Without permission the share tap does nothing.
            if (PermissionUtil.hasPermission()) {
                ShareUtil.shareApp(activity);
            }
        } else if (v.getId() == R.id.preference_hide_update_reminder) {
            // The new value is the inverse of the row's current selection and is written to both
            // the view and UpdateManager, keeping them in step.
            boolean newState = !hideUpdateReminder.isSelected();
            hideUpdateReminder.setSelected(newState);
            UpdateManager.getInstance().setHideUpdateReminder(newState);
        } else if (v.getId() == R.id.preference_check_update) {
            UpdateManager.getInstance().checkUpdate(activity);
        } else if (v.getId() == R.id.preference_feedback) {
            ActivityFeedback.launch(activity);
        }
    }

    @Override
    public void onDataChanged() {
        int appCount = HotAppManager.getInstance().getHotAppCount();
        hotAppCount.setText(String.valueOf(appCount));
        // Example: a count of 3 shows "3"; a count of 0 hides the badge.
        ViewUtil.setHidden(hotAppCount, appCount == 0);
    }
}

/*
 * Static entry points that connect the app's ad, consent and billing libraries to activities.
 * initAds starts billing first, and billing sets ActivityRouter.adEnabled from the purchase state.
 * Only then are the page and ad managers configured with that flag, so the order inside initAds
 * matters. destroyAds releases both managers, and the billing listener calls it once a purchase is
 * seen. The show methods pass an activity and a request object to AdManager, taking the theme
 * color from ThemeManager where a themed dialog is built. A static interstitialPending flag lets
 * callers mark an interstitial for later; showPendingInterstitial uses it up once, and the main
 * and exit interstitials clear it.
 */
package app.ads2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.ActivityFeedback;

import addialog.AdDialogs;

import admanager.AdConfig;
import admanager.AdManager;

import adoptions.ThemeOptions;

import adpage.AdPageConfig;
import adpage.AdPageManager;

import adrequest.ExitRequest;
import adrequest.FeatureRequest;
import adrequest.LoadingRequest;
import adrequest.MainInterstitialRequest;

import app.router.ActivityRouter;
import common.ConsentErrorHandler;

import consent.ConsentCallback;
import consent.ConsentHelper;
import consent.ConsentRequest;

import app.theme.ThemeManager;

import app.util.AppDebug;

public abstract class AdHelper {

    public static void initAds(Context context) {
        // Billing must start before the configs below are built: on its first call initBilling
        // sets ActivityRouter.adEnabled, and both configs read that flag at this moment.
        BillingHelper.initBilling();
        AdPageManager.getInstance().init(context, new AdPageConfig()
                .setBackIcon(R.drawable.vector_menu_back)
                .setAdEnabled(ActivityRouter.adEnabled)
                .setAutoShow(false)
        );
        AdManager.getInstance().init(context, new AdConfig()
                .setGlobalOptions(options -> {
                    options.setAdEnabled(ActivityRouter.adEnabled);
                    options.setLevel(6, false);
                })
                .setAdUnitOptions(units -> units.add("ADMOB_NATIVE_BANNER")
                        .add("ADMOB_INTERSTITIAL_FEATURES")
                        .add("ADMOB_BANNER")
                        .add("ADMOB_NATIVE")
                )
                .setExcludedActivities(activities -> activities.add(ActivityFeedback.class))
                .setLimitOptions(limits -> limits.setMaxCount(5))
        );
        if (AppDebug.DEBUG) {
            AdManager.getInstance().enableDebug();
        }
    }

    /**
     * Releases both managers. Nothing here resets ActivityRouter.adEnabled, so a later initAds
     * configures them with whatever value the flag holds then.
     */
    public static void destroyAds() {
        AdManager.getInstance().release();
        AdPageManager.getInstance().release();
    }

    public static void preloadAds(Context context) {
    }

    public static void warmUpAds(Context context) {
    }

    public static void setHideEnterAd(Intent intent) {
        // A null intent, or one without the hideEnterAd extra, counts as false, so the enter ad is
        // hidden only when the extra is explicitly true.
        AdManager.getInstance().setHideEnterAd(intent != null && intent.getBooleanExtra("hideEnterAd", false));
    }

    /**
     * Set by callers through setInterstitialPending. It is cleared before the main and exit
     * interstitials, so a showPendingInterstitial after them does nothing.
     */
    private static boolean interstitialPending;

    public static void handleEnterIntent(Intent intent) {
        boolean showInterstitial = HomeScreenHelper.isFromLauncher(intent);
        // This only ever turns the enter ad on. A start that is not from the launcher leaves the
        // current setting, and showExitInterstitial is what turns it back off.
        if (showInterstitial && !AdManager.getInstance().isEnterAdEnabled()) {
            AdManager.getInstance().setEnterAdEnabled(true);
        }
    }

    public static void handleTouchEvent(Activity activity, MotionEvent event) {
        AdManager.getInstance().onTouchEvent(activity, event);
    }

    public static void showConsentForm(Activity activity) {
        ConsentHelper.request(activity, new ConsentRequest().setShowForm(true).setCallback(new ConsentCallback() {
            @Override
            public void onResult(int code) {
                // Any code other than 0 or 1 is dropped without action.
                if (code == 0) {
                    AdManager.getInstance().onConsentReady();
                } else if (code == 1) {
                    new ConsentErrorHandler().handle();
                }
            }
        }));
    }

    public static void showLaunchAd(Activity activity) {
        // The result callback is empty, so whatever the dialog reports is discarded here.
        AdDialogs.show(activity, new ThemeOptions().setColor(ThemeManager.getInstance().getTheme().getThemeColor()), false, false, (result1, result2) -> {
        });
    }

    public static void showFeaturesAd(Activity activity, boolean showPlaylist) {
        // Delegates with a null callback; showPlaylist is not passed on.
        showFeaturesAdWithCallback(activity, showPlaylist, null);
    }

    public static void showFeaturesAdWithCallback(Activity activity, boolean showPlaylist, Runnable callback) {
        // The caller's callback, which may be null, travels on the request with an interval of 20
        // and a start count of 1, so AdManager rather than this method decides when it runs.
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES", new FeatureRequest(activity, "music")
                .setInterval(20)
                .setStartCount(1)
                .setCallback(callback));
    }

    public static void showMainInterstitial(Activity activity, Runnable runnable) {
        // Clearing the flag first means a pending interstitial is dropped rather than shown after
        // this one.
        setInterstitialPending(false);
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialRequest(activity)
                .setShowLoading(true)
                .setCallback(runnable));
    }

    public static void showExitInterstitial(Activity activity, Runnable runnable) {
        setInterstitialPending(false);
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT", new ExitRequest(activity)
                .setTheme(new ThemeOptions().setColor(ThemeManager.getInstance().getTheme().getThemeColor()))
                .setCallback(runnable));
        // The enter ad stays disabled after an exit interstitial until handleEnterIntent sees a
        // launcher start again.
        AdManager.getInstance().setEnterAdEnabled(false);
    }

    public static void showAdThen(Activity activity, Runnable runnable) {
        // The runnable travels on the request, so this method never runs it itself.
        AdManager.getInstance().showWithLoading(activity, new LoadingRequest().setTheme(new ThemeOptions().setColor(ThemeManager.getInstance().getTheme().getThemeColor()))
                .setCallback(runnable));
    }

    public static void setInterstitialPending(boolean pending) {
        interstitialPending = pending;
    }

    public static void showPendingInterstitial(Activity activity) {
        // The flag is cleared before the show call, so each mark leads to at most one
        // showPendingInterstitial.
        if (interstitialPending) {
            setInterstitialPending(false);
            AdManager.getInstance().showPendingInterstitial(activity, null);
        }
    }

    /**
     * Opens the app's page in the store app so the user can rate it; without a store app nothing
     * opens.
     */
    public static void rateForUs(Activity activity) {
        // The market scheme with this app's own package name targets the app's listing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app on the device
        }
    }
}

/*
 * Starts billing with one subscription and one lifetime product, derives ActivityRouter.adEnabled
 * from the purchase state, and keeps it current through a single static listener. On each product
 * change the listener sends a VipStatusEvent. When it sees a purchase while ads are on, it also
 * turns ads off and releases the ad managers.
 */
package app.ads2;

import app.audio.control.AudioController;

import billing.BillingManager;
import billing.ProductConfig;
import billing.OnProductInfoListener;

import app.router.ActivityRouter;

import app.event.VipStatusEvent;

import app.util.AppDebug;

public abstract class BillingHelper {

    private static final OnProductInfoListener billingListener = (change, productInfo) -> {
        if (AppDebug.DEBUG) {
            AppDebug.log("MusicBillingHelper", "onProductInfoChanged: change=" + change + " productInfo=" + productInfo);
        }
        // The adEnabled check makes the teardown happen once, because later purchase notices find
        // the flag already false.
        if (ActivityRouter.adEnabled && productInfo.isPurchased()) {
            ActivityRouter.adEnabled = false;
            AdHelper.destroyAds();
        }

        AudioController.getInstance().dispatchEvent(new VipStatusEvent());
    };

    public static void initBilling() {
        // The guard keeps a repeat call from registering the listener twice or resetting
        // adEnabled.
        if (!BillingManager.getInstance().isInitialized()) {
            BillingManager.getInstance()
                    .init(ProductConfig.create()
                            .addProduct("subs", "musicblacktimber_subs_month_case1")
                            .addProduct("inapp", "musicblacktimber_lifetime_vip_case1"))
            ;
            ActivityRouter.adEnabled = !BillingManager.getInstance().isPurchased();
            BillingManager.getInstance().getProductListeners().register(billingListener);
        }
    }
}

/*
 * Tests the remove-ads offer opened from the main screen's side menu: the prices shown, the choice
 * of plan, the terms page, and how billing state switches ads. openRemoveAds keeps the
 * MainActivity so tests can read the side menu's label after billing changes. Purchases.setPaid
 * and ActivityRouter.adEnabled are static and outlive a test, so the After method resets both.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.privacy.PrivacyPolicyActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.router.ActivityRouter;
import audioplayer.free.music.player.R;
import billing.Purchases;
import testutil.Screens;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    /**
     * The product id that Purchases.setPaid marks paid or unpaid for the lifetime option.
     */
    private static final String LIFETIME = "musicblacktimber_lifetime_vip_case1";

    /**
     * Set by openRemoveAds; read afterwards to check the side menu's remove-ads label.
     */
    private MainActivity main;

    private RemoveAdsActivity openRemoveAds() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        main.findViewById(R.id.sliding_menu_remove_ads).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class, intent).setup().get();
        Screens.settle();
        return activity;
    }

    @After
    public void unpaid() {
        Purchases.setPaid(LIFETIME, false);
        ActivityRouter.adEnabled = true;
    }

    @Test
    public void bothOptionsShowPricesAndBuyingLeavesAdsOn() {
        RemoveAdsActivity activity = openRemoveAds();
        assertEquals("$1.99", ((TextView) activity.findViewById(R.id.month_price_text)).getText().toString());
        assertEquals("$9.99", ((TextView) activity.findViewById(R.id.permanently_price_text)).getText().toString());
        // Both price flippers show child 0, the one with the prices filled in.
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.subscribe_view_flipper)).getDisplayedChild());
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.permanent_view_flipper)).getDisplayedChild());
        // The lifetime option comes chosen; the monthly one is picked by a tap.
        assertTrue(activity.findViewById(R.id.permanently_layout).isSelected());
        // Each option is picked and continued in turn, so both purchase paths run.
        activity.findViewById(R.id.subscribe_layout).performClick();
        activity.findViewById(R.id.purchase_continue).performClick();
        activity.findViewById(R.id.permanently_layout).performClick();
        activity.findViewById(R.id.purchase_continue).performClick();
        Screens.settle();
        // Billing answers unpaid: ads stay on and the offer stays on screen.
        assertTrue(ActivityRouter.adEnabled);
        // Child 0 of the main flipper is the offer; the paid test expects child 1.
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.main_flipper)).getDisplayedChild());
        assertEquals(main.getString(R.string.remove_ads),
                ((TextView) main.findViewById(R.id.remove_ads_text)).getText().toString());
    }

    /** Terms of use open the page that ships with the app. */
    @Test
    public void termsOfUseShowTheShippedPage() throws IOException {
        RemoveAdsActivity activity = openRemoveAds();
        activity.findViewById(R.id.term_of_us_text).performClick();
        PrivacyPolicyActivity terms = Ui.next(activity, PrivacyPolicyActivity.class);
        // The terms screen's content root holds the WebView as its second child, and that WebView
        // must have loaded the Terms.html asset URL.
        ViewGroup root = (ViewGroup) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/Terms.html", shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
        // Reading the asset shows the page ships with the app, beyond a URL having been requested.
        try (InputStream page = terms.getAssets().open("Terms.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Terms of use</h1>"));
        }
    }

    @Test
    public void aPaidPurchaseTurnsAdsOff() {
        RemoveAdsActivity activity = openRemoveAds();
        // Marking the product paid while the offer is open turns ads off, flips the main flipper
        // to its second child and changes the side menu's label.
        Purchases.setPaid(LIFETIME, true);
        Screens.settle();
        assertFalse(ActivityRouter.adEnabled);
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.main_flipper)).getDisplayedChild());
        assertEquals(main.getString(R.string.enjoying_vip_features),
                ((TextView) main.findViewById(R.id.remove_ads_text)).getText().toString());
    }
}

/*
 * Premium-purchase screen offering a monthly subscription and a lifetime product through
 * BillingManager. initView resets the owned flags and replays any product info BillingManager
 * already holds through productListener. It then starts a product query and registers the same
 * listener, which onDestroy unregisters. Each product report updates the flags, switches the page
 * between the purchase and owned layouts, and fills in prices. onClick tracks which of the two
 * options is selected, starts its purchase, and opens the privacy or terms pages.
 */
package com.prisario.music.activity;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import app.theme.Theme;

import billing.BillingManager;
import billing.OnProductInfoListener;

import policy.PolicyParams;

import app.util.AppDebug;
import app.util.ColorUtil;

public class RemoveAdsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Once a report sets this true it stays true for the life of the activity, because the
     * listener assigns it only while it is still false.
     */
    private boolean subscribed;
    /**
     * Overwritten on every report for its product, so it follows the latest purchase state.
     */
    private boolean lifetimeVip;
    /**
     * Stays true until the first report that carries a lifetime price. That report preselects the
     * lifetime option once, and later reports leave the user's choice alone.
     */
    private boolean firstShow = true;
    private View permanentLayout;
    private View subscribeLayout;
    private TextView permanentPriceText;
    private TextView monthPriceText;
    private TextView discountLifeTimeText;
    private TextView monthlyTipsText;
    private ImageView discountIcon;
    private ImageView topImage;
    private TextView titleText;
    private ViewFlipper subscribeFlipper;
    private ViewFlipper permanentFlipper;
    private ViewFlipper topFlipper;
    private ViewFlipper mainFlipper;
    private ViewFlipper vipIntroFlipper;

    private void updateTopBackground(boolean display) {
        // true shows the faded background and top flipper child 1, and false restores the plain
        // image and child 0. The image view is looked up by id on every call.
        if (display) {
            ((ImageView) findViewById(R.id.top_image)).setImageResource(R.drawable.remove_ads_background_fade);
            topFlipper.setDisplayedChild(1);
        } else {
            ((ImageView) findViewById(R.id.top_image)).setImageResource(R.drawable.remove_ads_background);
            topFlipper.setDisplayedChild(0);
        }
    }

    public static void start(BaseActivity baseActivity) {
        AndroidUtil.start(baseActivity, RemoveAdsActivity.class);
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object itemJson, View view) {
        // Both keys return true even when the view matches neither type check, so the base class
        // never styles these items.
        if ("dialogSelectBox".equals(itemJson)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(0x80FFFFFF);
            } else if (view instanceof ImageView) {
                // Text gets a fixed half-transparent white whatever the theme, and images get a
                // two-color state list.
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(0x80FFFFFF, 0xFFFF542A));
            }
            return true;
        }
        if ("progress".equals(itemJson)) {
            if (view instanceof ProgressBar) {
                ((ProgressBar) view).setIndeterminateTintList(ColorUtil.createColorStateList(0xFFFF542A, 0xFFFF542A));
            }
            return true;
        }
        return super.applyThemeAttr(theme, itemJson, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_ads;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // Reset here as well as in the field initializers, so a rebuilt view starts from the
        // not-owned state.
        firstShow = true;
        subscribed = false;
        lifetimeVip = false;
        titleText = root.findViewById(R.id.update_title_text);
        discountIcon = root.findViewById(R.id.discount_icon);
        discountIcon.setVisibility(View.INVISIBLE);
        monthlyTipsText = root.findViewById(R.id.monthly_purchase_tips);
        monthlyTipsText.setVisibility(View.INVISIBLE);
        monthPriceText = root.findViewById(R.id.month_price_text);
        permanentPriceText = root.findViewById(R.id.permanently_price_text);
        discountLifeTimeText = root.findViewById(R.id.discount_life_time_text);
        // The strike-through marks the lifetime reference price as the crossed-out one.
        discountLifeTimeText.setPaintFlags(discountLifeTimeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        topImage = root.findViewById(R.id.vip_upgrade_icon);

        subscribeLayout = findViewById(R.id.subscribe_layout);
        subscribeLayout.setOnClickListener(this);
        permanentLayout = findViewById(R.id.permanently_layout);
        permanentLayout.setOnClickListener(this);
        findViewById(R.id.close_activity_button).setOnClickListener(this);
        findViewById(R.id.purchase_continue).setOnClickListener(this);

        TextView termsText = root.findViewById(R.id.term_of_us_text);
        termsText.getPaint().setFlags(termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsText.setOnClickListener(this);
        TextView privacyText = root.findViewById(R.id.privacy_policy_text);
        privacyText.getPaint().setFlags(termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(this);

        TextView title = root.findViewById(R.id.vip_title);
        // Posted so the gradient is built after layout, when getWidth returns the measured width
        // instead of zero.
        title.post(new Runnable() {
            @Override
            public void run() {
                title.getPaint().setShader(new LinearGradient(0, 0, title.getWidth(), 0, new int[]{0xFFFF961D, 0xFFFF1E35}, null, Shader.TileMode.CLAMP));
                title.invalidate();
            }
        });

        topFlipper = root.findViewById(R.id.top_view_flipper);
        vipIntroFlipper = root.findViewById(R.id.vip_introduce_view_flipper);
        mainFlipper = root.findViewById(R.id.main_flipper);
        subscribeFlipper = root.findViewById(R.id.subscribe_view_flipper);
        permanentFlipper = root.findViewById(R.id.permanent_view_flipper);

        // Child 1 of each price flipper stays up until a report with a non-empty price switches it
        // to child 0.
        subscribeFlipper.setDisplayedChild(1);
        permanentFlipper.setDisplayedChild(1);

        // Replays whatever BillingManager already holds for both products, with type 3, so known
        // prices appear without waiting for the new query.
        productListener.onProductInfo(3, BillingManager.getInstance().getProductInfo("musicblacktimber_lifetime_vip_case1"));
        productListener.onProductInfo(3, BillingManager.getInstance().getProductInfo("musicblacktimber_subs_month_case1"));
        BillingManager.getInstance().queryProducts();
        BillingManager.getInstance().getProductListeners().register(productListener);

        // Reflects the flags as the two replayed reports left them.
        updateTopBackground(subscribed || lifetimeVip);
    }

    /**
     * Runs for every product report, both the replays from initView and BillingManager's own
     * callbacks, and rebuilds the owned state and prices from it.
     */
    private final OnProductInfoListener productListener = (type, productInfo) -> {
        if (AppDebug.DEBUG) {
            Log.d("OnProductInfoListener", ": " + type + "," + productInfo.isPurchased());
            Log.d("OnProductInfoListener", ": " + productInfo.getPrice() + "," + productInfo.getPriceAmountMicros());

        }
        if ("musicblacktimber_subs_month_case1".equals(productInfo.getProductId())) {
            lifetimeVip = productInfo.isPurchased();
        } else if ("musicblacktimber_lifetime_vip_case1".equals(productInfo.getProductId())) {
            if (!subscribed) {
                subscribed = productInfo.isPurchased();
            }
        }
        updateTopBackground(subscribed || lifetimeVip);

        // If either flag is set, the owned page (child 1 of both flippers) is shown and the title
        // gradient is applied again. Otherwise the purchase page returns with the diamond icon and
        // the upgrade title.
        if (subscribed || lifetimeVip) {
            vipIntroFlipper.setDisplayedChild(1);
            mainFlipper.setDisplayedChild(1);

            TextView textView = findViewById(R.id.vip_title);
            textView.post(new TitleGradientRunnable(this, textView));
        } else {
            vipIntroFlipper.setDisplayedChild(0);
            mainFlipper.setDisplayedChild(0);
            topImage.setImageResource(R.drawable.vip_diamond);
            titleText.setText(R.string.update_to_premium);
        }
        if ("musicblacktimber_subs_month_case1".equals(productInfo.getProductId())) {
            // An empty price hides the discount icon and leaves the loading child up, but the
            // empty text is still written to the price view.
            if (!TextUtils.isEmpty(productInfo.getPrice())) {
                subscribeFlipper.setDisplayedChild(0);
                discountIcon.setVisibility(View.VISIBLE);
            } else {
                discountIcon.setVisibility(View.INVISIBLE);
            }
            monthPriceText.setText(productInfo.getPrice());
        } else if ("musicblacktimber_lifetime_vip_case1".equals(productInfo.getProductId())) {
            if (!TextUtils.isEmpty(productInfo.getPrice())) {
                permanentFlipper.setDisplayedChild(0);
                // firstShow limits this preselection to one time.
                if (firstShow) {
                    firstShow = false;
                    permanentLayout.setSelected(true);
                    subscribeLayout.setSelected(false);
                    monthlyTipsText.setVisibility(View.INVISIBLE);
                }
            }
            permanentPriceText.setText(productInfo.getPrice());
            // Shown as the crossed-out original price: twice the actual price
            float discountPrice = productInfo.getPriceAmountMicros() / 1000.0F / 1000.0F * 2.0F;
            // For example, 4,990,000 micros gives 4.99, doubled to 9.98, shown as the currency
            // symbol followed by "9.98". String.format uses the default locale, so the decimal
            // separator can be a comma.
            try {
                discountLifeTimeText.setVisibility(View.VISIBLE);
                String currencySymbol = productInfo.getCurrencySymbol();
                // A missing symbol leaves the bare number.
                if (currencySymbol == null) {
                    currencySymbol = "";
                }
                discountLifeTimeText.setText(currencySymbol + String.format("%.2f", discountPrice));
            } catch (Exception e) {
                // Any exception hides the reference price rather than leaving partial text.
                discountLifeTimeText.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.subscribe_layout) {
            // Selecting the subscription shows the monthly tips text and selecting lifetime hides
            // it; each choice clears the other layout's selected state.
            subscribeLayout.setSelected(true);
            permanentLayout.setSelected(false);
            monthlyTipsText.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.permanently_layout) {
            permanentLayout.setSelected(true);
            subscribeLayout.setSelected(false);
            monthlyTipsText.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.close_activity_button) {
            onBackPressed();
        } else if (v.getId() == R.id.privacy_policy_text) {
            // The privacy page loads a remote page with a Chinese variant, and the terms page
            // loads bundled asset files. Both use a white background, black title and light status
            // bar.
            PrivacyPolicyActivity.open(this, new PolicyParams()
                    .setTitle(getString(R.string.privacy_policy_title))
                    .setChineseUrl("https://policy.example/music/AppPrivacy_cn.html")
                    .setUrl("https://policy.example/music/AppPrivacy.html")
                    .setBackground(new ColorDrawable(0xFFFFFFFF))
                    .setTitleColor(0xFF000000)
                    .setStatusBarColor(0xFFFFFFFF)
                    .setStatusBarDark(false));
        } else if (v.getId() == R.id.term_of_us_text) {
            PrivacyPolicyActivity.open(this, new PolicyParams()
                    .setAssetFile("Terms.html")
                    .setChineseAssetFile("Terms_cn.html")
                    .setTitle(getString(R.string.terms_of_us))
                    .setBackground(new ColorDrawable(0xFFFFFFFF))
                    .setTitleColor(0xFF000000)
                    .setStatusBarColor(0xFFFFFFFF)
                    .setStatusBarDark(false));
        } else if (v.getId() == R.id.purchase_continue) {
            // The subscription purchase starts only while subscribed is false, the lifetime
            // purchase has no such check, and with neither layout selected the button does
            // nothing.
            if (subscribeLayout.isSelected()) {
                if (!subscribed) {
                    BillingManager.getInstance().purchase(this, "musicblacktimber_subs_month_case1");
                }
            } else if (permanentLayout.isSelected()) {
                BillingManager.getInstance().purchase(this, "musicblacktimber_lifetime_vip_case1");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later reports from touching this activity's views after it is
        // destroyed.
        BillingManager.getInstance().getProductListeners().unregister(productListener);
    }
}

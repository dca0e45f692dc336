package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;

import billing.BillingManager;

/**
 * Settings screen that shows whether the user has paid for premium, as billing reports it.
 */
public class SubscriptionManagerActivity extends BaseActivity {

    private TextView stateText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_manager;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        stateText = view.findViewById(R.id.subscription_state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each return, so a purchase made meanwhile shows.
        stateText.setText(BillingManager.getInstance().isPurchased()
                ? R.string.subscription_state_premium : R.string.subscription_state_free);
    }
}

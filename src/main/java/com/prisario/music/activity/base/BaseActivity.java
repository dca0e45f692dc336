package com.prisario.music.activity.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import audioplayer.free.music.player.R;

/**
 * Base of the app's screens. onCreate runs the hooks in order: initData (true means the start is
 * handled and the screen closes), the layout of getLayoutId, then initView.
 */
public abstract class BaseActivity extends BMusicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initData(savedInstanceState)) {
            if (!isFinishing()) {
                finish();
            }
            return;
        }
        View contentView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(contentView);
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        if (toolbar != null && isHomeEnabled()) {
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        initView(contentView, savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * Reads the intent before the layout exists; true when nothing more is to be shown.
     */
    protected boolean initData(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Whether the toolbar's navigation button goes back.
     */
    protected boolean isHomeEnabled() {
        return true;
    }

    /**
     * Puts the fragment into the main container.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}

package com.prisario.music.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import audioplayer.free.music.player.R;

import app.task.TaskRunner;
import app.thread.ThreadPools;
import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

/**
 * Base of the app's screens. onCreate runs the hooks in order: initData (true means the start is
 * handled and the screen closes), the layout of getLayoutId, then initView, then the theme in force
 * is applied to the tagged views, first through applyThemeAttr.
 */
public abstract class BaseActivity extends BMusicActivity implements ThemeAware {

    private final TaskRunner taskRunner = new TaskRunner();
    private final SparseArray<ActivityResultLauncher> resultLaunchers = new SparseArray<>();
    private View contentView;
    private boolean landscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initData(savedInstanceState)) {
            if (!isFinishing()) {
                finish();
            }
            return;
        }
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        rebuildView(savedInstanceState);
    }

    /** Inflates the layout anew, sets it up through initView and styles it. */
    protected void rebuildView(Bundle savedInstanceState) {
        contentView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(contentView);
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        if (toolbar != null && isHomeEnabled()) {
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        initView(contentView, savedInstanceState);
        applyTheme(ThemeManager.getInstance().getTheme());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean nowLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (nowLandscape != landscape) {
            landscape = nowLandscape;
            onScreenChanged(landscape);
        }
    }

    /** The orientation changed while the screen kept running. */
    protected void onScreenChanged(boolean landscape) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        taskRunner.setResumed(true);
    }

    @Override
    protected void onPause() {
        taskRunner.setResumed(false);
        super.onPause();
    }

    /**
     * Runs a named task on the main thread after the current one; with waitForResume it is held
     * while the screen is not resumed.
     */
    protected void runTask(TaskRunner.NamedRunnable task, boolean waitForResume) {
        taskRunner.post(task, waitForResume);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        applyTheme(theme);
    }

    /** Styles the screen's tagged views with the theme. */
    public void applyTheme(Theme theme) {
        ThemeManager.getInstance().applyTheme(contentView, theme, this);
    }

    /** Styles one tagged view of this screen; false leaves it to the default styling. */
    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        return false;
    }

    /**
     * Runs loadInBackground(request) off the main thread, then onLoadFinished(request, result) on
     * it while the screen is still available.
     */
    protected void startLoading(Object request) {
        ThreadPools.getIoExecutor().execute(() -> {
            Object result = loadInBackground(request);
            runOnUiThread(() -> {
                if (isActivityAvailable()) {
                    onLoadFinished(request, result);
                }
            });
        });
    }

    /** Builds the screen's data on a background thread. */
    protected Object loadInBackground(Object request) {
        return null;
    }

    /** Shows the data that loadInBackground returned. */
    protected void onLoadFinished(Object request, Object result) {
    }

    /**
     * Registers a launcher for results under the id, for getResultLauncher; call it before the
     * screen is created (from the constructor).
     */
    protected <I, O> void registerResultLauncher(int id, ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        resultLaunchers.put(id, registerForActivityResult(contract, callback));
    }

    /** The launcher that the screen registered for results under the id, or null. */
    public ActivityResultLauncher getResultLauncher(int id) {
        return resultLaunchers.get(id);
    }

    /** A fragment's view has been laid out. */
    public void onPostReady() {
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

package base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.task.TaskRunner;
import app.thread.ThreadPools;

/**
 * Base of the app's fragments, bound to the host activity T. onCreateView inflates getLayoutId and
 * hands the root to setupViews. It also offers a background load (startLoading, loadInBackground,
 * onLoadFinished), named main-thread tasks, and hooks for orientation and user-visibility changes.
 */
public abstract class BaseFragment<T extends FragmentActivity> extends Fragment {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The host activity, set on attach; context is the same object. */
    protected T activity;
    protected T context;
    /** Orientation of the host, kept up to date on configuration changes. */
    protected boolean isLandscape;

    private boolean userVisible;
    private int loadToken;
    private TaskRunner taskRunner;
    /** The view that getLayoutId inflated, once onCreateView has run. */
    protected View rootView;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (T) requireActivity();
        this.context = activity;
        isLandscape = isLandscapeConfig(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        setupViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    protected abstract int getLayoutId();

    /** Finds and binds the views of the freshly inflated layout. */
    protected abstract void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = isLandscapeConfig(newConfig);
        if (landscape != isLandscape) {
            isLandscape = landscape;
            if (getView() != null) {
                onScreenChanged(landscape);
            }
        }
    }

    private static boolean isLandscapeConfig(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Called when the orientation changes while the view exists; isLandscape already holds it. */
    protected void onScreenChanged(boolean landscape) {
    }

    @Override
    public void onResume() {
        super.onResume();
        getTaskRunner().setResumed(true);
        updateUserVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        getTaskRunner().setResumed(false);
        updateUserVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateUserVisibility();
    }

    private void updateUserVisibility() {
        boolean visible = isResumed() && !isHidden();
        if (visible != userVisible) {
            userVisible = visible;
            onUserVisibilityChanged(visible);
        }
    }

    /** Called when the fragment starts or stops being seen: resumed and not hidden. */
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
    }

    /** (Re)loads the fragment's data with no argument. */
    protected void loadData() {
        startLoading(null);
    }

    /**
     * Runs loadInBackground(arg) off the main thread, then onLoadFinished(arg, result) on it. Only
     * the latest load's result is delivered, and only while the view exists.
     */
    protected void startLoading(Object arg) {
        int token = ++loadToken;
        ThreadPools.getIoExecutor().execute(() -> {
            Object result = loadInBackground(arg);
            MAIN.post(() -> {
                if (token == loadToken && getView() != null) {
                    onLoadFinished(arg, result);
                }
            });
        });
    }

    /** Builds the data on a background thread. */
    protected Object loadInBackground(Object arg) {
        return null;
    }

    /** Shows the data that loadInBackground returned. */
    protected void onLoadFinished(Object arg, Object result) {
    }

    /**
     * The host activity's manager, for dialogs opened from this fragment: they belong to the screen,
     * not to a child container.
     */
    public FragmentManager getHostFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    /** Leaves this fragment the way the back key does. */
    public void goBack() {
        activity.onBackPressed();
    }

    public TaskRunner getTaskRunner() {
        if (taskRunner == null) {
            taskRunner = new TaskRunner();
        }
        return taskRunner;
    }

    /**
     * Runs a named task on the main thread through this fragment's TaskRunner; with waitForResume
     * it is held while the fragment is not resumed.
     */
    protected void runTask(TaskRunner.NamedRunnable task, boolean waitForResume) {
        getTaskRunner().post(task, waitForResume);
    }
}

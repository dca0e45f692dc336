/*
 * Lets the user edit a picture theme's background: pick and crop a new image, set the alpha of a
 * black tint and a blur level, and see the result live before saving. The caller hands the theme
 * over through ObjectCache. initData stores it with a working copy in a ViewModel, and the seek
 * bar and button handlers change only the copy. Bitmap loads run on a lazily created
 * PriorityThreadPool through BitmapLoadTask, which calls loadInBackground and then onLoadFinished;
 * that applies the copy to this screen and its two embedded fragments. Saving hands both themes to
 * SaveThemeTask after leaving the screen.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import audioplayer.free.music.player.R;

import app.audio.control.MusicSupportChecker;

import app.ads2.ThemeImageLoader;

import app.thread.PriorityThreadPool;

import app.data.BackgroundTask;

import com.prisario.crop.CropHelper;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.ScaleRelativeLayout;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.index.RecyclerLocationView;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.loader.ImageUtil;
import corner.ViewRadiusUtil;

import app.musiclist.LibraryFragment;
import app.musiclist.MainControlFragment;
import app.dialog.MusicBaseDialog;

import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.ObjectCache;
import com.lb.library.ScreenUtil;
import app.util.StatusBarUtil;
import app.util.ViewUtil;

public class ActivityThemeEdit extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Loader bound to the working copy. It shows a ready bitmap directly or loads one at a given
     * sample size, and it is reset whenever the picture path changes.
     */
    private ThemeImageLoader themeImageLoader;
    /**
     * Created on the first load request, then quit and nulled in finish and onDestroy; a later
     * load request creates a new pool.
     */
    private PriorityThreadPool taskRunner;
    /**
     * Package-visible so SaveThemeTask can read both themes through the activity.
     */
    ThemeEditViewModel viewModel;
    private SeekBar alphaSeekBar;
    private SeekBar blurSeekBar;
    private CustomFloatingActionButton floatButton;
    private RecyclerLocationView locationView;
    private ScaleRelativeLayout scaleLayout;
    private View rootView;

    /**
     * Holds the original theme and the working copy. As a ViewModel it outlives a rotation, so
     * initData fills only the fields that are still null and edits in progress are kept.
     */
    public static class ThemeEditViewModel extends ViewModel {
        PictureColorTheme sourceTheme;
        PictureColorTheme editTheme;

    }

    /**
     * Leaves the screen first, then writes the theme off the main thread; the task reads the
     * ViewModel through this activity after onBackPressed has already run.
     */
    private void saveAndExit() {
        onBackPressed();
        BackgroundTask.execute(new SaveThemeTask(this, getApplication()));
    }

    /**
     * Called with the cropped file's path. The loader is reset so it stops holding the previous
     * picture, then a preview load is queued.
     */
    private void applyPicturePath(String path) {
        viewModel.editTheme.setPath(path);
        themeImageLoader.reset();
        refreshPreview();
    }

    /** Reloads the preview picture with the working copy's path and blur. */
    private void refreshPreview() {
        // Any tag other than LOAD_SOURCE makes loadInBackground use the working copy's sample
        // size.
        startLoading("LOAD_PREVIEW");
    }

    /**
     * The theme travels through ObjectCache under "SourceTheme" rather than in the intent;
     * initData reads it back under the same key and falls back to the current theme when nothing
     * is found.
     */
    public static void start(Context context, PictureColorTheme theme) {
        Intent intent = new Intent(context, ActivityThemeEdit.class);
        ObjectCache.put("SourceTheme", theme);
        context.startActivity(intent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user are handled; progress set from code arrives with fromUser
        // false and is ignored.
        if (fromUser) {
            if (seekBar == alphaSeekBar) {
                // Alpha needs no reload: the tint becomes black with the bar's value as its alpha,
                // e.g. progress 128 gives 0x80000000, and the theme is reapplied at once.
                viewModel.editTheme.setTintColor(Color.argb(progress, 0, 0, 0));
                applyTheme(viewModel.editTheme);
            } else if (seekBar == blurSeekBar) {
                // Blur is the bitmap sample size, so a new bitmap must come from a background
                // load.
                viewModel.editTheme.setSampleSize(progress);
                refreshPreview();
            }
        }
    }

    /**
     * Lets each embedded fragment set up the shared floating button and location view. It is
     * posted to the root view so the fragment lookups run on a later main-thread pass than the
     * call that committed the transaction in initView. A missing fragment detaches the button and
     * hides the location view; the bottom container is handled second, so its outcome overrides
     * the library's.
     */
    private void refreshPanels() {
        if (rootView == null) return;
        rootView.post(new Runnable() {
            @Override
            public void run() {
                MusicBaseDialog libraryFragment = (MusicBaseDialog) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (libraryFragment != null) {
                    libraryFragment.setupFloatingButton(floatButton, locationView);
                } else {
                    floatButton.attachTo(null, null);
                    locationView.setAllowShown(false);
                }
                MusicBaseDialog mainControlFragment = (MusicBaseDialog) getSupportFragmentManager().findFragmentById(R.id.main_bottom_control_container);
                if (mainControlFragment != null) {
                    mainControlFragment.setupFloatingButton(floatButton, locationView);
                } else {
                    floatButton.attachTo(null, null);
                    locationView.setAllowShown(false);
                }
            }
        });
    }

    /**
     * Runs on a pool thread. LOAD_SOURCE passes a sample size of 0 for the first load of the
     * picture; every other tag uses the copy's blur value, e.g. 10 after the blur bar is dragged
     * to 10.
     */
    @Override
    protected Bitmap loadInBackground(Object tag) {
        int sampleSize = "LOAD_SOURCE".equals(tag) ? 0 : viewModel.editTheme.getSampleSize();
        return themeImageLoader.loadBitmap(sampleSize);
    }

    /**
     * Callback from ThemeManager.applyTheme for tagged views: a 16dp rounded background, seek bars
     * drawn in the theme color over a fixed track color, and the color swatch set to the theme
     * color. Returning true marks the tag as handled; other tags go to the base class.
     */
    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        if ("activityBackgroundColor".equals(tag)) {
            ViewRadiusUtil.setRadius(view, DensityUtil.dp2px(this, 16.0F));
            ViewUtil.setBackground(view, theme.getBackgroundDrawable());
            return true;
        } else if ("seekBar".equals(tag)) {
            int radius = DensityUtil.dp2px(this, 8.0F);
            Drawable drawableBg = DrawableUtil.createProgressDrawable(0x1AFFFFFF, theme.getThemeColor(), radius);
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(drawableBg);
            seekBar.setThumbColor(theme.getThemeColor());
            return true;
        } else if ("colorSelectView".equals(tag)) {
            ((ColorSelectView) view).setColor(theme.getThemeColor());
            return true;
        }
        return super.applyThemeAttr(theme, tag, view);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        this.rootView = rootView;
        // A bitmap already loaded at sample size 0 is shown at once, taken from the source theme
        // first and from the copy second. Otherwise a full-size LOAD_SOURCE load runs, unless the
        // loader already holds a bitmap.
        if (viewModel.sourceTheme.getSampleSize() == 0 && viewModel.sourceTheme.getBitmap() != null) {
            themeImageLoader.showBitmap(viewModel.sourceTheme.getBitmap());
        } else if (viewModel.editTheme.getSampleSize() == 0 && viewModel.editTheme.getBitmap() != null) {
            themeImageLoader.showBitmap(viewModel.editTheme.getBitmap());
        } else if (!themeImageLoader.hasBitmap()) {
            startLoading("LOAD_SOURCE");
        }
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        floatButton = (CustomFloatingActionButton) findViewById(R.id.main_float_button);
        // The button and location view start hidden; refreshPanels lets the fragments set them up.
        floatButton.setShown(false);
        locationView = (RecyclerLocationView) findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        this.scaleLayout = rootView.findViewById(R.id.scale_relative_layout);
        this.scaleLayout.setInterceptTouchEvent(true);


        // Both containers are filled on every initView, and replace swaps out any fragments
        // already there. commitAllowingStateLoss avoids an exception if state has already been
        // saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, LibraryFragment.newInstance(), LibraryFragment.class.getSimpleName())
                .replace(R.id.main_bottom_control_container, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName()).commitAllowingStateLoss();
        refreshPanels();

        alphaSeekBar = (SeekBar) rootView.findViewById(R.id.image_edit_alpha);
        blurSeekBar = (SeekBar) rootView.findViewById(R.id.image_edit_blur);
        // The alpha range 0–255 matches a color's alpha channel, and the blur range 0–50 is used
        // as the sample size as is. Each percent step divides and multiplies by the same max, so,
        // up to float truncation, the bar gets back the stored value, e.g. tint alpha 48 gives
        // progress 48.
        alphaSeekBar.setMax(255);
        float alphaPercent = (float) Color.alpha(viewModel.editTheme.getTintColor()) / alphaSeekBar.getMax();
        alphaSeekBar.setProgressInner((int) (alphaSeekBar.getMax() * alphaPercent));
        blurSeekBar.setMax(50);
        float blurPercent = (float) viewModel.editTheme.getSampleSize() / blurSeekBar.getMax();
        blurSeekBar.setProgressInner((int) (blurSeekBar.getMax() * blurPercent));
        rootView.findViewById(R.id.image_edit_change_picture).setOnClickListener(this);
        rootView.findViewById(R.id.crop_image_close).setOnClickListener(this);
        rootView.findViewById(R.id.crop_image_save).setOnClickListener(this);
        rootView.findViewById(R.id.crop_image_restore).setOnClickListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        // Always queues a preview load, so the bitmap reflects the copy's blur even when one was
        // already shown above.
        refreshPreview();

    }

    @Override
    protected int getLayoutId() {
        // Landscape and portrait use separate layouts; on rotation the ViewModel keeps the edits
        // across the switch.
        return ScreenUtil.isLandscape(this) ? R.layout.activity_theme_edit_land : R.layout.activity_theme_edit;
    }

    /**
     * Pending loads stop as soon as the screen starts closing, not only at destroy; onDestroy
     * repeats this for paths that skip finish.
     */
    @Override
    public void finish() {
        if (taskRunner != null) {
            taskRunner.quit();
            taskRunner = null;
        }
        super.finish();
    }

    /**
     * The theme argument styles only this activity's views. The fragments, updated on a later
     * main-thread pass, always receive the working copy.
     */
    @Override
    public void applyTheme(Theme theme) {
        ThemeManager.getInstance().applyTheme(rootView, theme, this);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                MusicBaseDialog libraryFragment = (MusicBaseDialog) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (libraryFragment != null) {
                    libraryFragment.updateTheme(viewModel.editTheme);
                }
                MusicBaseDialog mainControlFragment = (MusicBaseDialog) getSupportFragmentManager().findFragmentById(R.id.main_bottom_control_container);
                if (mainControlFragment != null) {
                    mainControlFragment.updateTheme(viewModel.editTheme);
                }
            }
        });
    }

    /**
     * Fills the ViewModel only on first creation: the source comes from ObjectCache, else the
     * current theme. The copy is made with copy(false) and then given the source's bitmap, so
     * initView can show it before any load ends.
     */
    @Override
    protected boolean initData(Bundle savedInstanceState) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        ViewModelProvider viewModelProvider = new ViewModelProvider(getViewModelStore(), factory);
        viewModel = viewModelProvider.get(ThemeEditViewModel.class);
        if (viewModel.sourceTheme == null) {
            viewModel.sourceTheme = (PictureColorTheme) ObjectCache.get("SourceTheme", true);
        }
        if (viewModel.sourceTheme == null) {
            viewModel.sourceTheme = (PictureColorTheme) ThemeManager.getInstance().getTheme();
        }
        if (viewModel.editTheme == null) {
            viewModel.editTheme = viewModel.sourceTheme.copy(false);
            viewModel.editTheme.setBitmap(viewModel.sourceTheme.getBitmap());
        }
        themeImageLoader = new ThemeImageLoader(getApplicationContext(), viewModel.editTheme);
        return super.initData(savedInstanceState);
    }

    /**
     * Every request queues a new BitmapLoadTask with -1 passed to it; earlier tasks are not
     * cancelled here.
     */
    @Override
    protected void startLoading(Object tag) {
        if (taskRunner == null) {
            taskRunner = new PriorityThreadPool();
        }
        taskRunner.execute(new BitmapLoadTask(this, -1, tag));
    }

    /**
     * Request 1 is the image pick started in onClick. A picked image goes to the crop screen as
     * request 2, limited to the screen size and using the screen's aspect ratio, e.g. 1080×2340 on
     * a 1080×2340 screen, and written to ImageUtil's crop file. Request 2 applies the cropped
     * file's path. Cancelled or empty results do nothing; other request codes go to the base
     * class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                runOnUiThread(() -> {
                    int screenWidth = ScreenUtil.getScreenWidth(this);
                    int screenHeight = ScreenUtil.getScreenHeight(this);
                    CropHelper.CropOptions options = new CropHelper.CropOptions();
                    options.setMaxBitmapSize(screenHeight);
                    CropHelper.of(data.getData(), Uri.fromFile(ImageUtil.getCropFile())).withMaxResultSize(screenWidth, screenHeight).withAspectRatio(screenWidth, screenHeight).withOptions(options).start(this, 2);
                });
            }
            return;
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = CropHelper.getOutput(data);
                String path = uri != null ? uri.getPath() : null;
                if (path != null) {
                    applyPicturePath(path);
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        if (R.id.image_edit_change_picture == v.getId()) {
            MusicSupportChecker.pickImage(this, 1);
        } else if (R.id.crop_image_close == v.getId()) {
            finish();
        } else if (R.id.crop_image_save == v.getId()) {
            saveAndExit();
        } else if (R.id.crop_image_restore == v.getId()) {
            // Restore sets blur to 0 and the tint to 0x30000000 (alpha 48 of 255), moves both bars
            // to match, then reloads the preview. Close drops the edits, and Save goes through
            // saveAndExit.
            viewModel.editTheme.setSampleSize(0);
            viewModel.editTheme.setTintColor(0x30000000);
            float alphaPercent = (float) Color.alpha(viewModel.editTheme.getTintColor()) / alphaSeekBar.getMax();
            alphaSeekBar.setProgress((int) (alphaSeekBar.getMax() * alphaPercent));
            float blurPercent = (float) viewModel.editTheme.getSampleSize() / blurSeekBar.getMax();
            blurSeekBar.setProgress((int) (blurSeekBar.getMax() * blurPercent));
            refreshPreview();
        }
    }

    @Override
    protected void onDestroy() {
        if (taskRunner != null) {
            taskRunner.quit();
            taskRunner = null;
        }
        super.onDestroy();
    }

    /**
     * Called on the main thread by BitmapLoadTask. A null bitmap keeps the previous one, but the
     * theme is still reapplied so the tint and the fragments update.
     */
    @Override
    protected void onLoadFinished(Object tag, Object bitmapResult) {
        Bitmap bitmap = (Bitmap) bitmapResult;
        if (bitmap != null) {
            viewModel.editTheme.setBitmap(bitmap);
        }
        applyTheme(viewModel.editTheme);
    }
}

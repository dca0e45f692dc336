/*
 * Lists picture themes, marks the current one with a check, and handles downloads for network
 * themes. Each network row registers itself as a download listener for its theme's path and drives
 * a progress view through states set here: 0 when a download can start or has failed, 1 on tap
 * before the start, 2 while bytes arrive, and 3 when ready. Tapping a ready, unchecked picture
 * prepares a copy's bitmaps on the IO pool. It then applies that copy through ThemeManager on the
 * UI thread and makes a further copy the current theme, which moves the check through the
 * "updateState" payload.
 */
package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.ads2.DialogUtil;
import app.image.ImageLoader;
import app.thread.ThreadPools;

import com.prisario.base.activity.BActivity;
import com.prisario.music.model.download.DownloadProgressView;
import com.prisario.music.model.theme.PictureColorTheme;

import java.util.List;

import download.DownloadHelper;
import app.theme.ThemeManager;
import app.loader.ImageUtil;
import app.util.AppContext;
import app.util.ValueUtils;
import app.util.ListUtils;
import app.util.PermissionUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;
import download.DownloadListener;
import app.download.DownloadManager;

public class ThemeListAdapter extends RecyclerView.Adapter {
    private BActivity activity;
    private List themes;
    /**
     * Compared with each row's theme through ValueUtils.isEqual to place the check mark; null
     * until set.
     */
    private PictureColorTheme currentTheme;

    public ThemeListAdapter(BActivity activity) {
        this.activity = activity;
    }

    public PictureColorTheme getCurrentTheme() {
        return currentTheme;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(themes);
    }

    public void setThemes(List themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    public void setCurrentTheme(PictureColorTheme currentTheme) {
        // Compares references, so an equal but distinct theme object still triggers a refresh. The
        // "updateState" payload redraws only the check marks of all rows.
        if (this.currentTheme != currentTheme) {
            this.currentTheme = currentTheme;
            int count = getItemCount();
            // Skipped for an empty list.
            if (count > 0) notifyItemRangeChanged(0, count, "updateState");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ThemeViewHolder) holder).bind((PictureColorTheme) themes.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(activity.getLayoutInflater().inflate(R.layout.dialog_skin_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Any non-empty payload, not only "updateState", leads to just the check refresh.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            ((ThemeViewHolder) holder).refreshCheck();
        }
    }

    private class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView imageView, checkView;
        private DownloadProgressView progressView;
        /**
         * Theme bound last; download callbacks compare its path to ignore other downloads.
         */
        private PictureColorTheme theme;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.theme_image);
            this.checkView = itemView.findViewById(R.id.theme_check);
            this.progressView = itemView.findViewById(R.id.theme_progress);
            imageView.setOnClickListener(this);
            progressView.setOnClickListener(this);
        }

        @Override
        public void onDownloadProgress(String path, long written, long totalSize) {
            // Callbacks are matched by path, so a row recycled to another theme ignores progress
            // for the old one.
            if (ValueUtils.isEqual(path, theme.getPath())) {
                progressView.setState(2);
                // 512 bytes written of 2048 gives a progress of 0.25.
                progressView.setProgress((float) written / totalSize);
            }
        }

        @Override
        public void onDownloadStart(String path) {
            if (ValueUtils.isEqual(path, theme.getPath())) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadFinished(String path, int state) {
            if (ValueUtils.isEqual(path, theme.getPath())) {
                // A finish state of 0 is success; 1 shows a failure toast and any other value
                // shows the download error dialog, and both return the view to state 0 so it can
                // be tapped again.
                if (state == 0) {
                    progressView.setState(3);
                    ToastUtil.show(activity, R.string.download_succeed);
                } else if (state == 1) {
                    progressView.setState(0);
                    ToastUtil.show(activity, R.string.download_failed);
                } else {
                    progressView.setState(0);
                    DialogUtil.showDownloadError(activity);
                }
            }
        }

        void bind(PictureColorTheme theme) {
            this.theme = theme;
            // Same check rule as refreshCheck, applied during a full bind.
            ViewUtil.setHidden(checkView, !ValueUtils.isEqual(theme, currentTheme));
            Object obj = theme.getImageSource(0);
            if (obj instanceof Drawable) {
                ImageUtil.setImageDrawable(imageView, (Drawable) obj);
            } else if (obj instanceof Integer) {
                ImageUtil.setImageResource(imageView, (Integer) obj);
            } else {
                ImageLoader.loadImage(imageView, obj.toString(), R.drawable.default_pic_v);
            }
            if (this.theme.getType() == PictureColorTheme.TYPE_NETWORK) {
                // Network themes take their state from the download helper and listen for updates
                // to their path; all other themes are shown as ready with state 3.
                progressView.setState(DownloadHelper.getState(theme.getPath()));
                DownloadManager.addListener(theme.getPath(), this);
            } else {
                progressView.setState(3);
            }
        }

        public void refreshCheck() {
            ViewUtil.setHidden(checkView, !ValueUtils.isEqual(theme, currentTheme));
        }

        @Override
        public void onClick(View v) {
            if (v == imageView) {
                // Readiness and current use are read off the views, not from the theme.
                boolean downloaded = progressView.getState() == 3;
                boolean usedTheme = checkView.getVisibility() == View.VISIBLE;
                // Applies only with permission, a finished download, and a theme that is not
                // already checked; otherwise the tap does nothing.
                if (PermissionUtil.hasPermission() && downloaded && !usedTheme) {
                    downloadAndApply(theme);
                }
            } else if (v == progressView && progressView.getState() == 0) {
                // Setting state 1 first means later taps on the progress view are ignored until a
                // callback changes the state.
                progressView.setState(1);
                DownloadHelper.startDownload(theme.getPath(), this);
            }
        }
    }

    private void downloadAndApply(PictureColorTheme theme) {
        // Work is done on a copy, so preparing bitmaps leaves the listed theme object untouched.
        final PictureColorTheme copy = theme.copy(false);
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Bitmaps are prepared off the UI thread; on failure nothing is applied.
                if (!copy.prepareBitmaps(AppContext.getInstance().getContext())) {
                    ToastUtil.show(activity, R.string.failed);
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ThemeManager.getInstance().setTheme(copy);
                        // A second copy, separate from the one given to ThemeManager, becomes
                        // current; setCurrentTheme compares references, so this always sends the
                        // check refresh.
                        final PictureColorTheme newTheme = copy.copy(false);
                        setCurrentTheme(newTheme);
                    }
                });
            }
        });
    }
}

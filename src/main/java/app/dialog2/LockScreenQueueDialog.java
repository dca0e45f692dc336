/*
 * A full-screen queue dialog that AudioController drives while it is shown. onViewCreated
 * registers it as a listener and onDestroyView removes it, so updates only reach it while its
 * views exist. Between those calls, onRefresh reloads the playlist into the adapter, and
 * onMusicChanged updates the highlighted row, the position counter and a blurred cover image. Taps
 * on a row go back through onItemClick, which removes, likes or plays a track through
 * AudioController. Window setup hides the system bars and, on newer devices, extends the layout
 * into the display cutout.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.ui.adapter.QueueAdapter;

import cover.CoverUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import app.dialog.MusicThemeListener;

import app.theme.ThemeManager;

import java.util.List;

import app.listener.OnItemClickListener;

import app.ads2.FavouriteManager;

import app.audio.control.AudioController;

import app.theme.Theme;

import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtil;
import app.util.StatusBarUtil;

public class LockScreenQueueDialog extends BaseDialogFragment<BaseActivity> implements OnItemClickListener<Music>, MusicThemeListener {
    private LinearLayoutManager layoutManager;
    private TextView countText;
    private ImageView coverImage;
    private RecyclerView recyclerView;
    private QueueAdapter queueAdapter;

    public static LockScreenQueueDialog newInstance() {
        return new LockScreenQueueDialog();
    }

    @Override
    public void onMusicChanged(Music music) {
        // The counter is refreshed before the adapter so that both reflect the new track.
        updateCountText();
        queueAdapter.setCurrentMusic(music);
        // Glide must not be started on a destroyed activity, so in that case the cover keeps its
        // previous image.
        if (!CoverUtil.isContextDestroyed(this.activity)) {
            // The cover is decoded at only 60dp square because it is blurred anyway. ARGB_8888
            // keeps full color depth for the blur transformation.
            int size = DensityUtil.dp2px(this.activity, 60.0f);
            Glide.with(this.activity).asBitmap().load(CoverUtil.getMusicCoverPath(music))
                    .override(size, size)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .transform(app.image.BlurTransformation.DEFAULT).into(new app.image.BitmapImageViewTarget(coverImage));
        }
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // In landscape the dialog takes 72% of the long side. Otherwise it takes 60% of the short
        // side, so a 1080px short side gives 648px.
        return (int) ((ScreenUtil.isLandscape(configuration)
                ? ((float) ScreenUtil.getLongSide(this.activity))
                * 0.72f
                : ((float) ScreenUtil.getShortSide(this.activity))
                * 0.6f));
    }

    @Override
    protected void setupWindow(Dialog dialog, Window window) {
        // Status and navigation bar colors are applied only when tinting is enabled. The immersive
        // flags below are set either way.
        if (isTintEnabled()) {
            StatusBarUtil.setStatusBar(
                    window,
                    getStatusColor(),
                    getNavigationColor(),
                    isLightStatusBar(),
                    isLightNavigationBar(),
                    getStatusBarAlpha());
        }

        // hide navigation, full-screen layout, sticky immersive mode
        window.getDecorView()
                .setSystemUiVisibility(7170);

        // layoutInDisplayCutoutMode exists only from API 28. The attributes must be written back
        // with setAttributes to take effect.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onItemClick(Music music, View view, int position) {
        // Rows report every button through this single callback, so the view id decides the
        // action. Any other view plays the queue from that position.
        if (view.getId() == R.id.music_item_remove) {
            AudioController.getInstance().removeMusicAt(position);
        } else if (view.getId() == R.id.music_item_favorite) {
            // The favourite animation plays only when toggleLike returns true. A false result
            // leaves the view unanimated.
            if (AudioController.getInstance().toggleLike(music)) {
                FavouriteManager.getInstance().playAnimation(view);
            }
        } else {
            AudioController.getInstance().playMusicList(null, position);
        }
    }

    @Override
    public void onToggle(boolean z) {
    }

    @Override
    public void onDataChanged(Object obj) {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflater's parent is null, so the root layout's own layout params are not applied
        // here. The dialog base class sizes the window instead.
        View rootView = layoutInflater.inflate(R.layout.dialog_lock_screen_queue, null);
        rootView.findViewById(R.id.dialog_back).setOnClickListener(view -> LockScreenQueueDialog.this.dismiss());
        ((ImageView) rootView.findViewById(R.id.dialog_background)).setImageDrawable(ThemeManager.getInstance().getTheme().getBackgroundDrawable());
        this.coverImage = (ImageView) rootView.findViewById(R.id.dialog_image);
        this.countText = (TextView) rootView.findViewById(R.id.dialog_count);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.dialog_recycler);
        this.layoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter is created empty. onViewCreated fills it through onRefresh once the listener
        // is registered.
        this.queueAdapter = new QueueAdapter(this.activity, layoutInflater);
        this.recyclerView.setAdapter(this.queueAdapter);
        this.queueAdapter.setOnItemClickListener(this);
        return rootView;
    }

    private void updateCountText() {
        // AudioController provides a zero-based index. When the playlist is non-empty, it is shown
        // one-based, so index 2 of 10 reads "(3/10)". With an empty playlist the raw index is
        // shown over 0.
        int currentIndex = AudioController.getInstance().getCurrentIndex();
        int playlistSize = AudioController.getInstance().getPlaylistSize();
        int displayIndex = playlistSize > 0 ? currentIndex + 1 : currentIndex;
        this.countText.setText("(" + displayIndex + "/" + playlistSize + ")");
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.GRAY);
    }

    @Override
    public void onRefresh() {
        // Passing false to getPlayList selects that variant of the playlist. The adapter then
        // holds the same list the counter's size refers to.
        List playList = AudioController.getInstance().getPlayList(false);
        this.queueAdapter.setData(playList);
        updateCountText();
    }

    @Override
    public void onPositionChanged(int i) {
    }

    @Override
    public void onHidden() {
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void updateTheme(Theme theme) {
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the base class tears the views down, so later callbacks
        // cannot reach countText or the adapter after destruction.
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The listener is registered before the first refresh, so a change that lands during setup
        // is still delivered.
        AudioController.getInstance().addListener(this);
        onRefresh();
        // onMusicChanged is called directly to paint the current state, because the listener is
        // only told about later changes.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        int currentIndex = AudioController.getInstance().getCurrentIndex();
        // Scrolling is guarded against -1 or an index past the loaded list, which scrollToPosition
        // would otherwise be asked to reach.
        if (currentIndex >= 0 && currentIndex < this.queueAdapter.getItemCount()) {
            this.layoutManager.scrollToPosition(currentIndex);
        }
    }

    @Override
    protected float getDimAmount() {
        return 0.6f;
    }
}

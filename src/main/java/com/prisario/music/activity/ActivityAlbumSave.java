/*
 * Enlarges a song's cover with a shared-element transition and saves it to the shared Pictures
 * collection as a JPEG. open() gives the caller's cover view and this screen's image the same
 * transition name, and initView loads the cover into the enlarged view. Tapping save turns
 * whatever that view draws into a bitmap on the main thread, writes it on the IO executor, and
 * posts the result back to the main thread as a toast. Tapping the cover closes the screen with
 * the reverse transition.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import audioplayer.free.music.player.R;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.image.ImageLoader;
import app.thread.ThreadPools;
import app.util.IoUtil;

/**
 * Shows a song's cover large, grown out of the cover the user long-pressed, and saves it as a
 * picture in the gallery.
 */
public class ActivityAlbumSave extends BaseActivity implements View.OnClickListener {

    /**
     * Must match on both sides of the transition: open() sets it on the caller's view and initView
     * sets it on the enlarged image, so the system can pair the two views.
     */
    private static final String TRANSITION_NAME = "album_cover";
    private static final String EXTRA_MUSIC = "music";

    private Music music;
    private ImageView coverImage;

    public static void open(Activity activity, ImageView coverImage, Music music) {
        Intent intent = new Intent(activity, ActivityAlbumSave.class);
        intent.putExtra(EXTRA_MUSIC, music);
        ViewCompat.setTransitionName(coverImage, TRANSITION_NAME);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, coverImage, TRANSITION_NAME);
        activity.startActivity(intent, options.toBundle());
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra(EXTRA_MUSIC);
        // True when the extra is absent, so there is no song to show.
        return music == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_save;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        coverImage = view.findViewById(R.id.album_save_image);
        ViewCompat.setTransitionName(coverImage, TRANSITION_NAME);
        ImageLoader.loadMusicCover(coverImage, music);
        coverImage.setOnClickListener(this);
        view.findViewById(R.id.album_save_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_save_button) {
            save();
        } else {
            supportFinishAfterTransition();
        }
    }

    private void save() {
        Drawable drawable = coverImage.getDrawable();
        // The drawable is absent until the cover has loaded. A zero or unknown (-1) intrinsic size
        // would make createBitmap in toBitmap throw, so both cases end with the failure toast.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            ToastUtil.show(this, R.string.album_save_failed);
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        // Characters not allowed in file names become underscores, and the time in milliseconds
        // keeps repeated saves apart. For example, album "A/B" and title "Hi?" give "A_B_Hi__",
        // followed by the millis and ".jpg".
        String name = (music.getAlbum() + "_" + music.getTitle()).replaceAll("[\\\\/:*?\"<>|]", "_")
                + "_" + System.currentTimeMillis() + ".jpg";
        // The bitmap and name are built on the main thread first; only compressing and writing run
        // here, and the toast has to go back through runOnUiThread.
        ThreadPools.getIoExecutor().execute(() -> {
            boolean saved = writeToGallery(bitmap, name);
            runOnUiThread(() -> ToastUtil.show(this, saved ? R.string.album_save_success : R.string.album_save_failed));
        });
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A bitmap-backed drawable hands back its own bitmap without drawing; any other drawable
        // is drawn at its intrinsic size onto a new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * From Android 10 the picture goes through MediaStore into Pictures; before, it is written
     * there as a file and then scanned.
     */
    private boolean writeToGallery(Bitmap bitmap, String name) {
        OutputStream out = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                out = uri == null ? null : getContentResolver().openOutputStream(uri);
                // JPEG quality 95 on a 0 to 100 scale; the finally block closes the stream after
                // this result is computed.
                return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, name);
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return false;
            }
            // The scan lets the gallery list the new file. It runs without a callback, so success
            // is reported before the scan ends.
            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        } finally {
            IoUtil.closeQuietly(out);
        }
    }
}

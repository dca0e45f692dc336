/*
 * Offers two menu rows for a song's or a set's cover and runs them through an ArtworkRequest
 * rebuilt from the fragment arguments. Choosing a picture opens the system content picker; its
 * answer reaches onImagePicked, which closes the sheet and saves the image in a background task.
 * The default row closes the sheet at once and resets the request in the background. Each outcome
 * ends in a toast posted back to the main thread.
 */
package app.dialog2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import audioplayer.free.music.player.R;

import com.lb.library.ToastUtil;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.util.ArrayList;
import java.util.List;

import app.data.BackgroundTask;
import app.dialog.BottomListDialog;
import util.MainThreadExecutor;

/**
 * Changes the cover of a song or a set: a picture chosen from the device's images, or back to
 * the cover it has by itself.
 */
public class ArtworkDialog extends BottomListDialog {

    private ArtworkRequest request;
    /**
     * Registered in a field initializer, so the launcher exists before the fragment is created, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String> pickImage =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onImagePicked);

    public static ArtworkDialog newInstance(ArtworkRequest request) {
        ArtworkDialog dialog = new ArtworkDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", request.getMusic());
        args.putParcelable("set", request.getMusicSet());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void readArguments(Bundle arguments) {
        Music music = arguments.getParcelable("music");
        MusicSet set = arguments.getParcelable("set");
        // The song wins when both are present; otherwise the request is built from the set.
        request = music != null ? ArtworkRequest.of(music) : ArtworkRequest.of(set);
    }

    @Override
    protected List<MenuItem2> createMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.of(R.string.artwork_choose_picture, R.drawable.vector_menu_item_artwork));
        items.add(MenuItem2.of(R.string.artwork_default, R.drawable.vector_menu_item_remove));
        return items;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        // The title resource doubles as the item's identity, so each row is matched by its string
        // id.
        if (item.getTitleRes() == R.string.artwork_choose_picture) {
            // The sheet stays open until the picker answers.
            pickImage.launch("image/*");
        } else if (item.getTitleRes() == R.string.artwork_default) {
            dismiss();
            Context appContext = context.getApplicationContext();
            BackgroundTask.execute(() -> {
                request.reset();
                showToast(appContext, R.string.succeed);
            });
        }
    }

    private void onImagePicked(Uri uri) {
        // The state-loss variant lets the sheet close even when the result arrives after the
        // fragment's state was saved; a null uri means the picker was cancelled.
        dismissAllowingStateLoss();
        if (uri == null) {
            return;
        }
        // The application context outlives the dismissed dialog, so the background save and its
        // toast use it rather than the fragment's.
        Context appContext = context.getApplicationContext();
        BackgroundTask.execute(() -> showToast(appContext, request.save(appContext, uri) ? R.string.succeed : R.string.failed));
    }

    private static void showToast(Context context, int resId) {
        MainThreadExecutor.getInstance().execute(() -> ToastUtil.show(context, resId));
    }
}

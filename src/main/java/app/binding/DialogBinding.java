package app.binding;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import audioplayer.free.music.player.R;

import com.lb.library.ToastUtil;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ads2.MusicSetUtil;
import app.audio.control.AudioController;
import app.data.BackgroundTask;
import app.data.MusicDataManager;
import app.dialog2.CommonDialog;
import util.MainThreadExecutor;

/**
 * What a CommonDialog says and does in one mode: 1 delete songs from the device, 2 remove songs
 * from their set, 3 delete a set (a playlist, or the songs of an album, artist, folder or genre
 * from the device), 4 clear a set, 6 set a song as the ringtone. In the delete modes the extra row
 * of the dialog chooses between deleting the files and moving the songs to the deleted list.
 */
public abstract class DialogBinding {

    protected final DeleteRequestBuilder request;

    protected DialogBinding(DeleteRequestBuilder request) {
        this.request = request;
    }

    /** The binding for the mode; null for an unknown mode or a missing request. */
    public static DialogBinding create(int mode, DeleteRequestBuilder request) {
        if (request == null) {
            return null;
        }
        switch (mode) {
            case 1:
                return new DeleteMusicBinding(request);
            case 2:
                return new RemoveMusicBinding(request);
            case 3:
                return new DeleteSetBinding(request);
            case 4:
                return new ClearSetBinding(request);
            case 6:
                return new RingtoneBinding(request);
            default:
                return null;
        }
    }

    /** Fills the dialog's texts once its views exist. */
    public abstract void onBind(CommonDialog dialog);

    /** The OK button: closes the dialog and does the work off the main thread. */
    public void onConfirm(CommonDialog dialog) {
        Context context = dialog.getHostActivity().getApplicationContext();
        boolean option = dialog.getDeleteSelectView().isSelected();
        dialog.dismiss();
        BackgroundTask.execute(() -> execute(context, option));
    }

    /** The dialog's views are going away; nothing is held on them. */
    public void onUnbind(CommonDialog dialog) {
    }

    /** The work behind OK; option is the state of the extra row. */
    protected abstract void execute(Context context, boolean option);

    protected static void toast(Context context, int resId) {
        MainThreadExecutor.getInstance().execute(() -> ToastUtil.show(context, resId));
    }

    /**
     * Deletes the files (and their MediaStore rows), or moves the songs to the deleted list (-15)
     * with the time of the move. Either way the songs leave the queue.
     */
    protected static void deleteMusics(Context context, List<Music> musics, boolean deleteFiles) {
        List<Music> done = new ArrayList<>();
        for (Music music : musics) {
            if (deleteFiles) {
                if (deleteFile(context, music)) {
                    music.setState(2);
                    done.add(music);
                }
            } else {
                music.setState(0);
                music.setDeleteTime(System.currentTimeMillis());
                done.add(music);
            }
        }
        MusicDataManager.getInstance().updateMusicStatus(done);
        AudioController.getInstance().removeMusics(new ArrayList<>(done));
        AudioController.getInstance().notifyPlaylistUpdated();
        toast(context, done.size() == musics.size() ? R.string.delete_success : R.string.failed);
    }

    private static boolean deleteFile(Context context, Music music) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId());
        int rows;
        try {
            rows = context.getContentResolver().delete(uri, null, null);
        } catch (SecurityException e) {
            rows = 0;
        }
        File file = music.getPath() == null ? null : new File(music.getPath());
        if (file != null && file.exists()) {
            file.delete();
        }
        return file != null ? !file.exists() : rows > 0;
    }

    private static String setName(MusicSet set) {
        return set == null ? "" : MusicSetUtil.getSetDisplayName(set);
    }

    /** Mode 1: the request's songs. */
    static class DeleteMusicBinding extends DialogBinding {

        DeleteMusicBinding(DeleteRequestBuilder request) {
            super(request);
        }

        @Override
        public void onBind(CommonDialog dialog) {
            dialog.setTitleResource(R.string.delete_from_device);
            List<Music> musics = request.getMusics();
            if (musics.size() == 1) {
                dialog.setMessage(dialog.getHostActivity().getString(R.string.delete_music_x, musics.get(0).getTitle()));
            } else {
                dialog.setMessage(dialog.getHostActivity().getString(R.string.delete_musics_x, musics.size()));
            }
            dialog.setOkTextResource(R.string.delete);
            dialog.setExtraVisible(true);
        }

        @Override
        protected void execute(Context context, boolean deleteFiles) {
            deleteMusics(context, request.getMusics(), deleteFiles);
        }
    }

    /** Mode 2: the request's songs out of its set, the favourites (1) or a playlist. */
    static class RemoveMusicBinding extends DialogBinding {

        RemoveMusicBinding(DeleteRequestBuilder request) {
            super(request);
        }

        @Override
        public void onBind(CommonDialog dialog) {
            dialog.setTitleResource(R.string.remove);
            dialog.setMessage(dialog.getHostActivity().getString(R.string.remove_musics_x,
                    request.getMusics().size(), setName(request.getMusicSet())));
            dialog.setOkTextResource(R.string.remove);
        }

        @Override
        protected void execute(Context context, boolean option) {
            MusicSet set = request.getMusicSet();
            List<Music> musics = request.getMusics();
            for (Music music : musics) {
                MusicDataManager.getInstance().removeLike(music.getId(), set.getId());
            }
            if (set.getId() == 1) {
                // Out of the favourites: the queue's copies lose the flag too.
                for (Music music : musics) {
                    music.setFavorite(false);
                }
                AudioController.getInstance().updateMusics(new ArrayList<>(musics));
            }
            AudioController.getInstance().notifyPlaylistUpdated();
            toast(context, R.string.succeed);
        }
    }

    /** Mode 3: a playlist (id above 1), or every song of a category set from the device. */
    static class DeleteSetBinding extends DialogBinding {

        DeleteSetBinding(DeleteRequestBuilder request) {
            super(request);
        }

        private boolean isPlaylist() {
            return request.getMusicSet().getId() > 1;
        }

        @Override
        public void onBind(CommonDialog dialog) {
            Activity activity = dialog.getHostActivity();
            String name = setName(request.getMusicSet());
            if (isPlaylist()) {
                dialog.setTitleResource(R.string.delete_playlist);
                dialog.setMessage(activity.getString(R.string.delete_playlist_x, name));
            } else {
                dialog.setTitleResource(R.string.delete_from_device);
                dialog.setMessage(activity.getString(R.string.delete_set_x, name));
                dialog.setExtraVisible(true);
            }
            dialog.setOkTextResource(R.string.delete);
        }

        @Override
        protected void execute(Context context, boolean deleteFiles) {
            MusicSet set = request.getMusicSet();
            if (isPlaylist()) {
                MusicDataManager.getInstance().deleteSet(set);
                AudioController.getInstance().notifyPlaylistUpdated();
                toast(context, R.string.delete_success);
            } else {
                deleteMusics(context, MusicDataManager.getInstance().getMusicList(set), deleteFiles);
            }
        }
    }

    /** Mode 4: empties the queue (-9), the favourites (1) or a playlist. */
    static class ClearSetBinding extends DialogBinding {

        ClearSetBinding(DeleteRequestBuilder request) {
            super(request);
        }

        @Override
        public void onBind(CommonDialog dialog) {
            MusicSet set = request.getMusicSet();
            dialog.setTitleResource(R.string.clear);
            String name = set.getId() == -9 ? dialog.getHostActivity().getString(R.string.queue_all_songs) : setName(set);
            dialog.setMessage(dialog.getHostActivity().getString(R.string.clear_list_x, name));
            dialog.setOkTextResource(R.string.clear);
        }

        @Override
        protected void execute(Context context, boolean option) {
            MusicSet set = request.getMusicSet();
            if (set.getId() == -9) {
                MainThreadExecutor.getInstance().execute(() -> AudioController.getInstance().clearQueue());
                return;
            }
            MusicDataManager.getInstance().updateMusicSet(Collections.emptyList(), set.getId());
            if (set.getId() == 1) {
                MainThreadExecutor.getInstance().execute(() -> AudioController.getInstance().setAllMusicLiked(false));
            }
            AudioController.getInstance().notifyPlaylistUpdated();
            toast(context, R.string.succeed);
        }
    }

    /**
     * Mode 6: the request's song as the phone ringtone. Without the right to change system
     * settings the screen that grants it opens instead.
     */
    static class RingtoneBinding extends DialogBinding {

        RingtoneBinding(DeleteRequestBuilder request) {
            super(request);
        }

        @Override
        public void onBind(CommonDialog dialog) {
            dialog.setTitleResource(R.string.dlg_ringtone);
            dialog.setMessage(dialog.getHostActivity().getString(R.string.ringtone_x, request.getMusics().get(0).getTitle()));
            dialog.setOkTextResource(R.string.ok);
        }

        @Override
        public void onConfirm(CommonDialog dialog) {
            Activity activity = dialog.getHostActivity();
            if (!Settings.System.canWrite(activity)) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                return;
            }
            super.onConfirm(dialog);
        }

        @Override
        protected void execute(Context context, boolean option) {
            Music music = request.getMusics().get(0);
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId());
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
            toast(context, R.string.succeed);
        }
    }
}

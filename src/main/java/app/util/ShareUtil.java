/*
 * Builds share intents and opens each through a chooser titled with the share string. shareSongs
 * turns every song id into a MediaStore audio content URI and sends a single one as one stream,
 * any other count as a list. shareApp sends the app name and a store link built from the package
 * name as text. Both end in startChooser.
 */
package app.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import audioplayer.free.music.player.R;

/**
 * Shares songs and the app through the system share sheet.
 */
public final class ShareUtil {

    private ShareUtil() {
    }

    /**
     * Shares the songs' MediaStore entries: one song as a single stream, more as several.
     */
    public static void shareSongs(Context context, List<Music> songs) {
        ArrayList<Uri> uris = new ArrayList<>(songs.size());
        for (Music music : songs) {
            // The id is appended as the last path segment, so id 42 gives the external audio
            // content URI followed by "/42".
            uris.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
        }
        Intent intent;
        // An empty song list is not caught here and goes to the multiple branch with an empty
        // list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("audio/*");
        // Receivers get read access to the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent);
    }

    /**
     * Shares the app's name and its store link as text.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
        startChooser(context, intent);
    }

    private static void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        // Android refuses to start an activity from a non-Activity context unless it is in a new
        // task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

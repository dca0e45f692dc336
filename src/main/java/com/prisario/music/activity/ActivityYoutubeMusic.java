package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a search text over to YouTube: to its app when one is installed, otherwise to its web
 * search in a browser. No server of the program's own is involved.
 */
public final class ActivityYoutubeMusic {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private ActivityYoutubeMusic() {
    }

    public static void start(Context context, String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage(YOUTUBE_PACKAGE);
        intent.putExtra("query", query);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(query)));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

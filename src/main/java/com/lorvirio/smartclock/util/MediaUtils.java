package com.lorvirio.smartclock.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class MediaUtils {

    /**
     * Sets the player's source from a content:// URI (system ringtones) or a file path (audio
     * files from the media store).
     */
    public static void setMediaPlayerDataSource(Context context, MediaPlayer mediaPlayer, String path) throws IOException {
        if (path.startsWith("content://")) {
            mediaPlayer.setDataSource(context, Uri.parse(path));
        } else {
            mediaPlayer.setDataSource(path);
        }
    }
}

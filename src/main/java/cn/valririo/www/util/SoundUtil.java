/*
 * Plays a raw sound resource with a new MediaPlayer on every call, so sounds can overlap; the
 * shared instance holds no state.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays short sounds from res/raw.
 */
public class SoundUtil {
    private static final SoundUtil instance = new SoundUtil();

    public static SoundUtil getInstance() {
        return instance;
    }

    public void play(Context context, int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        // MediaPlayer.create returns null when the resource cannot be played, and then nothing
        // happens; the completion listener releases each player once it has finished.
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}

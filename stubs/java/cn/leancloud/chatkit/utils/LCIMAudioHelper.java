// Stand-in for ChatKit's cn.leancloud.chatkit.utils.LCIMAudioHelper: plays one audio file at a
// time with MediaPlayer; pause, resume (playAudio on the paused file), stop, and a callback when
// the file has played to the end.
package cn.leancloud.chatkit.utils;

import android.media.MediaPlayer;
import android.util.Log;

public class LCIMAudioHelper {
    private static final LCIMAudioHelper instance = new LCIMAudioHelper();
    private MediaPlayer player;
    private String audioPath;
    private AudioFinishCallback finishCallback;

    public interface AudioFinishCallback {
        void onFinish();
    }

    public static LCIMAudioHelper getInstance() {
        return instance;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void addFinishCallback(AudioFinishCallback callback) {
        finishCallback = callback;
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void playAudio(String path) {
        if (player != null && path.equals(audioPath)) {
            player.start(); // resume after pausePlayer
            return;
        }
        stopPlayer();
        audioPath = path;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayer();
                if (finishCallback != null) {
                    finishCallback.onFinish();
                }
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("LCIMAudioHelper", "cannot play " + path, e);
            stopPlayer();
        }
    }
}

/*
 * Plays the alarm sound as a started service, keeping one looping MediaPlayer in the shared static
 * MediaPlayerRegistry.alarmMediaPlayer. Each start releases the previous player and builds a new
 * one from the "path" extra. With "type" "1" the path is read from the app's assets; any other
 * type passes the path straight to the player. The service asks to be restarted if killed.
 */
package com.oblavio.alarmr.playAlarmUtils;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.oblavio.alarmr.constant.MediaPlayerRegistry;

import java.io.IOException;

public class BackgroundAudioService extends Service {

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        if (intent != null && intent.getExtras() != null) {
            String path = intent.getStringExtra("path");
            // A player left by an earlier start, playing or failed, is released before the next
            // one is made.
            if (MediaPlayerRegistry.alarmMediaPlayer != null)
                MediaPlayerRegistry.alarmMediaPlayer.release();
            // The "type" extra must be present whenever extras are, since it is compared without a
            // null check.
            if (intent.getStringExtra("type").equalsIgnoreCase("1")) {
                try {
                    AssetManager assetManager = getAssets();
                    // openFd needs the asset stored uncompressed; otherwise it throws an
                    // IOException, caught below, and no sound plays.
                    AssetFileDescriptor afd = assetManager.openFd(path);
                    MediaPlayerRegistry.alarmMediaPlayer = new MediaPlayer();
                    MediaPlayerRegistry.alarmMediaPlayer.reset();
                    // The asset sits inside the package file, so the start offset and length are
                    // needed to read only its bytes.
                    MediaPlayerRegistry.alarmMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor can be closed once setDataSource has returned.
                    afd.close();
                    // prepare() is synchronous and runs on the main thread, which is where
                    // onStartCommand is called.
                    MediaPlayerRegistry.alarmMediaPlayer.prepare();
                    MediaPlayerRegistry.alarmMediaPlayer.setLooping(true);
                    MediaPlayerRegistry.alarmMediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Any failure below leaves a new, unprepared player in the registry; it is
                    // released on the next start.
                    MediaPlayerRegistry.alarmMediaPlayer = new MediaPlayer();
                    MediaPlayerRegistry.alarmMediaPlayer.reset();
                    MediaPlayerRegistry.alarmMediaPlayer.setDataSource(path);
                    MediaPlayerRegistry.alarmMediaPlayer.prepare();
                    MediaPlayerRegistry.alarmMediaPlayer.setLooping(true);
                    MediaPlayerRegistry.alarmMediaPlayer.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After the process is killed the system recreates the service and calls this method again
        // with a null intent, which the check above skips.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {}


    public void onCompletion(MediaPlayer mp) {
        stopSelf();
    }
}

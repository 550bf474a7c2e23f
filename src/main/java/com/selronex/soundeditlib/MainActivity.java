/*
 * Shows a waveform editing view, reads the title and artist of a fixed MP3 on external storage,
 * and decodes that same file into a SoundFile on a background thread. When decoding finishes, the
 * result is handed to the view on the UI thread; an IO or input error shows a toast instead.
 * onCreate must assign waveView before loadAudioAsync starts, because the worker thread's callback
 * reads it.
 */
package com.selronex.soundeditlib;

import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selronex.soundeditlib.soundfile.SoundFile;
import com.selronex.soundeditlib.view.WaveFromEditLayout;

import java.io.IOException;

import unnamed.Mp3InfoReader;
import unnamed.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public String tag = "MainActivity";
    public float density;//屏幕像素密度
    public SoundFile soundFile;//音频文件
    public WaveFromEditLayout waveView;//音频编辑view

    /**
     * Always returns true, so decoding started from this activity is never cancelled.
     */
    public SoundFile.ProgressListener progressListener = new SoundFile.ProgressListener() {
        @Override
        public boolean reportProgress(double fractionComplete) {
            String progressInfo = "reportProgress : " + fractionComplete;
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_edit_main);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Scale factor of the default display, taken from a freshly filled DisplayMetrics.
        density = metrics.density;
        String densityInfo = " 像素点： " + density;

        waveView = findViewById(R.id.wave_from_view);
        findViewById(R.id.bt_play).setOnClickListener(this);

        // The external storage root with "/music3.mp3" appended, e.g.
        // "/storage/emulated/0/music3.mp3".
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/music3.mp3";
        String pathInfo = " mp3地址： " + path;

        showMp3Info(path);//显示音频信息
        loadAudioAsync(path);//加载音频文件
    }

    public final void showMp3Info(String path) {
        Mp3InfoReader infoReader = new Mp3InfoReader(MainActivity.this, path);
        String mp3Info = " mp3信息： title " + infoReader.title + " artlist " + infoReader.artist;
    }

    @Override
    public void onClick(View v) {
        // Only bt_play registers this listener, so every click calls play(0).
        waveView.play(0);
    }


    /**
     * Decoding can take seconds, so it runs off the main thread. IO and input errors are caught
     * and reported to the user with a toast.
     */
    public final void loadAudioAsync(final String path) {
        // Load the sound file in a background thread
        Thread mLoadSoundFileThread = new Thread() {
            public void run() {
                try {
                    soundFile = SoundFile.createFromPath(path, progressListener);
                    // soundFile is written on the worker thread and read later inside the posted
                    // runnable, so the view only receives it after decoding has ended.
                    updateWaveform();
                } catch (final IOException e) {
                    showLoadError(e);
                } catch (final SoundFile.InvalidInputException ee) {
                    showLoadError(ee);
                }
            }
        };
        mLoadSoundFileThread.start();
    }

    public final void updateWaveform() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               waveView.setData(soundFile);
            }
        });
    }

    /**
     * Posted with runOnUiThread so the toast is created on the main thread, not on the decoding
     * thread that caught the exception.
     */
    private void showLoadError(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "Failed to load audio: " + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }



}

/*
 * Toggles a MediaRecorder from performClick: a null recorder means idle, so a click starts a take,
 * and otherwise it stops the running one. The recorder writes AMR-NB from the microphone to
 * savePath, which has to be set before the first click. After a successful start the listener gets
 * onStartRecord, and after a stop of at least one second it gets onFinishedRecord with the path
 * and whole seconds. Detaching the view stops and releases a running recorder without calling the
 * listener.
 */
package com.rallavo.emim.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * 录音按钮: one tap starts recording the microphone into the save path, the next tap stops it
 * (the screen's hint reads "点击一次录音，再点击一次停止录音"). A take shorter than one second is
 * deleted and not reported.
 */
public class RecordButton extends AppCompatButton {

    private String savePath;
    private MediaRecorder recorder;
    private long startTime;
    private RecordEventListener recordEventListener;

    public interface RecordEventListener {
        void onFinishedRecord(String audioPath, int secs);

        void onStartRecord();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getOutputPath() {
        return savePath;
    }

    public void setRecordEventListener(RecordEventListener recordEventListener) {
        this.recordEventListener = recordEventListener;
    }

    @Override
    public boolean performClick() {
        if (recorder == null) {
            startRecord();
        } else {
            stopRecord();
        }
        return super.performClick();
    }

    private void startRecord() {
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(savePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("RecordButton", "cannot record", e);
            // Releasing and nulling the recorder on failure returns the button to idle, so the
            // next click tries to start again; startTime is not set and the listener is not
            // called.
            recorder.release();
            recorder = null;
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        if (recordEventListener != null) {
            recordEventListener.onStartRecord();
        }
    }

    private void stopRecord() {
        // Measured before stop(), so the time spent stopping is not counted.
        long millis = SystemClock.elapsedRealtime() - startTime;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false; // stopped before any audio was written
        }
        // Released and cleared whether or not stop() succeeded, so the next click builds a fresh
        // recorder.
        recorder.release();
        recorder = null;
        if (!ok || millis < 1000) {
            new File(savePath).delete();
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        if (recordEventListener != null) {
            // Example: a take of 2,700 ms reports 2 seconds because the division truncates;
            // anything under 1,000 ms was already deleted above.
            recordEventListener.onFinishedRecord(savePath, (int) (millis / 1000));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
        }
        super.onDetachedFromWindow();
    }
}

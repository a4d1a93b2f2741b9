package com.rallavo.emim.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.util.Locale;

/**
 * 倒计时控件: a Chronometer that shows the time left (mm:ss) of a span set by initTime and tells
 * its listener when the time reaches 0.
 */
public class Anticlockwise extends Chronometer implements Chronometer.OnChronometerTickListener {

    private long totalSeconds;
    /** Milliseconds already counted before the last stop. */
    private long pausedElapsed;
    private boolean running;
    private OnTimeCompleteListener onTimeCompleteListener;

    public interface OnTimeCompleteListener {
        void onTimeComplete(long time);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnChronometerTickListener(this);
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        this.onTimeCompleteListener = listener;
    }

    /** Sets the span in seconds and shows it in full; a running countdown restarts from it. */
    public void initTime(long seconds) {
        totalSeconds = seconds;
        pausedElapsed = 0;
        setBase(SystemClock.elapsedRealtime());
        showRemaining(seconds);
    }

    @Override
    public void start() {
        if (!running) {
            setBase(SystemClock.elapsedRealtime() - pausedElapsed);
            running = true;
            showRemaining(remaining());
        }
        super.start();
    }

    @Override
    public void stop() {
        if (running) {
            pausedElapsed = SystemClock.elapsedRealtime() - getBase();
            running = false;
        }
        super.stop();
    }

    public void aStart() {
        start();
    }

    public void aStop() {
        stop();
    }

    /** Back to the full span; a running countdown goes on from there. */
    public void aReset() {
        pausedElapsed = 0;
        setBase(SystemClock.elapsedRealtime());
        showRemaining(totalSeconds);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        if (!running) {
            return;
        }
        long left = remaining();
        showRemaining(left);
        if (left == 0) {
            stop();
            if (onTimeCompleteListener != null) {
                onTimeCompleteListener.onTimeComplete(0);
            }
        }
    }

    private long remaining() {
        long left = totalSeconds - (SystemClock.elapsedRealtime() - getBase()) / 1000;
        return left < 0 ? 0 : left;
    }

    private void showRemaining(long seconds) {
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}

package com.rallavo.emim.util.timer;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown of one order: shows the time left (mm:ss) in the TextView given to init and calls
 * OnTimeOut with the order id when it runs out.
 */
public class CountDownTimerView {

    private final String orderId;
    private final long millisInFuture;
    private OnTimeOut onTimeOut;
    private TextView textView;
    private boolean start;

    public CountDownTimerView(String orderId, long millisInFuture) {
        this.orderId = orderId;
        this.millisInFuture = millisInFuture;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOnTimeOut(OnTimeOut onTimeOut) {
        this.onTimeOut = onTimeOut;
    }

    /** Binds (or rebinds) the view that shows the time left. */
    public void init(TextView textView) {
        this.textView = textView;
    }

    /** Whether start has been called. */
    public boolean getStart() {
        return start;
    }

    public void start() {
        start = true;
        new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                if (onTimeOut != null) {
                    onTimeOut.onTimeOut(orderId);
                }
            }
        }.start();
    }

    private void show(long millis) {
        if (textView != null) {
            long s = (millis + 999) / 1000;
            textView.setText(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
        }
    }
}

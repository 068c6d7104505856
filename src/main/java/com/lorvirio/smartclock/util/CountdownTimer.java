/*
 * Runs one shared countdown that ticks about once a second on a Handler and reports the remaining
 * milliseconds to a single listener. While stopped, the remaining time lives in surplusCount;
 * startTimer turns it into an absolute endTime on the elapsed-realtime clock, and each tick
 * recomputes what is left from endTime, so late delivery does not add up. pauseTimer saves what is
 * left back into surplusCount for the next start, and resetTimer clears both counts.
 */
package com.lorvirio.smartclock.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class CountdownTimer {

    public interface TimerListener {
        void onTimerFinish();
        void onUpdateTime(long surplusTime);
    }

    private CountdownTimer() {
        // Handler() binds to the looper of the calling thread, so the first getInstance call
        // decides which thread runs the ticks and the listener, and that thread needs a looper.
        tickHandler = new TickHandler();
    }

    public static CountdownTimer getInstance() {
        if (null == instance) {
            synchronized (CountdownTimer.class) {
                if (null == instance) {
                    instance = new CountdownTimer();
                }
            }
        }
        return instance;
    }

    /** Length of each interval (ms) */
    private final long tickInterval = 1000L;

    private static CountdownTimer instance;

    /** Duration of single timing (ms) */
    private long timerCount = 0;

    /** remaining time (ms) */
    private long surplusCount = 0;

    private long endTime;

    private boolean paused = false;

    private TickHandler tickHandler;

    private TimerListener listener;

    /** Set the total timing duration */
    public synchronized void setTimerCount(long timerCount) {
        this.timerCount = timerCount;
        setSurplusCount(timerCount);
    }

    /** Gets the total duration of timing */
    public synchronized long getTimeCount() {
        return timerCount;
    }

    /** Set the remaining duration */
    public synchronized void setSurplusCount(long surplusCount) {
        this.surplusCount = surplusCount;
    }
    /** Get remaining duration */
    public synchronized long getSurplusCount() {
        return surplusCount;
    }

    /** Entering the start timing */
    public void startTimer() {
        paused = false;
        // elapsedRealtime keeps counting in deep sleep and is not moved by wall-clock changes, so
        // the end point stays fixed.
        endTime = SystemClock.elapsedRealtime() + getSurplusCount();
        // A tick still queued from an earlier start is dropped, so only one chain of ticks runs.
        tickHandler.removeMessages(1000);
        tickHandler.sendEmptyMessage(1000);
    }

    /** Pause timing */
    public void pauseTimer() {
        paused = true;
        setSurplusCount(endTime - SystemClock.elapsedRealtime());
        tickHandler.removeMessages(1000);
    }

    /** reset count */
    public void resetTimer() {
        paused = true;
        setTimerCount(0);
        tickHandler.removeMessages(1000);
    }

    public void setOnTickListener(TimerListener listener) {
        this.listener = listener;
    }

    public class TickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (CountdownTimer.this) {
                if (msg.what == 1000) {
                    if (paused) {
                        return;
                    }
                    final long millisLeft = endTime - SystemClock.elapsedRealtime();
                    // At or past the end, onTimerFinish is called and no further tick is queued,
                    // so the chain stops here.
                    if (millisLeft <= 0) {
                        if (listener != null) {
                            listener.onTimerFinish();
                        }
                        return;
                    }
                    long lastTickStart = SystemClock.elapsedRealtime();
                    if (listener != null) {
                        listener.onUpdateTime(millisLeft);
                    }
                    long delay = 0;
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    // The next delay subtracts the time the listener took. Example: 5000 ms left
                    // and a 30 ms callback give 970; 400 ms left and 30 ms give 370, so the last
                    // tick lands on the end; a 2300 ms callback gives -1300, raised by whole
                    // intervals to 700.
                    if (millisLeft < tickInterval) {
                        final long timerLeft = millisLeft - lastTickDuration;
                        delay = timerLeft < 0 ? 0 : timerLeft;
                    } else {
                        delay = tickInterval - lastTickDuration;
                        while (delay < 0) delay += tickInterval;
                    }

                    sendMessageDelayed(obtainMessage(1000), delay);
                }
            }
        }
    }

}

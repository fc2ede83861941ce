/*
 * Sends reports through a transport on one worker thread. Each task sends, then sleeps for a delay
 * before the next task runs. The delay is the base interval per allowed send, multiplied by
 * growthFactor raised to a level. The level rises while the task queue is full and falls while it
 * is not, with one step per elapsed intervalMillis.
 */
package ratelimit;

import androidx.appcompat.widget.m_2;

import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tasks.ErrorCallback;

import transport.Event;
import transport.Priority;
import transport.Transport;

import runtime.TransportImpl;

import sessions.TaskSink;

import settings.RetryConfig;

import reports.ReportData;

public final class RateLimiter {
    public final Transport<ReportData> sender;
    public final double ratePerMinute;
    public final double growthFactor;
    public final long intervalMillis;

    public final int capacity;
    public final ArrayBlockingQueue queue;
    public final ThreadPoolExecutor executor;

    public int level;
    public long lastUpdateMillis;
    public final m_2 stats;

    public RateLimiter(Transport<ReportData> sender, RetryConfig config, m_2 stats) {
        double ratePerMinute = config.ratePerMinute;
        double growthFactor = config.backoffBase;
        long intervalMillis = config.stepSeconds * 1000L;

        this.ratePerMinute = ratePerMinute;
        this.growthFactor = growthFactor;
        this.intervalMillis = intervalMillis;

        this.sender = sender;
        this.stats = stats;

        // A rate of 10.0 gives room for 10 waiting tasks. A rate below 1 gives 0, which
        // ArrayBlockingQueue rejects with IllegalArgumentException.
        this.capacity = (int) ratePerMinute;
        this.queue = new ArrayBlockingQueue(capacity);
        // One thread runs tasks in order. A task offered while the queue is full is rejected by
        // the executor's default abort policy.
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);

        this.level = 0;
        this.lastUpdateMillis = 0;
    }

    public final class SendTask implements Runnable {
        public final TaskSink request;
        public final ErrorCallback<TaskSink> listener;

        public SendTask(TaskSink request, ErrorCallback listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            submit(request, listener);

            ((AtomicInteger) stats.v).set(0);

            // For example, rate 10, growth 2 and level 3 give 6000 × 8 = 48000 ms. The min caps
            // the delay at one hour.
            double intervalMillis = 60L * 1000 / ratePerMinute;
            double delayMillis = Math.min(60L * 60 * 1000, intervalMillis * Math.pow(growthFactor, computeLevel()));

            String formattedDelaySeconds = String.format(Locale.US, "%.2f", delayMillis / 1000);

            request.getId();
            try {
                // Sleeping holds the only worker thread, so every queued send waits out the delay.
                // An interrupt ends the sleep early and is ignored.
                Thread.sleep((long) delayMillis);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * The report is wrapped in a HIGHEST-priority Event. The sender is cast to TransportImpl, so
     * it must be that type.
     */
    public final void submit(TaskSink request, ErrorCallback<TaskSink> listener) {
        request.getId();

        ((TransportImpl) this.sender).schedule(new Event<>(request.getReport(), Priority.HIGHEST),
                new c5.a_2(this, listener, request, 5));
    }

    public final int computeLevel() {
        // The first call starts the clock at now, so it finds zero elapsed intervals.
        if (lastUpdateMillis == 0) {
            lastUpdateMillis = System.currentTimeMillis();
        }
        // Counts whole elapsed intervals. For example, 150000 ms elapsed with a 60000 ms interval
        // gives 2.
        int decrements = (int) ((System.currentTimeMillis() - lastUpdateMillis) / this.intervalMillis);
        boolean isFull = queue.size() == capacity;

        // With a full queue, level 5 and 2 intervals give 7, capped at 100. With room in the queue
        // they give 3, floored at 0.
        int currentLevel = isFull
                ? Math.min(100, this.level + decrements)
                : Math.max(0, this.level - decrements);

        // The timestamp moves only when the level changes, so elapsed time keeps adding up across
        // calls that leave the level unchanged.
        if (this.level != currentLevel) {
            this.level = currentLevel;
            this.lastUpdateMillis = System.currentTimeMillis();
        }
        return currentLevel;
    }
}

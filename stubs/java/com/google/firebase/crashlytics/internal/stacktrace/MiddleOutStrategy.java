// Stand-in for a Crashlytics stack-trace trimmer, which no registry serves: keeps the first and last frames.
package com.google.firebase.crashlytics.internal.stacktrace;

public class MiddleOutStrategy {
    private final int maxFrames;

    public MiddleOutStrategy(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] frames) {
        if (frames.length <= maxFrames) {
            return frames;
        }
        int head = maxFrames / 2;
        int tail = maxFrames - head;
        StackTraceElement[] trimmed = new StackTraceElement[maxFrames];
        System.arraycopy(frames, 0, trimmed, 0, head);
        System.arraycopy(frames, frames.length - tail, trimmed, head, tail);
        return trimmed;
    }
}

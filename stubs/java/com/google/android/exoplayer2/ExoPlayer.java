// Stand-in for ExoPlayer, which no registry serves: a video renderer, not rebuilt; it keeps what it is given and plays nothing.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public class ExoPlayer {
    private ProgressiveMediaSource mediaSource;
    private boolean prepared;
    private boolean playWhenReady;
    private int videoScalingMode;

    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    public void setMediaSource(ProgressiveMediaSource source) {
        mediaSource = source;
    }

    public void prepare() {
        prepared = mediaSource != null;
    }

    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
    }

    public void stop() {
        playWhenReady = false;
    }

    public void release() {
        stop();
        prepared = false;
        mediaSource = null;
    }

    public static final class Builder {
        /**
         * The context is dropped here, while the library builds the player's renderers from it.
         */
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }
}

// Stand-in for ExoPlayer, which no registry serves: a video renderer, not rebuilt; it keeps what it is given and plays nothing.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

public final class ProgressiveMediaSource {
    public final MediaItem mediaItem;

    ProgressiveMediaSource(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public static final class Factory {
        /**
         * Drops the data source factory, through which the library loads media.
         */
        public Factory(DefaultHttpDataSource.Factory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(MediaItem item) {
            return new ProgressiveMediaSource(item);
        }
    }
}

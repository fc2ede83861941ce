// Stand-in for ExoPlayer, which no registry serves: a video renderer, not rebuilt; it keeps what it is given and plays nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSource {
    private DefaultHttpDataSource() {
    }

    public static final class Factory {
    }
}

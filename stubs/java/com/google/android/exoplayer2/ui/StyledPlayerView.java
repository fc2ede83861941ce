// Stand-in for ExoPlayer, which no registry serves: a video renderer, not rebuilt; it keeps what it is given and plays nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;

/** The view a player draws into: here a plain frame that holds the player and its button choices. */
public class StyledPlayerView extends FrameLayout {
    private ExoPlayer player;
    private boolean showNext = true;
    private boolean showPrevious = true;
    private boolean showFastForward = true;
    private boolean showRewind = true;

    public StyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the player, while the library view connects it to its video surface and
     * controls.
     */
    public void setPlayer(ExoPlayer player) {
        this.player = player;
    }

    public void setShowNextButton(boolean show) {
        showNext = show;
    }

    public void setShowPreviousButton(boolean show) {
        showPrevious = show;
    }

    public void setShowFastForwardButton(boolean show) {
        showFastForward = show;
    }

    public void setShowRewindButton(boolean show) {
        showRewind = show;
    }
}

/*
 * Applies a track choice when its view is clicked. It rebuilds the player's track parameters with
 * a TrackOverride for the stored track groups and enables the type read from trackInfo, then calls
 * owner.s and dismiss on owner.outer.D.
 */
package app.listeners;

import media.TrackGroupInfo;

import player.PlaybackControl;

import tracks.TrackOverride;

public final class TrackSelectionClickListener implements android.view.View.OnClickListener {

    public final com.google.android.exoplayer2.ui.d_2.k_2 owner;
    public final PlaybackControl player;
    public final TrackGroupInfo trackGroups;
    public final com.google.android.exoplayer2.ui.d_2.j_2 trackInfo;

    public TrackSelectionClickListener(com.google.android.exoplayer2.ui.d_2.k_2 owner,
                                       PlaybackControl player,
                                       TrackGroupInfo trackGroups,
                                       com.google.android.exoplayer2.ui.d_2.j_2 trackInfo) {
        this.owner = owner;
        this.player = player;
        this.trackGroups = trackGroups;
        this.trackInfo = trackInfo;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Starts from the player's current parameters through toBuilder, adds the override and
        // enabled type, then builds and sets them; this happens before owner is called.
        player.setTrackParameters(
                player.getTrackParameters()
                        .toBuilder()
                        .setOverride(new TrackOverride(trackGroups, com.google.common.collect.o_2.x(trackInfo.b)))
                        .enableType(trackInfo.a.u.v)
                        .build());
        owner.s(trackInfo.c);
        owner.outer.D.dismiss();
    }
}

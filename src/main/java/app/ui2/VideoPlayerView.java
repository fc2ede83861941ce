/*
 * A LinearLayout that stores a media URL, the media type "video" and the DASH MIME type
 * "application/dash+xml". The constructor only stores these and sets its layout params; playerView
 * and player are left unset.
 */
package app.ui2;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import com.google.android.exoplayer2.ExoPlayer;

public final class VideoPlayerView extends LinearLayout {

    public Context context;
    public String mediaUrl;
    public String mediaType;
    public String mimeType = "application/dash+xml";
    public StyledPlayerView playerView;

    public ExoPlayer player;

    public VideoPlayerView(Context context2, String str) {
        super(context2);
        this.context = context2;
        this.mediaUrl = str;
        this.mediaType = "video";
        setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 17.0f));
    }
}

/*
 * Shows an in-app promotion dialog built from a JSON array stored in data, which must be set
 * before the view is created. onCreateView reads the first item for the window position and the
 * template id. It then builds a carousel when there are several items, or else a single image,
 * Lottie animation or video. resolveGravity sets bottomPosition as a side effect, and the add
 * methods receive it to put the close button above the content when true or below it when false.
 * onResume reads templateId to size the window, and when the host is MyBSNL, cancelling or
 * dismissing resets the promoclicked preference.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.adapters.LottieImageAdapter;
import app.contracts.ResultContract;
import app.core.PrefsStore;
import app.listeners.SwitchClickListener;
import app.ui.BaseActivity;
import app.ui.ClickHandler;
import app.ui2.PlayerOutlineProvider;
import app.ui2.VideoPlayerView;
import app.util.SeqnoComparator;

import com.airbnb.lottie.LottieAnimationView;
import com.solletor.bsnl.selfcare.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.tabs.TabLayout;
import com.branovo.mybsnl.activities.MyBSNL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class InAppNotificationDialog extends BaseDialogFragment {
    public Object data;
    public Context context;
    public boolean bottomPosition = false;
    /**
     * Taken from the first item's templateid. It selects the layout, and the value 3 gives card
     * behavior and a wrap-content window width.
     */
    public int templateId;
    public static final int defaultValue = 0;
    public VideoPlayerView videoView;

    /**
     * Builds one image or Lottie item into linearLayout. The template picks the layout and the
     * item's type picks how it loads: json plays a Lottie animation from img_url, image loads a
     * bitmap with Glide, and any other type leaves the view empty. The whole body sits in a try,
     * so a failure stops adding views at that point.
     */
    public void addImageItem(LinearLayout linearLayout, boolean bottomPosition2, JSONObject item) {
        try {
            LayoutInflater from = LayoutInflater.from(this.context);
            View inflate;
            View imageView;
            // Template 3 is a card: it skips applyDialogWindowWithoutBackground, stays cancelable, and gets no close
            // button. Unknown template ids fall back to the square layout.
            if (this.templateId == 2) {
                applyDialogWindowWithoutBackground();
                inflate = from.inflate(R.layout.square_image, null, false);
                imageView = inflate.findViewById(R.id.iv_square);
            } else if (this.templateId == 1) {
                applyDialogWindowWithoutBackground();
                inflate = from.inflate(R.layout.potrait_image, null, false);
                imageView = inflate.findViewById(R.id.iv_potrait);
            } else if (this.templateId == 5) {
                applyDialogWindowWithoutBackground();
                inflate = from.inflate(R.layout.potrait_vertical_image, null, false);
                imageView = inflate.findViewById(R.id.iv_potrait_vertical);
            } else if (this.templateId == 3) {
                Dialog dialog = getDialog();
                // Throws when no dialog exists; the outer catch then returns before anything is
                // added.
                Objects.requireNonNull(dialog);
                dialog.setCanceledOnTouchOutside(true);
                getDialog().setCancelable(true);
                inflate = from.inflate(R.layout.card_image, null, false);
                imageView = inflate.findViewById(R.id.iv_card);
            } else {
                applyDialogWindowWithoutBackground();
                inflate = from.inflate(R.layout.square_image, null, false);
                imageView = inflate.findViewById(R.id.iv_square);
            }
            LottieAnimationView lottieAnimationView = (LottieAnimationView) imageView;
            if (item.optString("type").equalsIgnoreCase("json")) {
                // The second argument is the cache key Lottie uses for the composition loaded from
                // the URL.
                lottieAnimationView.setAnimationFromUrl(item.optString("img_url"), "inappnoti");
            } else if (item.optString("type").equalsIgnoreCase("image")) {
                String imageUrl = item.optString("img_url");
                try {
                    // Loads a Bitmap with corners rounded to a 15 px radius and hands the result
                    // to LottieBitmapTarget, which wraps the same view.
                    com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(this.context).asBitmap().load(imageUrl).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(15)));
                    request.into(new LottieBitmapTarget(lottieAnimationView));
                } catch (Exception unused) {
                }
            }
            // Views are appended in order, so adding the close button first puts it above the
            // content for bottom positions; otherwise it goes below.
            if (bottomPosition2) {
                if (this.templateId != 3) {
                    addCloseButton(linearLayout);
                }
                linearLayout.addView(inflate);
            } else {
                linearLayout.addView(inflate);
                if (this.templateId != 3) {
                    addCloseButton(linearLayout);
                }
            }
            // Load failures go to ImageFailureListener, which ignores them.
            lottieAnimationView.setFailureListener(new ImageFailureListener());
            lottieAnimationView.setOnClickListener(new ClickHandler(this, item, 3));
        } catch (Exception unused2) {
        }
    }

    /**
     * Adds a video from str whose height is 40 percent of the screen height, then builds and
     * starts its ExoPlayer. z places the close button the same way as for images.
     */
    public void addVideoItem(LinearLayout linearLayout, boolean z, String str) {
        DisplayMetrics displayMetrics;
        VideoPlayerView videoPlayerView = new VideoPlayerView(this.context, str);
        this.videoView = videoPlayerView;
        // On API 30 and later only the height is taken from the current window bounds; earlier
        // versions fill the metrics from the default display. A 2400 px tall screen gives a 960 px
        // video. The context must be a BaseActivity; any other host throws here, outside this
        // method's try, and onCreateView's catch ends the build.
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            displayMetrics = new DisplayMetrics();
            displayMetrics.heightPixels = ((BaseActivity) this.context).getWindowManager().getCurrentWindowMetrics().getBounds().height();
        } else {
            displayMetrics = new DisplayMetrics();
            ((BaseActivity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        if (i < 30) {
            this.videoView.getLayoutParams().height = (displayMetrics.heightPixels * 40) / 100;
        } else {
            this.videoView.getLayoutParams().height = (displayMetrics.heightPixels * 40) / 100;
        }
        if (z) {
            addCloseButton(linearLayout);
            linearLayout.addView(this.videoView);
        } else {
            linearLayout.addView(this.videoView);
            addCloseButton(linearLayout);
        }
        VideoPlayerView playerHost = this.videoView;
        View view = LayoutInflater.from(playerHost.context).inflate(R.layout.video_view, null, false);
        playerHost.addView(view);
        // The player view comes from the freshly inflated video_view layout and is clipped to the
        // outline that PlayerOutlineProvider supplies.
        playerHost.playerView = (StyledPlayerView) view.findViewById(R.id.idExoPlayerVIew);
        playerHost.playerView.setOutlineProvider(new PlayerOutlineProvider());
        playerHost.playerView.setClipToOutline(true);
        try {
            com.google.android.exoplayer2.ExoPlayer.Builder builder = new com.google.android.exoplayer2.ExoPlayer.Builder(playerHost.context);
            com.google.android.exoplayer2.ExoPlayer exoPlayer = builder.build();
            playerHost.player = exoPlayer;
            // Fills the view and crops the overflow instead of leaving bars around the frame.
            exoPlayer.setVideoScalingMode(com.google.android.exoplayer2.C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            Uri uri = Uri.parse(playerHost.mediaUrl);
            com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory();
            // mimeType is set to application/mp4 only when the host's mediaType is video;
            // otherwise the host's existing mimeType is used.
            if (playerHost.mediaType.equalsIgnoreCase("video")) {
                playerHost.mimeType = "application/mp4";
            }
            com.google.android.exoplayer2.MediaItem.Builder itemBuilder = new com.google.android.exoplayer2.MediaItem.Builder();
            itemBuilder.setUri(uri);
            itemBuilder.setMimeType(playerHost.mimeType);
            com.google.android.exoplayer2.MediaItem mediaItem = itemBuilder.build();
            com.google.android.exoplayer2.source.ProgressiveMediaSource mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            playerHost.player.setMediaSource(mediaSource);
            // prepare starts loading, and setPlayWhenReady(true) begins playback as soon as the
            // player is ready.
            playerHost.player.prepare();
            playerHost.player.setPlayWhenReady(true);
            // Next, previous, fast-forward and rewind buttons are hidden for this single clip.
            playerHost.playerView.setShowNextButton(false);
            playerHost.playerView.setShowPreviousButton(false);
            playerHost.playerView.setShowFastForwardButton(false);
            playerHost.playerView.setShowRewindButton(false);
            playerHost.playerView.setPlayer(playerHost.player);
        } catch (Exception unused) {
        }
    }

    /**
     * Shows all items as a swipeable carousel with dot indicators, ordered by SeqnoComparator.
     * Template 2 uses the square page layout and every other id the portrait one. Template 3 gets
     * no special handling here, so it still receives a close button.
     */
    public void addCarouselItems(JSONArray jSONArray, LinearLayout linearLayout, int i, boolean z) {
        try {
            JSONArray jSONArray3 = new JSONArray();
            try {
                ArrayList arrayList = new ArrayList();
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    arrayList.add(jSONArray.getJSONObject(i2));
                }
                // Sorting works on a list copy, and the sorted objects are then written to a new
                // array. If reading an item or sorting fails, the inner catch leaves that array
                // empty and the carousel has no pages.
                Collections.sort(arrayList, new SeqnoComparator());
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    jSONArray3.put(arrayList.get(i3));
                }
            } catch (Exception unused) {
            }
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.carousal_image, null, false);
            ViewPager2 viewPager2 = (ViewPager2) inflate.findViewById(R.id.images_viewpager);
            viewPager2.setAdapter(new LottieImageAdapter(this.context, this, i == 2 ? R.layout.square_image : R.layout.potrait_image, jSONArray3));
            TabLayout tabLayout = (TabLayout) inflate.findViewById(R.id.tabDots);
            // Links the dot tabs to the pages, with ResultContract.TAB_STRATEGY configuring each
            // tab.
            new com.google.android.material.tabs.TabLayoutMediator(tabLayout, viewPager2, ResultContract.TAB_STRATEGY).attach();
            if (z) {
                addCloseButton(linearLayout);
                linearLayout.addView(inflate);
            } else {
                linearLayout.addView(inflate);
                addCloseButton(linearLayout);
            }
        } catch (Exception unused2) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        applyDialogWindowWithoutBackground();
        View inflate = inflater.inflate(R.layout.fragment_inapp, viewGroup, false);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.parentLayout);
        try {
            // data must be a non-empty JSONArray; otherwise the cast or getJSONObject(0) throws
            // and the empty parent layout is returned.
            JSONArray jSONArray = (JSONArray) this.data;
            JSONObject item = jSONArray.getJSONObject(0);
            // Called before any add method because it sets bottomPosition, which those methods
            // receive.
            int i = resolveGravity(item.optString("position"));
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
                attributes.gravity = i;
                getDialog().getWindow().setAttributes(attributes);
            }
            this.templateId = item.optInt("templateid");
            // More than one item always becomes a carousel, whatever each item's type; a single
            // item of an unknown type adds nothing.
            if (jSONArray.length() > 1) {
                addCarouselItems(jSONArray, linearLayout, this.templateId, this.bottomPosition);
            } else if (item.optString("type").equalsIgnoreCase("image") || item.optString("type").equalsIgnoreCase("json")) {
                addImageItem(linearLayout, this.bottomPosition, item);
            } else if (item.optString("type").equalsIgnoreCase("video")) {
                addVideoItem(linearLayout, this.bottomPosition, item.optString("img_url"));
            }
        } catch (Exception unused) {
        }
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            // Template 3 wraps its width and the others span the full width (-1 is MATCH_PARENT,
            // -2 is WRAP_CONTENT); the height always wraps.
            attributes.width = this.templateId == 3 ? -2 : -1;
            attributes.height = -2;
            getDialog().getWindow().setAttributes(attributes);
        }
    }

    /**
     * Appends a close icon with 50 px of vertical padding to the end of linearLayout, so callers
     * set its position by calling this before or after adding content. Clicks go to
     * SwitchClickListener with code 28.
     */
    public void addCloseButton(LinearLayout linearLayout) {
        ImageView imageView = new ImageView(this.context);
        imageView.setPadding(0, 50, 0, 50);
        imageView.setImageResource(R.drawable.ic_close_circle);
        imageView.setOnClickListener(new SwitchClickListener(this, 28));
        linearLayout.addView(imageView);
    }

    // Maps a position name to a window gravity and records whether the close button goes above the content.
    public int resolveGravity(String position) {
        Objects.requireNonNull(position);
        switch (position) {
            case "bottomleft":
                this.bottomPosition = true;
                return 8388691;
            case "bottomcentre":
                this.bottomPosition = true;
                return 81;
            case "centre":
                this.bottomPosition = false;
                return 17;
            case "topleft":
                this.bottomPosition = false;
                return 8388659;
            case "topright":
                this.bottomPosition = false;
                return 8388661;
            case "bottomright":
                this.bottomPosition = true;
                return 8388693;
            case "topcentre":
                this.bottomPosition = false;
                return 49;
            // A missing or unknown name centers the dialog and leaves bottomPosition unchanged,
            // which is false by default.
            default:
                return 17;
        }
    }

    @Override
    public void onAttach(Context context2) {
        super.onAttach(context2);
        this.context = context2;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The flag is cleared both here and in onDismiss, so it resets whether the dialog is
        // cancelled or dismissed, but only when the host is MyBSNL.
        if (this.context instanceof MyBSNL) {
            PrefsStore.getInstance(this.context).putBoolean("promoclicked", false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (this.context instanceof MyBSNL) {
            PrefsStore.getInstance(this.context).putBoolean("promoclicked", false);
        }
    }
}

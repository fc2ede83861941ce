/*
 * Click listener shared by the rating dialog's emoji images, submit button and close control. It
 * picks its action from the mode fixed at construction and works directly on the owning
 * AppRatingDialog's fields.
 */
package app.dialogs;

import android.view.View;

import app.feedback.RatingHelper;

import java.util.Objects;

/**
 * One listener class serves three buttons of AppRatingDialog. mode 0 is an emoji tap, 1 is submit,
 * and any other value only calls dismiss.
 */
public final class RatingClickListener implements View.OnClickListener {
    public final int mode;
    public final AppRatingDialog owner;

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                AppRatingDialog appRatingDialog = this.owner;
                int i = AppRatingDialog.defaultValue;
                Objects.requireNonNull(appRatingDialog);
                // A view without an Integer tag throws inside this try, and the tap is ignored.
                try {
                    // The tag set in onViewCreated is the slot index. Tapping the third emoji, tag
                    // 2, sets selectedRating to 3, resets all five slots to the drawable in
                    // height, then gives slots 0 to 2 the drawable in width.
                    int position = (Integer) view.getTag();
                    appRatingDialog.selectedRating = position + 1;
                    for (int i2 = 0; i2 < appRatingDialog.emojiItems.size(); i2++) {
                        appRatingDialog.emojiItems.get(i2).imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(appRatingDialog.context, appRatingDialog.emojiItems.get(i2).height));
                    }
                    for (int i3 = 0; i3 <= position; i3++) {
                        try {
                            appRatingDialog.emojiItems.get(i3).imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(appRatingDialog.context, appRatingDialog.emojiItems.get(i3).width));
                        } catch (Exception unused) {
                            break;
                        }
                    }
                    // The feedback field is hidden (GONE) only for the last emoji, rating 5, and
                    // is visible for the others.
                    appRatingDialog.feedbackInput.setVisibility(position == appRatingDialog.emojiItems.size() - 1 ? 8 : 0);
                    // Submit is enabled on every valid tap.
                    appRatingDialog.submitButton.setEnabled(true);
                    return;
                } catch (Exception unused2) {
                    return;
                }
            case 1:
                AppRatingDialog appRatingDialog2 = this.owner;
                RatingHelper ratingHelper = appRatingDialog2.callback;
                // The rating is sent as a string only when a callback is set. dismiss runs either way.
                if (ratingHelper != null) {
                    // Sends the feedback text along with the rating; if no emoji was tapped, the
                    // rating sent is 0.
                    ratingHelper.submitRating(String.valueOf(appRatingDialog2.selectedRating), appRatingDialog2.feedbackInput.getText().toString());
                }
                appRatingDialog2.dismiss();
                return;
            default:
                AppRatingDialog appRatingDialog3 = this.owner;
                int i4 = AppRatingDialog.defaultValue;
                appRatingDialog3.dismiss();
                return;
        }
    }

    public RatingClickListener(AppRatingDialog appRatingDialog, int i) {
        this.mode = i;
        this.owner = appRatingDialog;
    }
}

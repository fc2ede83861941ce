/*
 * Response callback that reveals and fills the rewards banner inside rootView. It accepts the
 * gamification object either at the top level or under data. It shows the gamePreview view only
 * when show_game is true, then sets its section title, title and description and loads the preview
 * image through the activity. Errors and failed parses leave the banner as it was.
 */
package app.dialogs;

import android.view.View;
import android.widget.ImageView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONObject;

import app.callbacks.ResponseListener;

/**
 * Displays gamification/rewards banner.
 */
public final class GamificationCard implements ResponseListener {

    public final PostpaidPlanDetailsFragment fragment;
    public final View rootView;

    public GamificationCard(PostpaidPlanDetailsFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public final void onResponse(int requestCode, Object result) {
        try {
            // A result that is not a JSONObject throws and is caught, leaving the banner
            // untouched.
            JSONObject response = (JSONObject) result;

            // Unwraps one level so both {data:{gamification:…}} and {gamification:…} work; a data
            // value that is not an object makes response null, and the next call throws and is
            // caught.
            if (response.has("data")) {
                response = response.optJSONObject("data");
            }

            if (response.has("gamification")) {
                JSONObject gamification = response.optJSONObject("gamification");

                // Compared ignoring case, so "TRUE" also shows the banner; an empty object or any
                // other value leaves visibility unchanged.
                if (gamification.length() > 0
                        && gamification.optString("show_game").equalsIgnoreCase("true")) {

                    View gameView = rootView.findViewById(R.id.gamePreview);
                    gameView.setVisibility(View.VISIBLE);

                    gameView.findViewById(R.id.clGamificationRewards);
                    CustomTextView rewardHeader = gameView.findViewById(R.id.tvRewardHeader);
                    rewardHeader.setText(gamification.optString("sectiontitle"));

                    CustomTextView title = gameView.findViewById(R.id.tvTitle);
                    title.setText(gamification.optString("title"));

                    CustomTextView desc = gameView.findViewById(R.id.tvDesc);
                    desc.setText(gamification.optString("description"));

                    // Loading goes through MyBSNL, so fragment.context must be that activity;
                    // ic_launcher is passed as the default drawable.
                    ImageView imageView = gameView.findViewById(R.id.iv_potrait);
                    ((com.branovo.mybsnl.activities.MyBSNL) fragment.context)
                            .loadImageSafely(
                                    (com.branovo.mybsnl.activities.MyBSNL) fragment.context,
                                    imageView,
                                    gamification.optString("game_preview_url"),
                                    R.drawable.ic_launcher
                            );
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Errors change nothing on screen.
     */
    @Override
    public final void onError(int errorCode, String errorMessage, int requestCode) {
        // No-op
    }
}

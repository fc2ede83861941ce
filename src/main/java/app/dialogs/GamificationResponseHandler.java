/*
 * Fills in and reveals the gamification preview inside the view it was given, using a JSON
 * response for PlanDetailsFragment. Only a show_game value of true changes anything, and every
 * failure leaves the view as it was.
 */
package app.dialogs;

import android.view.View;
import android.widget.ImageView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONObject;

import app.callbacks.ResponseListener;

public final  class GamificationResponseHandler implements ResponseListener {
    public final View view;
    public final PlanDetailsFragment fragment;
    public GamificationResponseHandler(PlanDetailsFragment planDetailsFragment, View view1){
        this.fragment= planDetailsFragment;
        this.view = view1;
    }
    @Override
    public final void onResponse(int request, Object response) {
        try {
            JSONObject obj = (JSONObject) response;
            // A wrapping data object is unwrapped first, so both the wrapped and the bare response
            // shapes are read.
            if (obj.has("data")) obj=obj.optJSONObject("data");
            if (obj.has("gamification")){
                JSONObject gamificationObj = obj.optJSONObject("gamification");
                if (gamificationObj.length()>0){
                    // optString returns an empty string for a missing key, so the preview appears
                    // only when show_game reads true in any letter case.
                    if (gamificationObj.optString("show_game").equalsIgnoreCase("true")) {
                        // Later lookups run inside this container, and the preview image loads
                        // through the fragment's context cast to MyBSNL.
                        View gamificationView = view.findViewById(R.id.gamePreview);
                        gamificationView.setVisibility(View.VISIBLE);
                        gamificationView.findViewById(R.id.clGamificationRewards);
                        CustomTextView tvRewardHeader = gamificationView.findViewById(R.id.tvRewardHeader);
                        tvRewardHeader.setText(gamificationObj.optString("sectiontitle"));
                        CustomTextView tvTitle = gamificationView.findViewById(R.id.tvTitle);
                        tvTitle.setText(gamificationObj.optString("title"));
                        CustomTextView tvDesc = gamificationView.findViewById(R.id.tvDesc);
                        tvDesc.setText(gamificationObj.optString("description"));
                       ((MyBSNL) fragment.context).loadImageSafely((MyBSNL) fragment.context,(ImageView)gamificationView.findViewById(R.id.iv_potrait),gamificationObj.optString("game_preview_url"), R.mipmap.ic_launcher);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Errors do nothing, so a failed request leaves the preview hidden or unchanged.
     */
    @Override
    public final void onError(int request, String errorMsg, int errorCode) {

    }
}

/*
 * Runs a one-question contest from a JSON object passed in the fragment arguments under "contest".
 * onCreate parses that object and sets the toolbar title. onViewCreated fills in the question text
 * and adds one radio option per entry in "options". When proceed is tapped, onClick compares the
 * chosen id with question.ans and shows the matching success or failure alert. submitAnswer then
 * posts the answer without a loader. When the alert returns with code 7, onPositive follows the
 * "back_deeplink" if there is one and otherwise goes home. contestData is shared by every step.
 */
package com.branovo.mybsnl.modules.contest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import app.callbacks.DialogCallback;
import app.contest.ContestAnswerListener;
import app.core.DashboardApi;
import app.core.DeeplinkHandler;
import app.core.PrefsStore;
import app.download.ApiRequest;
import app.feedback.RatingHelper;
import app.core.EmptyCallback;
import app.ui.BaseActivity;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomRadioButton;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContestFragment extends BaseFragment implements View.OnClickListener, DialogCallback {
    /**
     * Null until onCreate parses the arguments. Methods that read it run inside try blocks, except
     * updateTitle, which checks for null itself.
     */
    public JSONObject contestData;
    public RadioGroup answerGroup;

    @Override
    public final View onCreateView(LayoutInflater li, ViewGroup vg, Bundle bs) {
        return li.inflate(R.layout.fragment_contest, vg, false);
    }
    public static final int zeroIndex=0;
    @Override
    public final void onClick(View v) {
        try {
            if (v.getId() == R.id.btnProceed) {
                // The button's tag must be "id#text", the form addAnswerOption writes on each
                // option. Only the first two parts are used, so a tag of "3#Yes#No" gives id "3"
                // and text "Yes". A tag with no '#' throws, and the catch then skips both the
                // alert and the submission.
                String[] split = v.getTag().toString().split("#");
                String selectedAnswerId = split[0];
                String selectedAnswerTxt = split[1];
                String correctAnsId = contestData.getJSONObject("question").optString("ans");
                JSONObject alertData;
                BaseActivity activity;
                int image;
                // The id comparison ignores case, because question.ans is read with optString and
                // compared as text.
                if (selectedAnswerId.equalsIgnoreCase(correctAnsId)) {
                    alertData = contestData.getJSONObject("correct_answer");
                    // getJSONObject returns the nested object itself, so this put also writes
                    // tnc_title into contestData.
                    alertData.put("tnc_title", contestData.optString("tnc_title"));
                    activity = this.activity;
                    image = R.drawable.ic_success_illustration;
                } else {
                    alertData = contestData.getJSONObject("wrong_answer");
                    alertData.put("tnc_title", contestData.optString("tnc_title"));
                    activity = this.activity;
                    image = R.drawable.ic_failure_illustration;
                }
                // Action code 7 is the one onPositive checks when this dialog returns. alertData
                // is passed as the payload so its "back_deeplink" can be read there.
                activity.showAlertDialog(image, alertData.optString("popup_title"), alertData.optString("message"), 7, alertData.optString("back_btn_text"), "", this, alertData, false);
                // Called after the alert is shown, so a failure while sending does not stop the
                // alert.
                submitAnswer(selectedAnswerId, correctAnsId, selectedAnswerTxt);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the correct answer's text by matching each option's "id" to correctAnsId, then
     * sends the user's choice and contest fields wrapped under "contest". If the question has no
     * "options", nothing is sent.
     */
    public final void submitAnswer(String selectedAnswerId, String correctAnsId, String selectedAnswerTxt) {
        try {
            JSONObject jContest = new JSONObject();
            boolean b = contestData.getJSONObject("question").has("options");
            if (b) {
                for (int i = 0; i < contestData.getJSONObject("question").optJSONArray("options").length(); i++) {
                    JSONObject options = contestData.getJSONObject("question").optJSONArray("options").getJSONObject(i);
                    if (options.optString("id").equalsIgnoreCase(correctAnsId)) {
                        jContest.put("correct_ans_text", options.optString("text"));
                        break;
                    }
                }
            } else return;
            // Uses "selectedMsisdn" from PrefsStore when it is non-empty, otherwise "msisdn". The
            // value goes through RatingHelper.encryptToHex before it is sent.
            jContest.put("msisdn", new RatingHelper().encryptToHex(TextUtils.isEmpty(PrefsStore.getInstance(activity).getString("selectedMsisdn")) ? PrefsStore.getInstance(activity).getString("msisdn") : PrefsStore.getInstance(activity).getString("selectedMsisdn")));
            jContest.put("code", contestData.optString("code"));
            jContest.put("event", contestData.optString("event"));
            jContest.put("amount", contestData.optString("amount"));
            jContest.put("qid", contestData.getJSONObject("question").optString("qid"));
            jContest.put("question", contestData.getJSONObject("question").optString("q"));
            jContest.put("user_ans_id", selectedAnswerId);
            jContest.put("user_ans_text", selectedAnswerTxt);
            jContest.put("correct_ans_id", correctAnsId);

            JSONObject finalJson = new JSONObject();
            finalJson.put("contest", jContest);

            DashboardApi.getInstance();
            String payload = finalJson.toString();

            // An EmptyCallback and no loader keep this request in the background, so the alert
            // already on screen is left as it is.
            ApiRequest apiRequest = new ApiRequest(activity, new EmptyCallback());
            apiRequest.showLoader = false;
            apiRequest.execute(1, "contest_feedback", payload);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        // If contestData is null or has no "question", the exception is caught here. The screen is
        // then left unpopulated and trackScreen is not called.
        try {
            ((CustomTextView) v.findViewById(R.id.tv_question)).setText(contestData.getJSONObject("question").optString("q"));
            ((CustomTextView) v.findViewById(R.id.tv_header)).setText(contestData.optString("page_subheading"));
            ((CustomButton) v.findViewById(R.id.btnProceed)).setText(contestData.optString("submit_answer_text"));
            v.findViewById(R.id.btnProceed).setOnClickListener(this);
            CustomTextView tvMessage = v.findViewById(R.id.tvMessage);
            tvMessage.setText(contestData.optString("page_note"));

            answerGroup = v.findViewById(R.id.radioGrp);
            answerGroup.setOnCheckedChangeListener(new ContestAnswerListener(this, v));
            JSONArray options = contestData.getJSONObject("question").optJSONArray("options");

            // Options are added in array order. If one of them throws, for example through a
            // non-numeric id, the ones after it are not added.
            for (int i = 0; i < options.length(); i++) {
                JSONObject jobj = options.getJSONObject(i);
                addAnswerOption(jobj.optString("id"), jobj.optString("text"), answerGroup);
            }
            activity.trackScreen("Contest Screen");

        } catch (Exception e) {
        }
    }

    /**
     * Each option view gets its numeric id as its view id and "id#text" as its tag, so the
     * selected option can be identified later.
     */
    public final void addAnswerOption(String id, String answerOption, RadioGroup radioGrp) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The view is inflated with no parent, so it gets no layout params from its container; the
        // params below are set explicitly.
        final View answerView = inflater.inflate(R.layout.layout_answer, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) activity.getResources().getDimension(R.dimen._5sdp), 0, (int) activity.getResources().getDimension(R.dimen._5sdp)); //custom margins
        answerView.setLayoutParams(params);
        // parseInt throws on an id that is not an integer, and onViewCreated's catch stops at that
        // point.
        answerView.setId(Integer.parseInt(id));
        answerView.setTag(id + "#" + answerOption);
        ((CustomRadioButton)answerView).setText(answerOption);
        ((CustomRadioButton) answerView).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the checked option gets the red tint and background; an option that is
            // unchecked goes back to grey and white.
            if (isChecked) {
                ((CustomRadioButton) answerView).setButtonTintList(ContextCompat.getColorStateList(activity, R.color.red_fd));
                ((CustomRadioButton) answerView).setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.button_bg_red_enabled));

            } else {
                ((CustomRadioButton) answerView).setButtonTintList(ContextCompat.getColorStateList(activity, R.color.lightgrey));
                ((CustomRadioButton) answerView).setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.button_bg_white_disable));
            }
        });
        radioGrp.addView(answerView);
    }

    /**
     * Uses contestData's "page_title", or an empty title when contestData is null.
     */
    public final void updateTitle() {
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_back_circle,
                contestData == null ? "" : contestData.optString("page_title"), -1, -1,
                -1, false, true);
    }


    @Override
    public final void onPositive(int a, Object o) {
        // Acts only for code 7, which onClick passes with the contest alert. The payload is that
        // alert's JSON.
        if (a == 7) {
            JSONObject data = (JSONObject) o;
            String deeplink = data.optString("back_deeplink");
            if (!TextUtils.isEmpty(deeplink)) {
                // The whole alert object is handed to DeeplinkHandler, not just the link string.
                DeeplinkHandler.getInstance().handleAction(activity, data);
            } else {
                activity.goHome();
            }
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidd) {
        // Redraws the toolbar when the fragment becomes visible again.
        if (!hidd) {
            updateTitle();
        }
    }

    @Override
    public final void onCreate(Bundle bs) {
        super.onCreate(bs);
        activity.trackScreen("Contest Screen");
        activity.showPageNotifications("contest");
        // contestData comes from the "contest" string in the arguments. If it is missing or unparseable,
        // contestData stays null.
        if (getArguments() != null) {
            try {
                // A missing "contest" key or invalid JSON is swallowed, and contestData stays
                // null.
                contestData = new JSONObject(getArguments().getString("contest"));

            } catch (Exception e) {

            }
        }
        // Runs after parsing, so the title shows page_title when the arguments held valid JSON,
        // and an empty title otherwise.
        updateTitle();
    }

    @Override
    public final void onNegative(int e, Object o) {

    }
}

/*
 * Shows a bottom sheet that cannot be cancelled and asks for an app rating through five emoji
 * images and an optional feedback text. onAttach keeps the context. onCreateView reads the request
 * id and the JSON holding the texts from the arguments. onViewCreated binds the views, fills in
 * the texts and wires one RatingClickListener for each role: emoji tap, submit and close. That
 * listener writes selectedRating and swaps the emoji images through this dialog's public fields,
 * so the two classes share that state. The arguments must hold appRatingObject before the view is
 * created.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.feedback.RatingHelper;
import app.ui2.EditorActionHandler;
import app.util.ImageSlot;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppRatingDialog extends BaseBillBottomSheet {
    public static final int defaultValue = 0;
    public Button submitButton;
    public JSONObject ratingObject;
    public RatingHelper callback;
    public Context context;
    public EditText feedbackInput;
    public ArrayList<ImageSlot> emojiItems;
    public int requestId;
    public RatingClickListener emojiClickListener = new RatingClickListener(this, 0);
    /**
     * Set to the tapped emoji's position plus one, so it runs from 1 to 5 after a tap and stays 0
     * until then.
     */
    public int selectedRating = 0;

    /**
     * The body is empty and super is not called, so nothing is written to the saved-state bundle
     * here.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onAttach(Context context2) {
        super.onAttach(context2);
        this.context = context2;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        configureDialog();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Back presses and outside taps do not close the sheet, so it is left through the
            // submit or close handlers.
            dialog.setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
        // Without arguments, requestId stays 0 and ratingObject stays null.
        BaseBundle baseBundle = getArguments();
        if (baseBundle != null) {
            // appRatingObject must be present and valid JSON. If parsing fails, ratingObject stays
            // null and onViewCreated throws on its first use.
            try {
                this.requestId = baseBundle.getInt("aRequestId");
                this.ratingObject = new JSONObject(baseBundle.getString("appRatingObject"));
            } catch (Exception unused) {
            }
        }
        return layoutInflater.inflate(R.layout.dialog_app_rating_feedback, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.emojiItems = new ArrayList<>();
        TextView textView = (CustomTextView) view.findViewById(R.id.tvQuestion);
        this.feedbackInput = (EditText) view.findViewById(R.id.etFeedback);
        this.feedbackInput.setImeOptions(6);
        this.feedbackInput.setRawInputType(1);
        this.feedbackInput.setOnEditorActionListener(new EditorActionHandler(this, 2));
        Button button = (Button) view.findViewById(R.id.btnSubmit);
        this.submitButton = button;
        // optString yields an empty string for a missing key, so an absent text shows as blank
        // instead of throwing.
        textView.setText(this.ratingObject.optString("title"));
        this.feedbackInput.setHint(this.ratingObject.optString("tell_us_indetail"));
        this.submitButton.setText(this.ratingObject.optString("button"));
        // The order in this list sets the rating: the first slot is rating 1 and the fifth is
        // rating 5, whatever the view ids are.
        this.emojiItems.add(new ImageSlot((ImageView) view.findViewById(R.id.imageView3), R.drawable.ic_unhappy_yellow, R.drawable.ic_unhappy_gray));
        this.emojiItems.add(new ImageSlot((ImageView) view.findViewById(R.id.imageView2), R.drawable.ic_sad_yellow, R.drawable.ic_sad_gray));
        this.emojiItems.add(new ImageSlot((ImageView) view.findViewById(R.id.imageView4), R.drawable.ic_confused_yellow, R.drawable.ic_confused_gary));
        this.emojiItems.add(new ImageSlot((ImageView) view.findViewById(R.id.imageView5), R.drawable.ic_good_yellow, R.drawable.ic_good_gray));
        this.emojiItems.add(new ImageSlot((ImageView) view.findViewById(R.id.imageView6), R.drawable.ic_happy_yellow, R.drawable.ic_happy_gray));
        for (int i = 0; i < this.emojiItems.size(); i++) {
            // The tag holds the slot index, which RatingClickListener reads back to compute the
            // rating and the range of slots to highlight.
            this.emojiItems.get(i).imageView.setTag(Integer.valueOf(i));
            this.emojiItems.get(i).imageView.setOnClickListener(this.emojiClickListener);
        }
        this.submitButton.setOnClickListener(new RatingClickListener(this, 1));
        ((BaseBottomSheetWithFloatingButton) view.findViewById(R.id.bbMain)).setCloseClickListner(new RatingClickListener(this, 2));
    }
}

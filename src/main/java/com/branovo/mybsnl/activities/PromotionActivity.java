/*
 * Timed promotion screen shown before the home activity. Its text, button label and button color
 * come from a JSON object saved under "promoObject", and a delayed task is posted to run after
 * "duration_milli_secs". The background is a promo.json Lottie file when one exists, otherwise a
 * promobg.jpg bitmap. handlePromoClick is the exit path: it records whether an action URL was
 * followed and opens the home activity.
 */
package com.branovo.mybsnl.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;

import app.core.PrefsStore;
import app.ui.BaseActivity;
import app.ui.ClickHandler;
import app.ui.ErrorLogger;
import app.util.AppUtils;

import tasks.DelayedStatusTask;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class PromotionActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    public boolean active = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        String action_url = getIntent().getStringExtra("action_url");
        // With no stored promo JSON, no button is set up and no delayed task is posted here.
        if (PrefsStore.getInstance(this).getString("promoObject").length() > 0) {
            try {
                JSONObject promoObject = new JSONObject(PrefsStore.getInstance(this).getString("promoObject"));
                // optString returns "" for a missing key, so a missing or non-numeric duration
                // throws here; the catch then leaves at once through handlePromoClick. Example:
                // "3000" gives a 3-second delay.
                long delay = Long.parseLong(promoObject.optString("duration_milli_secs"));
                CustomButton btnProceed = findViewById(R.id.btnProceed);
                ((TextView) findViewById(R.id.tvDisclaimer)).setText(promoObject.optString("disclaimer"));
                btnProceed.setText(promoObject.optString("button_text"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Color.parseColor throws on a malformed color, which also sends the flow to
                    // handlePromoClick even though the button text is already set.
                    btnProceed.getBackground().setColorFilter(new BlendModeColorFilter(Color.parseColor(promoObject.optString("button_bg_color")), BlendMode.SRC_ATOP));
                } else {
                    btnProceed.getBackground().setColorFilter(Color.parseColor(promoObject.optString("button_bg_color")), PorterDuff.Mode.SRC_ATOP);
                }
                btnProceed.setOnClickListener(new ClickHandler(this, promoObject, DEFAULT_CODE));
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedStatusTask(this, action_url, 27), delay);
            } catch (Exception ignored) {
                handlePromoClick(action_url);
            }
        }
        String promoLottieAbsFP = this.getFilesDir().getAbsolutePath() + "/promo.json";
        String promoBGAbsFP = this.getFilesDir().getAbsolutePath() + "/promobg.jpg";
        // promo.json wins over promobg.jpg when both files exist; with neither, the animation view
        // keeps its layout visibility.
        if (AppUtils.fileExists(promoLottieAbsFP)) {
            LottieAnimationView lottieAnimationView = this.findViewById(R.id.promoAnimView);
            lottieAnimationView.setVisibility(View.VISIBLE);
            try {
                File file = new File(promoLottieAbsFP);
                lottieAnimationView.setFailureListener(new ErrorLogger());
                lottieAnimationView.setAnimation(new FileInputStream(file), null);
            } catch (Exception ignored) {

            }
        } else if (AppUtils.fileExists(promoBGAbsFP)) {
            LottieAnimationView lottieAnimationView = this.findViewById(R.id.promoAnimView);
            lottieAnimationView.setVisibility(View.VISIBLE);
            try {
                File file = new File(promoBGAbsFP);
                if (file.exists()) {
                    String fabsPath = file.getAbsolutePath();
                    // decodeFile returns null for an unreadable image, which clears the view's
                    // bitmap without throwing.
                    Bitmap bitmapImage = BitmapFactory.decodeFile(fabsPath);
                    lottieAnimationView.setImageBitmap(bitmapImage);
                }
            } catch (Exception ignored) {

            }
        }

        trackScreen("Promotion Screen");
    }

    /**
     * An empty or null action_url stores promoclicked as false and opens the home activity
     * plainly; otherwise it stores true and passes the URL as "action_url". In both cases the
     * promotion screen finishes.
     */
    public final void handlePromoClick(String action_url) {
        if (TextUtils.isEmpty(action_url)) {
            PrefsStore.getInstance(this).putBoolean("promoclicked", false);
            startActivityFade(MyBSNL.class);
        } else {
            PrefsStore.getInstance(this).putBoolean("promoclicked", true);
            startActivityWithExtra(MyBSNL.class, "action_url", action_url);
        }
        finish();
    }
}

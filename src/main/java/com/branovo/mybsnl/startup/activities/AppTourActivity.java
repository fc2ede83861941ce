/*
 * Runs a four-step guided tour with one view per step: dashboard, notification, quick actions and
 * other accounts. onCreate looks up the step views and shows the dashboard step. It then wires
 * each step's Next button to an AppTourClickListener with index 0 to 3, and the end button with
 * index 4. showStep makes the view whose id matches visible and hides the rest. finishTour records
 * that the tour was seen and opens either the promotion screen or the main screen.
 */
package com.branovo.mybsnl.startup.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ui.BaseActivity;
import app.core.PrefsStore;

import com.solletor.bsnl.selfcare.startup.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.activities.PromotionActivity;

import listeners.AppTourClickListener;

public class AppTourActivity extends BaseActivity {

    public View itemQuickActions, itemOtherAccounts, itemNotification, itemDashboard;
    public ConstraintLayout rootLayout;

    /**
     * Event category used when showStep reports a Next click.
     */
    public String analyticsScreenName = "AppTour Clicks";

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_tour);

        rootLayout = findViewById(R.id.clRoot);

        itemDashboard = findViewById(R.id.itemDashboard);
        itemNotification = findViewById(R.id.itemNotification);
        itemQuickActions = findViewById(R.id.itemQuickActions);
        itemOtherAccounts = findViewById(R.id.itemOtherAccounts);

        Button btnDone, btnNext1, btnNext2, btnNext3, btnNext4;

        // Every step layout reuses the id btnNext, so each button is looked up inside its own step
        // view rather than on the activity.
        btnNext1 = itemDashboard.findViewById(R.id.btnNext);
        btnNext2 = itemNotification.findViewById(R.id.btnNext);
        btnNext3 = itemQuickActions.findViewById(R.id.btnNext);
        btnNext4 = itemOtherAccounts.findViewById(R.id.btnNext);
        btnDone = findViewById(R.id.btnEndTour);

        // Passing the dashboard id here means no Next event is tracked for the first display.
        showStep(itemDashboard.getId());

        btnNext1.setOnClickListener(new AppTourClickListener(this, 0));
        btnNext2.setOnClickListener(new AppTourClickListener(this, 1));
        btnNext3.setOnClickListener(new AppTourClickListener(this, 2));
        btnNext4.setOnClickListener(new AppTourClickListener(this, 3));
        btnDone.setOnClickListener(new AppTourClickListener(this, 4));

        trackScreen("App Tour Screen");
    }

    public final void showStep(int id) {
        // Any id other than the dashboard's counts as a Next click, so only moves to later steps
        // are reported.
        if (itemDashboard != null && itemDashboard.getId() != id) {
            trackEvent(analyticsScreenName, "AppTour_Next");
        }
        try {
            // The background is reset to the normal drawable on every call. Only the quick actions
            // step swaps it afterwards, so leaving that step restores the default.
            rootLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.background_normal));

            // Each step view is compared on its own, so an id that matches none of them hides all
            // four.
            if (itemDashboard.getId() == id) {
                itemDashboard.setVisibility(View.VISIBLE);
            } else {
                itemDashboard.setVisibility(View.GONE);
            }

            if (itemNotification.getId() == id) {
                itemNotification.setVisibility(View.VISIBLE);
            } else {
                itemNotification.setVisibility(View.GONE);
            }

            if (itemQuickActions.getId() == id) {
                rootLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.background_quick));
                itemQuickActions.setVisibility(View.VISIBLE);
            } else {
                itemQuickActions.setVisibility(View.GONE);
            }

            if (itemOtherAccounts.getId() == id) {
                itemOtherAccounts.setVisibility(View.VISIBLE);
            } else {
                itemOtherAccounts.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {

        }
    }

    public final void finishTour() {
        try {
            // The flag is stored before the next screen starts, so the tour counts as seen even if
            // the start below throws and is swallowed.
            PrefsStore.getInstance(AppTourActivity.this).putBoolean("tutorialshown", true);
            // A true "showPromo" preference opens PromotionActivity; otherwise MyBSNL opens.
            startActivityFade(PrefsStore.getInstance(AppTourActivity.this).getBoolean("showPromo") ? PromotionActivity.class : MyBSNL.class);
            finish();
        } catch (Exception ignored) {

        }

    }
}

/*
 * Routes callbacks from the platform and from app widgets to one owner object through a single
 * class. The class implements seven listener interfaces, but each instance is meant for one of
 * them: the kind given at construction. Every method casts fragment to the owner type of its kind,
 * then reads or drives that owner's public fields (activities, view models, nav controller,
 * views). Only onItemClicked branches on kind, because four list screens share that method. A
 * wrong pairing of owner and kind fails with ClassCastException at the first callback.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.BSNLApp;
import com.branovo.mybsnl.activities.FirebaseDeeplinking;
import com.branovo.mybsnl.activities.LoginActivity;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.activities.SplashActivity;
import com.branovo.mybsnl.controls.CircleBottomNavigation;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.controls.topsnackbar.TopSnackbar;
import com.branovo.mybsnl.modules.BaseFragment;
import com.branovo.mybsnl.modules.NavigationDrawerFragment;
import com.branovo.mybsnl.modules.billpay.BillPayFragment;
import com.branovo.mybsnl.modules.transactionhistory.TransactionHistoryFragment;

import org.json.JSONObject;

import app.core.DeeplinkHandler;
import app.util.AppUtils;
import app.util.KeyboardVisibilityListener;

/**
 * One callback object for several screens; `kind` picks what it does and `fragment` is the owner
 * it acts on (a fragment, an activity, a view or the top snackbar, as each kind casts it):
 * 10 dynamic link found (FirebaseDeeplinking), 11 contact picked (MyBSNL), 12 bottom bar item
 * (CircleBottomNavigation), 14 top snackbar laid out, 16 keyboard host (BaseFragment), 17 drawer
 * menu row (NavigationDrawerFragment), 18 recent payment row (BillPayFragment), 19 complaint row,
 * 21 empty list state (PackageSelectionFragment), 22 transaction row (TransactionHistoryFragment).
 */
public final class FragmentCallback implements ApiCallback, ActivityResultCallback<ActivityResult>,
        OnSuccessListener<PendingDynamicLinkData>, BottomNavigationView.OnNavigationItemSelectedListener,
        View.OnLayoutChangeListener, KeyboardVisibilityListener.KeyboardHost, CustomRecyclerview.NoRecordsCallback {
    /**
     * Stored unchecked; the cast to the owner type happens in each callback.
     */
    public final Object fragment;
    public final int kind;

    /**
     * Nothing is validated here, so a mismatched owner and kind shows up only when a callback
     * fires.
     */
    public FragmentCallback(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /** Kind 10: hands the link on like Deeplinking does, then finishes. */
    @Override
    public final void onSuccess(PendingDynamicLinkData data) {
        // The cast is outside the try, so a wrong owner type throws instead of being swallowed.
        FirebaseDeeplinking activity = (FirebaseDeeplinking) this.fragment;
        try {
            // With no pending link data the target still opens, just without the promocontent
            // extra.
            Uri link = data != null ? data.getLink() : null;
            // MyBSNL wins when BSNLApp.myBsnlVisible is true; otherwise LoginActivity if
            // LoginActivity.resumed, and with both false the splash screen opens.
            Class<?> target = ((BSNLApp) activity.getApplicationContext()).myBsnlVisible ? MyBSNL.class
                    : LoginActivity.resumed ? LoginActivity.class : SplashActivity.class;
            Intent intent = new Intent(activity, target);
            if (link != null) {
                intent.putExtra("promocontent", "" + link);
            }
            // CLEAR_TOP with SINGLE_TOP removes the activities above an existing target and gives
            // it the intent, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
        // Outside the try, so this activity closes even when starting the target throws.
        activity.finish();
    }

    /** Kind 11: the picked contact goes to the fragment shown in the nav host. */
    @Override
    public final void onActivityResult(ActivityResult result) {
        MyBSNL activity = (MyBSNL) this.fragment;
        // A cancelled pick or a result with no intent stops here, before any fragment lookup.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
        try {
            // Takes the first child fragment as the shown one; an empty list throws, and the catch
            // drops the result.
            Fragment shown = activity.childFragmentManager.getFragments().get(0);
            if (shown instanceof BaseFragment) {
                ((BaseFragment) shown).handleIntent(result.getData());
            }
        } catch (Exception ignored) {
        }
    }

    /** Kind 12: moves the circle to the item and forwards the selection. */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        CircleBottomNavigation navigation = (CircleBottomNavigation) this.fragment;
        // The circle moves before forwarding, so it moves even when no outside listener is set.
        navigation.selectItem(item.getItemId());
        if (navigation.onItemSelectedListener != null) {
            navigation.onItemSelectedListener.onNavigationItemSelected(item);
        }
        // True lets the bottom bar mark the item as selected.
        return true;
    }

    /** Kind 14: once the top snackbar is laid out, it slides in. */
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        TopSnackbar snackbar = (TopSnackbar) this.fragment;
        snackbar.animateViewIn();
        // Clearing the listener after the first layout keeps later layout passes from replaying
        // the slide-in.
        snackbar.view.setOnLayoutChangeListener(null);
    }

    /** Kind 21: the empty state needs nothing more. */
    @Override
    public final void onEmptyStateChanged(boolean isEmpty) {
    }

    /** Kinds 17, 18, 19 and 22: a list row. */
    @Override
    public final void onItemClicked(Object item) {
        // A non-JSON item becomes an empty object, so optString gives "" and optInt 0; for kind 22
        // such a row opens the detail screen.
        JSONObject row = item instanceof JSONObject ? (JSONObject) item : new JSONObject();
        switch (this.kind) {
            case 17: {
                MyBSNL activity = ((NavigationDrawerFragment) this.fragment).activity;
                // The action runs first; the drawer closes only if it is open on the START side.
                DeeplinkHandler.getInstance().handleAction(activity, row);
                if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    activity.drawerLayout.closeDrawer(GravityCompat.START);
                }
                return;
            }
            case 18: {
                BillPayFragment billPay = (BillPayFragment) this.fragment;
                // The adapter is dropped before the text is set, so the field has no suggestions
                // when the new number arrives.
                billPay.accountSuggestionField.setAdapter(null);
                billPay.accountSuggestionField.setText(AppUtils.stripCountryCode(row.optString("tomsisdn")));
                // Puts the cursor after the stripped number, whose length may differ from the raw
                // tomsisdn.
                billPay.accountSuggestionField.setSelection(billPay.accountSuggestionField.getText().length());
                return;
            }
            case 22: {
                TransactionHistoryFragment history = (TransactionHistoryFragment) this.fragment;
                // clickType 1 switches tabs by transaction type; any other value, including an
                // absent key, opens the transaction detail.
                if (row.optInt("clickType") == 1) {
                    // A clickType 1 row whose type is neither PAYBILL nor RELOAD does nothing.
                    if (row.optString("transactiontype").equalsIgnoreCase("PAYBILL")) {
                        history.sharedViewModel.setFooter(row.optString("tomsisdn"));
                        // Inclusive pop also removes the transaction history screen itself before
                        // the tab changes.
                        history.activity.navController.popBackStack(R.id.nav_transaction_history, true);
                        history.activity.selectBillPayTab();
                    } else if (row.optString("transactiontype").equalsIgnoreCase("RELOAD")) {
                        // The recharge tab receives the number as the view model's title and the
                        // price as its subtitle.
                        history.sharedViewModel.setTitle(row.optString("tomsisdn"));
                        history.sharedViewModel.setSubtitle(row.optString("price"));
                        history.activity.navController.popBackStack(R.id.nav_transaction_history, true);
                        history.activity.selectRechargeTab();
                    }
                } else {
                    // The detail screen gets the whole row as JSON text plus its tid.
                    Bundle args = new Bundle();
                    args.putString("data", row.toString());
                    args.putString("tid", row.optString("tid"));
                    history.activity.navController.navigate(R.id.nav_transaction_item, args, null);
                }
                return;
            }
            // Any kind not listed above also falls here and does nothing.
            default:
                // 19: the complaint rows carry no action.
                return;
        }
    }
}

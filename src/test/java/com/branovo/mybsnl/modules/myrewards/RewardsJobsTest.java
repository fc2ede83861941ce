/*
 * Drives the rewards feature through its real screens after a real sign-in, against the test
 * server that AppRun starts for each test and stops after it. openRewards enters from the home
 * screen's rewards tile, row forces a layout so list rows exist, and tapInDialog presses a button
 * in the newest dialog. One test claims a single reward and then reads its coupon. Another claims
 * after select-all and then opens the terms. The last signs in a customer who has no rewards.
 */
package com.branovo.mybsnl.modules.myrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.modules.home.HomeFragment;
import com.solletor.bsnl.selfcare.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.core.DeeplinkHandler;
import testutil.AppRun;

import static testutil.AppRun.text;

/** My rewards from the home screen's rewards strip against the server. */
@RunWith(RobolectricTestRunner.class)
public class RewardsJobsTest {
    private final AppRun app = AppRun.start();

    @After
    public void stop() {
        app.stop();
    }


    /**
     * RecyclerView creates view holders only during layout, so the list is measured and laid out
     * at 1080 by 4000 pixels first. Without this, findViewHolderForAdapterPosition returns null
     * and reading itemView throws.
     */
    static View row(CustomRecyclerview list, int position) {
        RecyclerView rv = list.getRvCustomList();
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view with this id in the dialog shown last. */
    static void tapInDialog(MyBSNL home, int id) {
        List<Fragment> shown = home.getSupportFragmentManager().getFragments();
        // Walks the fragments from the end, so the most recently added dialog with a view wins
        // over older ones still held by the manager. When there is none, the test fails with "no
        // dialog".
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof DialogFragment && shown.get(i).getView() != null) {
                shown.get(i).getView().findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    private MyRewardsNewFragment openRewards(MyBSNL home) {
        app.screen().getView().findViewById(R.id.rewardslayout).performClick();
        app.settle(1500);
        // The cast fails the test if the tap did not end on the rewards screen.
        return (MyRewardsNewFragment) app.screen();
    }

    @Test
    public void listClaimOneAndSeeItsDetails() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        MyRewardsNewFragment rewards = openRewards(home);
        // Opening the screen fetches both the rewards list and the popular packs, so both requests
        // must appear in the server log.
        assertTrue(app.asked("gettopuprewards {}") && app.asked("packageslist"));
        assertEquals(2, rewards.rewardsAdapter.getItemCount());
        View first = row(rewards.rewardsList, 0);
        assertEquals("Free 1 GB", text(first, R.id.tvTitle));
        assertTrue(rewards.popularPacksAdapter.getItemCount() > 0);

        first.findViewById(R.id.btnContinue).performClick();
        app.settle(300);
        // The first OK confirms the claim, which sends the claimrewards request checked just
        // below.
        tapInDialog(home, R.id.btnOk);
        app.settle(1500);
        assertTrue(app.asked("claimrewards {\"rewards\":[{\"rewardid\":\"R1\""));
        // The second OK closes the result dialog, which must return to the home screen.
        tapInDialog(home, R.id.btnOk);
        app.settle(1000);
        assertTrue(app.screen() instanceof HomeFragment);

        // A fresh fragment is opened so its lists come from a new fetch. The claimed reward must
        // now appear exactly once in the claimed list.
        rewards = openRewards(home);
        assertEquals(1, rewards.claimedAdapter.getItemCount());
        row(rewards.claimedRewardsList, 0).performClick();
        app.settle(1000);
        View details = app.screen().getView();
        assertEquals("GB1FREE", text(details, R.id.tvCouponTitle));
        assertEquals("1 GB of data for 3 days", text(details, R.id.tvDesc));
        // The copy icon must put the coupon code, not the title or the description, on the system
        // clipboard.
        details.findViewById(R.id.ivCopy).performClick();
        android.content.ClipboardManager clipboard = home.getSystemService(android.content.ClipboardManager.class);
        assertEquals("GB1FREE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void selectAllTickClaimSelectedOnceAndTerms() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        MyRewardsNewFragment rewards = openRewards(home);
        rewards.selectAllText.performClick();
        assertTrue(rewards.allSelected);
        // The first row's tick is tapped twice after select-all. The checks below require the
        // claim bar to stay visible and the claim to carry R1.
        for (int i = 0; i < 2; i++) row(rewards.rewardsList, 0).findViewById(R.id.ivCheck).performClick();
        assertEquals(View.VISIBLE, rewards.bottomCard.getVisibility());
        // Clearing the log drops the requests made while opening, so index 0 below is a request
        // sent after the taps.
        app.server.requests.clear();
        rewards.claimButton.performClick();
        app.settle(300);
        tapInDialog(home, R.id.btnOk);
        app.settle(1500);
        assertTrue(app.asked("claimrewards {\"rewards\":[{\"rewardid\":\"R1\""));
        // indexOf equals lastIndexOf only when "rewardid" occurs at most once. Together with the
        // line above, this means the claim lists exactly one reward.
        assertTrue(app.server.requests.get(0).indexOf("rewardid") == app.server.requests.get(0).lastIndexOf("rewardid"));
        tapInDialog(home, R.id.btnOk);
        app.settle(1000);

        rewards = openRewards(home);
        rewards.tncText.performClick();
        app.settle(500);
        // The terms link must open the in-app browser at a URL ending in files/rewards-tnc.
        assertTrue(((com.branovo.mybsnl.modules.BrowserFragment) app.screen()).url.endsWith("files/rewards-tnc"));
    }

    @Test
    public void noRewardsShowsTheServersMessage() {
        MyBSNL home = app.signIn("9400000002", "Ravi@1234");
        // The deeplink opens the rewards screen directly, without the home tile. For this customer
        // the server returns no rewards, and its message must be shown unchanged in the error
        // layout.
        DeeplinkHandler.getInstance().openScreen(home, "rewards");
        app.settle(1500);
        MyRewardsNewFragment rewards = (MyRewardsNewFragment) app.screen();
        assertEquals(View.VISIBLE, rewards.errorLayout.getVisibility());
        assertEquals("No rewards yet: recharge to earn one", rewards.errorText.getText().toString());
    }
}

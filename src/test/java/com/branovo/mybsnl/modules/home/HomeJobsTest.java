/*
 * Robolectric tests of the home screen after sign-in through AppRun. They cover the prepaid and
 * postpaid dashboard cards, home modules and their tiles, switching between linked lines, the
 * drawer and in-app notices. Assertions check the views and, through app.asked, which requests the
 * stub server received. server.requests is cleared before an action when only that action's
 * requests should count. Helpers find shown fragments by their class-name tag, call the
 * swipe-refresh listener directly and drive the other-accounts sheet to switch lines.
 */
package com.branovo.mybsnl.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.MyPacksAndUsageFragment;
import com.branovo.mybsnl.modules.NavigationDrawerFragment;
import com.branovo.mybsnl.modules.allpacks.SpecialOffers;
import com.branovo.mybsnl.modules.inbox.InboxFragment;
import com.branovo.mybsnl.modules.myrewards.MyRewardsNewFragment;
import com.branovo.mybsnl.modules.newsim.NewSimFragment;
import com.branovo.mybsnl.modules.recharge.RechargeFragment;
import com.branovo.mybsnl.modules.usage.UsageMainFragment;
import com.solletor.bsnl.selfcare.R;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.DeeplinkHandler;
import app.core.PrefsStore;
import app.dialogs.InAppNotificationDialog;
import app.dialogs.InfoDashboardSheet;
import app.dialogs.OtherAccountsFragment;
import testutil.AppRun;

import static testutil.AppRun.text;

/** Home dashboard, linked-account switch, usage, drawer, in-app notifications, from the start against the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own AppRun.
     */
    private final AppRun app = AppRun.start();

    @After
    public void stop() {
        app.stop();
    }

    private <T extends Fragment> T shown(MyBSNL home, Class<T> type) {
        // Fragments are looked up with their class name as tag. Returns null when none is shown;
        // the cast throws if that tag holds another type.
        return type.cast(home.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    private void pullToRefresh(View home) throws Exception {
        // The private mListener field is read by reflection and called directly, so the refresh
        // runs without simulating a swipe. This depends on the library keeping that field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        app.settle(1500);
    }

    /** Picks a linked line (by name; null: the user's own, at the top) in the other-accounts sheet and confirms the switch. */
    private void switchTo(MyBSNL home, String name) {
        home.findViewById(R.id.tvOtherAccount).performClick();
        app.settle(1000);
        View sheet = shown(home, OtherAccountsFragment.class).getView();
        // With null, the first cbSelect in the sheet, the user's own line at the top, is ticked.
        if (name == null) sheet.findViewById(R.id.cbSelect).performClick();
        for (int id : new int[] {R.id.llPrepaid, R.id.llPostpaid}) {
            ViewGroup rows = sheet.findViewById(id);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Rows are matched on their option name; equals(null) is false, so with null no
                // row here is ticked.
                if (text(rows.getChildAt(i), R.id.tvOptionName).equals(name)) rows.getChildAt(i).findViewById(R.id.cbSelect).performClick();
            }
        }
        app.settle(500);
        // The switch is confirmed in the bottom message dialog that the selection opens.
        tapInLastDialog(home, R.id.btnOk);
        app.settle(1500);
    }

    private void tapInLastDialog(MyBSNL home, int id) {
        // Always looks in the BottomMessageDialog; it throws if none is shown.
        shown(home, app.dialogs.BottomMessageDialog.class).getView().findViewById(id).performClick();
    }

    @Test
    public void homeShowsProfilePrepaidCardModulesAndRefreshes() throws Exception {
        // The stored push token contains ':', which updatetoken must send URL-encoded as
        // "tok%3A123".
        PrefsStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putString("pushtoken", "tok:123");
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        View view = app.screen().getView();
        assertTrue(text(view, R.id.tvName).endsWith("Asha Rao"));
        assertEquals("Top Up", text(view, R.id.btnRechargeNow));
        assertEquals("₹ 250", text(view, R.id.tvBalance));
        assertEquals("Unlimited 199", text(view, R.id.tvBadge));
        assertEquals("1.20 GB", text(view, R.id.tvPbValue2));
        assertEquals(View.VISIBLE, view.findViewById(R.id.rewardslayout).getVisibility());
        ViewGroup modules = view.findViewById(R.id.llContainer);
        // Home shows two modules, in the order checked below.
        assertEquals(2, modules.getChildCount());
        assertEquals("Offers for you", text(modules.getChildAt(0), R.id.tvTitle));
        assertEquals("Explore", text(modules.getChildAt(1), R.id.tvTitle));
        assertTrue(app.asked("getmodules {\"name\":\"home\"}") && app.asked("topbanners") && app.asked("getprofile") && app.asked("getdashboard {}"));
        assertTrue(app.asked("updatetoken {\"pushnotificationid\":\"tok%3A123\"}"));
        assertTrue(app.asked("notificationstatus"));
        // The bell drawable's id is kept as the icon's tag, so the tag shows which icon is set.
        assertEquals(R.drawable.ic_bell_black, home.findViewById(R.id.iv2).getTag());

        // Cleared so the next check sees only the refresh's requests.
        app.server.requests.clear();
        pullToRefresh(view);
        assertTrue(app.asked("getdashboard {}"));
        assertEquals(View.VISIBLE, modules.getVisibility());
        // The refresh rebuilds the modules without duplicating them.
        assertEquals(2, modules.getChildCount());
    }

    /** A reply without a summary hides the card and keeps the balance; the next full reply shows the card again. */
    @Test
    public void prepaidCardWithoutSummaryThenWithIt() throws Exception {
        app.signIn("9400000001", "Asha@1234");
        HomeFragment fragment = (HomeFragment) app.screen();
        View view = fragment.getView();
        // Fed by hand with a reply whose prepaidinfo holds only a balance: the balance shows as "₹
        // 10" and the card hides.
        fragment.bindPrepaidPanel(new JSONObject("{\"prepaidinfo\":{\"balance\":\"10\"}}"), false);
        assertEquals("₹ 10", text(view, R.id.tvBalance));
        assertEquals(View.GONE, view.findViewById(R.id.dashboardCard).getVisibility());
        // The server's full reply on refresh brings the card back.
        pullToRefresh(view);
        assertEquals(View.VISIBLE, view.findViewById(R.id.dashboardCard).getVisibility());
    }

    /** Home closed within half a second, in a language whose text sizes it adjusts then. */
    @Test
    public void homeClosedAtOnceDoesNotCrash() {
        app.signIn("9400000001", "Asha@1234");
        // The language is set to "ml" before the second home activity is built, so it starts in
        // that language.
        PrefsStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putString("language", "ml");
        // The new activity goes through its whole lifecycle at once. The settle then runs any
        // delayed work after destroy; the test passes if nothing throws.
        Robolectric.buildActivity(MyBSNL.class).setup().pause().stop().destroy();
        app.settle(1000);
    }

    @Test
    public void sectionTilesOpenTheirLinks() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        // Section 0, tile 0 leads to special offers.
        tapTile(0, 0);
        assertTrue(app.screen() instanceof SpecialOffers);
        // Returning home between taps puts the sections back on screen for the next tile.
        home.findViewById(R.id.nav_home).performClick();
        app.settle(1500);
        tapTile(0, 1);
        assertTrue(app.screen() instanceof MyRewardsNewFragment);
        home.findViewById(R.id.nav_home).performClick();
        app.settle(1500);
        tapTile(1, 0);
        assertTrue(app.screen() instanceof NewSimFragment);
    }

    /** Taps a tile of a home section, both counted from the top. */
    private void tapTile(int section, int tile) {
        // Each section's tiles sit in its rvTemplate RecyclerView; only laid-out children can be
        // clicked.
        ViewGroup modules = app.screen().getView().findViewById(R.id.llContainer);
        ((RecyclerView) modules.getChildAt(section).findViewById(R.id.rvTemplate)).getChildAt(tile).performClick();
        app.settle(1500);
    }

    @Test
    public void postpaidCardUsageSheetAndPacks() {
        MyBSNL home = app.signIn("9400000002", "Ravi@1234");
        View view = app.screen().getView();
        // A postpaid line offers Upgrade instead of Top Up and shows Pay Bill.
        assertEquals("Upgrade", text(view, R.id.btnRechargeNow));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnPayBill).getVisibility());
        assertEquals("₹ 449", text(view, R.id.tvValue4));
        assertTrue(text(view, R.id.tvPackExpiry).contains("2026-12-20"));

        // Tapping the progress text opens the usage info sheet.
        view.findViewById(R.id.layoutProgressText).performClick();
        app.settle(500);
        View sheet = shown(home, InfoDashboardSheet.class).getView();
        assertEquals("31.50 GB", text(sheet, R.id.datatextval2));

        shown(home, InfoDashboardSheet.class).dismiss();
        view.findViewById(R.id.tvViewPlan).performClick();
        app.settle(1500);
        MyPacksAndUsageFragment packs = (MyPacksAndUsageFragment) app.screen();
        assertEquals("₹ 449", text(packs.getView(), R.id.tvBalance));
        // Packs and usage shows the same balance and one usage entry.
        assertEquals(1, packs.usageAdapter.getItemCount());
    }

    @Test
    public void switchToLinkedPostpaidLineSticks() throws Exception {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        // Cleared so only the switch's requests are checked.
        app.server.requests.clear();
        switchTo(home, "Ravi");
        assertTrue(app.asked("infoaccount"));
        // The dashboard request names the chosen line in its 12-digit form, encrypted as the
        // server expects.
        assertTrue(app.asked("getdashboard {\"msisdn\":\"" + app.server.encrypt("919400000002") + "\"}"));
        View view = app.screen().getView();
        assertEquals("Upgrade", text(view, R.id.btnRechargeNow));
        // The switch is stored, and the stored value is what makes it last across refreshes.
        assertEquals("919400000002", PrefsStore.getInstance(home).getString("selectedMsisdn"));

        app.server.requests.clear();
        // The refresh keeps using the switched line instead of the user's own.
        pullToRefresh(view);
        assertTrue(app.asked("getdashboard {\"msisdn\":\"" + app.server.encrypt("919400000002") + "\"}"));
        assertEquals("Upgrade", text(view, R.id.btnRechargeNow));

        // Switching back to the user's own line empties selectedMsisdn and restores the prepaid
        // card.
        switchTo(home, null);
        assertEquals("Top Up", text(view, R.id.btnRechargeNow));
        assertEquals("", PrefsStore.getInstance(home).getString("selectedMsisdn"));
    }

    @Test
    public void inactiveAndUnlinkedLinesShowTheirCards() {
        MyBSNL home = app.signIn("9400000002", "Ravi@1234");
        switchTo(home, "Old Line");
        View view = app.screen().getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutInactiveUser).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.layoutPrePost).getVisibility());
        // A linked line that is not active shows the inactive card in place of the
        // prepaid/postpaid layout.
        assertEquals("The number 9400000009 is not active", text(view.findViewById(R.id.layoutInactiveUser), R.id.tvHeader));

        // A number that is not linked is stored directly, the inactive card is hidden, and the
        // dashboard is reloaded. The link card then shows with a Refresh button.
        PrefsStore.getInstance(home).putString("selectedMsisdn", "9400000003");
        home.findViewById(R.id.layoutInactiveUser).setVisibility(View.GONE);
        ((HomeFragment) app.screen()).refreshDashboard();
        app.settle(1500);
        View link = view.findViewById(R.id.layoutLinkAccount);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("Refresh", text(link, R.id.btnLinkNow));
    }

    @Test
    public void drawerMenuOpensUsageWithItsInAppNoticeOnceAndBarsOpenTheirScreens() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        // The fingerprint offer holds the page notices back; once it is answered the home page's notice shows.
        assertNull(shown(home, InAppNotificationDialog.class));
        // Declining the offer lets the held-back home notice show; it is then dismissed.
        tapInLastDialog(home, R.id.negativeBut);
        app.settle(500);
        shown(home, InAppNotificationDialog.class).dismiss();
        app.settle(300);
        home.findViewById(R.id.ivMenu).performClick();
        app.settle(500);
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        assertEquals("Asha Rao", text(drawer.getView(), R.id.tvName));
        RecyclerView menu = drawer.getView().findViewById(R.id.rvMenu);
        // The drawer menu has eight entries, the first being packs and usage.
        assertEquals(8, menu.getAdapter().getItemCount());
        assertEquals("My packs and usage", text(menu.getChildAt(0), R.id.tvValue));
        menu.getChildAt(0).performClick();
        app.settle(1000);
        assertTrue(app.screen() instanceof UsageMainFragment);
        assertEquals(3, ((com.google.android.material.tabs.TabLayout) app.screen().getView().findViewById(R.id.tabUsage)).getTabCount());
        // Opening usage from the drawer shows its notice. Opening the same screen later by deep
        // link shows none, so the notice appears only once.
        DialogFragment notice = shown(home, InAppNotificationDialog.class);
        assertNotNull(notice);
        notice.dismiss();
        home.navController.popBackStack();
        app.settle(300);
        DeeplinkHandler.getInstance().openScreen(home, "mypacks");
        app.settle(1000);
        assertTrue(app.screen() instanceof UsageMainFragment);
        assertNull(shown(home, InAppNotificationDialog.class));

        // Pops back to the home destination without removing it.
        home.navController.popBackStack(R.id.nav_home, false);
        app.settle(300);
        home.findViewById(R.id.nav_recharge).performClick();
        app.settle(1000);
        assertTrue(app.screen() instanceof RechargeFragment);
        home.findViewById(R.id.nav_home).performClick();
        app.settle(1000);
        // On the home screen iv2 opens the inbox.
        home.findViewById(R.id.iv2).performClick();
        app.settle(1000);
        assertTrue(app.screen() instanceof InboxFragment);
    }
}

/*
 * Drives the transaction-history screens end to end: each test signs in through AppRun against a
 * fresh stub server, opens the history by its deep-link key and works the list, the filter dialog
 * and the details screen by tapping real views. Every tap is followed by settle, so background
 * requests and the UI updates they post finish before an assertion reads the adapter or the
 * screen.
 */
package com.branovo.mybsnl.modules.transactionhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.core.DeeplinkHandler;
import app.dialogs.TransactionFilterDialog;

import com.branovo.mybsnl.activities.MyBSNL;
import com.solletor.bsnl.selfcare.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.AppRun;

@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryJobsTest {
    AppRun run;

    @Before
    public void start() {
        run = AppRun.start();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** Taps the toolbar icon that shows the drawable. */
    static void tapToolbar(MyBSNL home, int drawable) {
        // Picks iv1 only when its tag equals the drawable id; any other tag, including null, sends
        // the tap to iv2 without checking iv2's tag.
        View icon = Integer.valueOf(drawable).equals(home.findViewById(R.id.iv1).getTag()) ? home.findViewById(R.id.iv1) : home.findViewById(R.id.iv2);
        icon.performClick();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Each TextView adds its text and a bar, depth first, so an empty text shows as two bars
        // in a row: the texts Mobile Number, 9400000001, an empty view and 199 give Mobile
        // Number|9400000001||199|.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** List, filter (from date, status), a row's details fetched by id, receipt saved, repeat opens recharge prefilled. */
    @Test
    public void historyListsFiltersAndOpensDetails() {
        MyBSNL home = run.signIn("9400000001", "Asha@1234");
        DeeplinkHandler.getInstance().openScreen(home, "transhistory");
        run.settle(1000);
        TransactionHistoryFragment history = (TransactionHistoryFragment) run.screen();
        assertEquals(3, history.adapter.getItemCount());

        tapToolbar(home, R.drawable.ic_filter_black);
        run.settle(500);
        TransactionFilterDialog filter = history.dataSource;
        filter.fromDateInput.setText("2026-11-01");
        filter.statusSpinner.setSelection(1);
        filter.getView().findViewById(R.id.btnApply).performClick();
        run.settle(1000);
        assertEquals(1, history.adapter.getItemCount());
        assertEquals("T1000001", history.adapter.transactions.optJSONObject(0).optString("tid"));

        history.recyclerView.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        run.settle(1000);
        TransactionItemFragment item = (TransactionItemFragment) run.screen();
        // The bars around the id make this a whole-text match, so a longer id that merely contains
        // T1000001 would not pass.
        assertTrue(texts(item.detailsList).contains("|T1000001|"));
        assertEquals("T1000001", item.viewModel.jsonLiveData.getValue().optJSONObject("data").optJSONArray("transactions").optJSONObject(0).optString("tid"));

        item.getView().findViewById(R.id.btnDownloadReceipt).performClick();
        run.settle(1000);
        // The shadow content resolver records every insert, so exactly one means the receipt was
        // saved once; the screen must still be the item afterwards.
        assertEquals(1, shadowOf(home.getContentResolver()).getInsertStatements().size());
        assertTrue(run.screen() instanceof TransactionItemFragment);
        run.screen().getView().findViewById(R.id.btnRepeat).performClick();
        run.settle(1500);
        // The failure message is the reached screen's class name; the prefix checks that the
        // recharge form is filled with the signed-in number and the amount 199.
        assertTrue(run.screen().getClass().getSimpleName(), texts(run.screen().getView()).startsWith("Mobile Number|9400000001||199|"));
    }

    /** Pull to refresh restarts at row 0; scrolling to the end asks for the rows after those loaded; the number filter. */
    @Test
    public void historyRefreshesAndLoadsTheNextPage() {
        MyBSNL home = run.signIn("9400000001", "Asha@1234");
        DeeplinkHandler.getInstance().openScreen(home, "transhistory");
        run.settle(1000);
        TransactionHistoryFragment history = (TransactionHistoryFragment) run.screen();
        // Set before the refresh so that the reload restarts at row 0 asking for two rows, leaving
        // the third for the next page.
        history.perPageCount = 2;
        history.recyclerView.swipeRefreshCallback.onRefresh();
        run.settle(1000);
        assertEquals(2, history.adapter.getItemCount());
        // Scrolling to position 1, the last loaded row, is what asks for the next page: the 2
        // loaded rows plus the 1 remaining give 3.
        history.recyclerView.recyclerView.scrollToPosition(1);
        run.settle(1000);
        assertEquals(3, history.adapter.getItemCount());

        // a valid number typed in the filter (keyboard Done) filters by the number paid for
        tapToolbar(home, R.drawable.ic_filter_black);
        run.settle(500);
        history.dataSource.packInput.editText.setText("9400000002");
        history.dataSource.packInput.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        history.dataSource.getView().findViewById(R.id.btnApply).performClick();
        run.settle(1000);
        assertEquals(1, history.adapter.getItemCount());
        assertEquals("T1000003", history.adapter.transactions.optJSONObject(0).optString("tid"));
    }
}

/*
 * These tests play the contest quiz end to end from the main activity. The answer helper fetches
 * the QUIZ1 contest, checks and accepts its popup, picks an option and submits. It returns the
 * view of the result alert. Each test then checks that alert and where its OK button leads, while
 * lastDialog supplies the newest dialog that has a view.
 */
package com.branovo.mybsnl.modules.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.home.HomeFragment;
import com.solletor.bsnl.selfcare.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testutil.AppRun;

/** The contest quiz from the main activity, its answer, result alert and feedback. */
@RunWith(RobolectricTestRunner.class)
public class ContestJobsTest {
    /**
     * A new run is started per test instance and stopped after each test.
     */
    private final AppRun app = AppRun.start();

    @After
    public void stop() {
        app.stop();
    }

    /**
     * The search goes from the newest fragment down and skips dialogs whose view is null, so only
     * a dialog that is currently laid out is returned.
     */
    private View lastDialog(MyBSNL home) {
        List<Fragment> shown = home.getSupportFragmentManager().getFragments();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof DialogFragment && shown.get(i).getView() != null) return shown.get(i).getView();
        }
        throw new AssertionError("no dialog");
    }

    /** Main activity's contest popup, Play, the answer with this option id, Submit: returns the result alert. */
    private View answer(MyBSNL home, int option) {
        // The contest is requested directly rather than waiting for the app to offer it; the
        // settle lets its popup appear.
        home.fetchContest("QUIZ1", 100, "");
        app.settle(1000);
        assertEquals("Quiz time", ((TextView) lastDialog(home).findViewById(R.id.tvTitle)).getText().toString());
        lastDialog(home).findViewById(R.id.btnOk).performClick();
        app.settle(1000);
        ContestFragment contest = (ContestFragment) app.screen();
        // The option argument is a view id inside the answer group, so it has to match the id of
        // one of these three options.
        assertEquals(3, contest.answerGroup.getChildCount());
        contest.answerGroup.findViewById(option).performClick();
        contest.getView().findViewById(R.id.btnProceed).performClick();
        app.settle(1000);
        return lastDialog(home);
    }

    @Test
    public void rightAnswerSendsFeedbackAndGoesHome() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        View alert = answer(home, 2);
        assertEquals("Well done", ((TextView) alert.findViewById(R.id.tvTitle)).getText().toString());
        // Submitting the right answer sends a contest_feedback request that carries the chosen id
        // 2.
        assertTrue(app.server.requests.stream().anyMatch(r -> r.startsWith("contest_feedback") && r.contains("\"user_ans_id\":\"2\"")));
        alert.findViewById(R.id.btnOk).performClick();
        app.settle(1000);
        assertTrue(app.screen() instanceof HomeFragment);
    }

    @Test
    public void wrongAnswerFollowsTheAlertsDeepLink() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        View alert = answer(home, 3);
        assertEquals("Not the right answer: try a pack instead", ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
        alert.findViewById(R.id.btnOk).performClick();
        app.settle(1500);
        // For the wrong answer, OK follows the deep link carried by the alert, which leads to the
        // all-packs destination.
        assertEquals(R.id.nav_all_packs, home.navController.getCurrentDestination().getId());
    }
}

/*
 * Signs in on a full app run, triggers the server-sent in-app notices for a page, and inspects the
 * InAppNotificationDialog found by its class-name tag. The carousel test checks the item count and
 * order, and that a tap both navigates and closes the notice. The animation test checks the Lottie
 * view, that tapping the close view dismisses the notice, and that fetching the same contest again
 * shows nothing.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.allpacks.AllPacksFragment;
import com.solletor.bsnl.selfcare.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.DeeplinkHandler;
import testutil.AppRun;

/** The in-app notification popups the server sends for a page (carousel, animation), shown once, tapped. */
@RunWith(RobolectricTestRunner.class)
public class InAppNoticeJobsTest {
    private final AppRun app = AppRun.start();

    @After
    public void stop() {
        app.stop();
    }

    private InAppNotificationDialog notice(MyBSNL home) {
        return (InAppNotificationDialog) home.getSupportFragmentManager().findFragmentByTag(InAppNotificationDialog.class.getName());
    }

    /** Signs in and answers the fingerprint offer, which holds the page notices back; the home page's own notice is closed. */
    private MyBSNL signIn() {
        MyBSNL home = app.signIn("9400000001", "Asha@1234");
        ((BottomMessageDialog) home.getSupportFragmentManager().findFragmentByTag(BottomMessageDialog.class.getName())).getView().findViewById(R.id.negativeBut).performClick();
        app.settle(500);
        notice(home).dismiss();
        app.settle(300);
        return home;
    }

    @Test
    public void carouselInSeqnoOrderOpensTheTappedItemsLink() {
        MyBSNL home = signIn();
        DeeplinkHandler.getInstance().openScreen(home, "myrewards");
        app.settle(1000);
        ViewGroup content = notice(home).getView().findViewById(R.id.parentLayout);
        assertEquals(2, content.getChildCount());
        ViewPager2 pager = content.getChildAt(1).findViewById(R.id.images_viewpager);
        assertEquals(2, pager.getAdapter().getItemCount());
        // IA5 at position 0 is the seqno order the test expects.
        assertEquals("IA5", ((app.adapters.LottieImageAdapter) pager.getAdapter()).items.optJSONObject(0).optString("id"));
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Under Robolectric the pager's inner RecyclerView is not laid out on its own. Measuring
        // and laying it out by hand creates the view holder for position 0, so its image can be
        // clicked.
        pages.measure(0, 0);
        pages.layout(0, 0, 1080, 1080);
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_square).performClick();
        app.settle(1000);
        assertTrue(app.screen() instanceof AllPacksFragment);
        assertNull(notice(home));
    }

    @Test
    public void animationNoticeAboveItsCloseButtonOnceOnly() {
        MyBSNL home = signIn();
        home.fetchContest("QUIZ1", 200, "");
        app.settle(1000);
        ViewGroup content = notice(home).getView().findViewById(R.id.parentLayout);
        assertTrue(content.getChildAt(0).findViewById(R.id.iv_potrait) instanceof LottieAnimationView);
        // The second child is the close view, and clicking it removes the dialog.
        content.getChildAt(1).performClick();
        app.settle(300);
        assertNull(notice(home));
        // After leaving the page, fetching the same contest again must not bring the notice back,
        // because it is shown only once.
        home.navController.popBackStack();
        home.fetchContest("QUIZ1", 200, "");
        app.settle(1000);
        assertNull(notice(home));
    }
}

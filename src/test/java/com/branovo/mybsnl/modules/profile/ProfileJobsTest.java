/*
 * Exercises the profile, edit-profile and change-password screens after a real sign-in against the
 * test server, opening each through DeeplinkHandler by its page name. dialog finds the newest
 * visible dialog and is shared with other test classes. It returns null rather than failing, so
 * callers can check that no dialog appeared. The edit-profile test covers saving a name, the
 * rating prompt that follows, and a camera photo whose upload is read back from the URL stored in
 * ProfileManager. The password tests cover the success path and each validation message.
 */
package com.branovo.mybsnl.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.modules.ChangePasswordFragment;
import com.solletor.bsnl.selfcare.R;

import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.DeeplinkHandler;
import app.core.ProfileManager;
import app.dialogs.AppRatingDialog;
import app.dialogs.PostpaidPlanDetailsFragment;
import testutil.AppRun;

import static testutil.AppRun.text;

/** Profile, edit profile, password, each from the start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private final AppRun run = AppRun.start();

    @After
    public void stop() {
        run.stop();
    }

    private Fragment open(String page) {
        // run.current is the foreground activity, cast because deeplinks are opened on MyBSNL. The
        // settle gives the screen time to load its server data before it is returned.
        DeeplinkHandler.getInstance().openScreen((MyBSNL) run.current, page);
        run.settle(1500);
        return run.screen();
    }

    /** The dialog shown last over MyBSNL. */
    public static DialogFragment dialog(AppRun run) {
        List<Fragment> shown = ((MyBSNL) run.current).getSupportFragmentManager().getFragments();
        // Scans newest first, so when one dialog opens over another, the upper one is returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof DialogFragment && shown.get(i).getView() != null) return (DialogFragment) shown.get(i);
        }
        return null;
    }


    @Test
    public void profileShowsTheServersProfileAndPlanAndSendsTheVerificationMail() {
        run.signIn("9400000002", "Ravi@1234");
        ProfileFragment profile = (ProfileFragment) open("profile");
        assertEquals("Ravi Kumar", profile.nameText.getText().toString());
        assertEquals("ravi@example.com", profile.emailText.getText().toString());
        assertEquals("Verify Now", profile.verifyText.getText().toString());
        // The plan type comes from the dashboard data the screen holds, nested under data and
        // customerinfo. The plan details dialog checked below relies on this line being postpaid.
        assertEquals("POSTPAID", profile.dashboardData.optJSONObject("data").optJSONObject("customerinfo").optString("subtype"));
        profile.getView().findViewById(R.id.llViewPlanDetails).performClick();
        run.settle(500);
        assertTrue(dialog(run) instanceof PostpaidPlanDetailsFragment); // the plan of the profile's postpaid line
        // The plan dialog is dismissed first, because otherwise dialog(run) would still return it
        // after the verify tap.
        dialog(run).dismiss();
        run.settle(300);
        profile.verifyText.performClick();
        run.settle(300);
        // The OK of the confirmation dialog sends the verification request, and the reply's
        // message names the profile's email.
        dialog(run).getView().findViewById(R.id.btnOk).performClick();
        run.settle(1000);
        assertEquals("A verification link is sent to ravi@example.com. Please verify.", text(dialog(run).getView(), R.id.tvMessage));
    }

    @Test
    public void editProfileSavesTheProfileThenRatingAndPhotoUpload() throws Exception {
        run.signIn("9400000001", "Asha@1234");
        EditProfileFragment edit = (EditProfileFragment) open("editprofile");
        // Update starts disabled and becomes enabled only after the name is edited.
        assertFalse(edit.updateButton.isEnabled());
        edit.nameInput.editText.setText("Asha R Nair");
        run.settle(200);
        assertTrue(edit.updateButton.isEnabled());
        edit.updateButton.performClick();
        run.settle(1500);
        // The saved name must reach ProfileManager's cached profile under firstname, not only the
        // text field.
        assertEquals("Asha R Nair", ProfileManager.getInstance().getProfileValue("firstname"));
        DialogFragment rating = dialog(run);
        assertTrue(rating instanceof AppRatingDialog);
        // imageView6 is one of the rating choices. Submitting it must lead to a thank-you message.
        rating.getView().findViewById(R.id.imageView6).performClick();
        rating.getView().findViewById(R.id.btnSubmit).performClick();
        run.settle(1000);
        assertEquals("Thank you for your feedback", text(dialog(run).getView(), R.id.tvMessage));

        edit = (EditProfileFragment) open("editprofile");
        edit.getView().findViewById(R.id.ivUpdateProfilePic).performClick();
        run.settle(300);
        dialog(run).getView().findViewById(R.id.clCamera).performClick();
        run.settle(300);
        // Robolectric records the camera intent instead of starting a camera, so the test takes
        // that intent and answers it with a result of its own.
        Intent camera = shadowOf(run.current).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The result carries a 40 by 30 bitmap in the "data" extra, which is the thumbnail form a
        // camera returns when no output file is given.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(run.current).receiveResult(camera, Activity.RESULT_OK, photo);
        run.settle(1500);
        // Fetching the stored imagelocation over its URL proves that the photo was uploaded and
        // that the profile records where it lives.
        byte[] jpeg = new URL(ProfileManager.getInstance().getProfileValue("imagelocation")).openStream().readAllBytes();
        // Java bytes are signed, so each is masked with 0xFF before being combined. For bytes -1
        // and -40 this gives 0xFF00 | 0xD8 = 0xFFD8, the JPEG start-of-image marker, which shows
        // the bitmap was stored as JPEG.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
    }

    @Test
    public void changePasswordSendsTheOldAndNewPasswordsThenTheSuccessDialog() {
        run.signIn("9400000002", "Ravi@1234");
        ChangePasswordFragment change = (ChangePasswordFragment) open("changepassword");
        run.type(change.oldPasswordInput, "Ravi@1234");
        run.type(change.newPasswordInput, "Asha@5678");
        run.type(change.confirmPasswordInput, "Asha@5678");
        // No tap on the reset button comes before this check, so the success dialog must follow
        // from typing the third field.
        assertEquals("Your password is changed.", text(dialog(run).getView(), R.id.tvMessage));
        dialog(run).getView().findViewById(R.id.btnOk).performClick();
        run.settle(300);
        // OK closes the dialog and must also leave the change-password screen.
        assertFalse(run.screen() instanceof ChangePasswordFragment);
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheOldPassword() {
        run.signIn("9400000002", "Ravi@1234");
        ChangePasswordFragment change = (ChangePasswordFragment) open("changepassword");
        run.type(change.oldPasswordInput, "Wrong@123");
        run.type(change.newPasswordInput, "Asha5678");
        // The new password has no symbol, so the strength rule is reported before any match check.
        assertEquals("Use at least 8 characters with a digit and a symbol.", text(change.errorLayout, R.id.tvErrorMessage));
        run.type(change.newPasswordInput, "Asha@5678");
        run.type(change.confirmPasswordInput, "Asha@9999");
        assertEquals("Passwords do not match.", text(change.errorLayout, R.id.tvErrorMessage));
        assertFalse(change.resetButton.isEnabled());
        // This value differs only in the case of its first letter and still counts as a mismatch,
        // so the comparison is case-sensitive.
        run.type(change.confirmPasswordInput, "asha@5678");
        assertEquals("Passwords do not match.", text(change.errorLayout, R.id.tvErrorMessage));
        assertFalse(change.resetButton.isEnabled());
        run.type(change.confirmPasswordInput, "Asha@5678");
        assertTrue(change.resetButton.isEnabled());
        // The wrong old password typed first must not have produced the success dialog: either no
        // dialog is open or it shows another message.
        assertTrue(dialog(run) == null || !text(dialog(run).getView(), R.id.tvMessage).equals("Your password is changed."));
        assertTrue(run.screen() instanceof ChangePasswordFragment);
    }
}

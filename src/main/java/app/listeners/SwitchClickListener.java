/*
 * Serves as one click listener for many unrelated screens. Each instance pairs a target object
 * with an integer kind, and onClick switches on that kind, casts the target to the type the kind
 * expects and runs that screen's action. The actions include moving an adapter's selected row and
 * forwarding the row's JSON to its listener, running an account option, sending a back key press,
 * toggling password visibility, requesting the contacts permission and dismissing dialogs.
 * Instances share no state; everything they change lives on the target.
 */
package app.listeners;

import android.Manifest;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.AccountTypeAdapter;
import app.adapters.BottomSpinnerAdapter;
import app.adapters.ComplaintDetailAdapter;
import app.adapters.ContactSpinnerAdapter;
import app.adapters.LanguageAdapter;
import app.adapters.NavDrawerAdapter;
import app.adapters.OptionsAdapter;
import app.adapters.PackageAdapter;
import app.adapters.RewardsAdapter;
import app.adapters.SimNumberAdapter;
import app.adapters.SpecialOffersAdapter;
import app.adapters.UsageAdapter;

import app.core.PermissionHelper;

import app.ui2.VideoPlayerView;

import app.dialogs.AccountOptionsSheet;
import app.dialogs.EditAccountSheet;

import com.google.android.exoplayer2.ExoPlayer;

public final class SwitchClickListener implements android.view.View.OnClickListener {

    /**
     * Selects the branch in onClick and must match the runtime type of target, because each branch
     * casts target and a mismatched pair throws ClassCastException at that cast.
     */
    public final int kind;
    /**
     * Held as Object and cast inside each branch to the type its kind expects.
     */
    public final Object target;

    public SwitchClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Any kind not listed below, such as 29 or -1, falls to the default branch.
        switch (kind) {
            case 0:
            case 1:
            case 2:
                // Kinds 0 to 2 were the video library's own control-view clicks, which the
                // library handles itself; nothing here creates them.
                break;
            case 3: {
                // Requires target to be the MyBSNL activity; the click runs that activity's own
                // back handling.
                MyBSNL target = (MyBSNL) this.target;
                target.onBackPressed();
            } break;
            case 4: {
                OptionsAdapter.OptionViewHolder target = (OptionsAdapter.OptionViewHolder) this.target;
                if (target.outer.listener != null) {
                    // Without a listener or an options array the click does nothing; the option
                    // row is read at the holder's current adapter position.
                    if (target.outer.options == null) return;
                    JSONObject optionData = target.outer.options.optJSONObject(target.getAdapterPosition());
                    // optBoolean treats an absent "enabled" as false, so such options return
                    // early: no action runs and the sheet stays open.
                    if (!optionData.optBoolean("enabled")) return;

                    // the options listener is the account options sheet; run the chosen option's action
                    AccountOptionsSheet sheet = (AccountOptionsSheet) target.outer.listener;
                    try {
                        // Options run only when the sheet's activity is this activity type. The
                        // dismiss below still runs otherwise.
                        if (sheet.activity instanceof MyBSNL) {
                            MyBSNL activity = (MyBSNL) sheet.activity;
                            // getInt throws JSONException if "tag" is missing or not numeric. The
                            // outer catch then skips both the action and the dismiss. Unknown tags do
                            // nothing.
                            switch (optionData.getInt("tag")) {
                                case 1:
                                    activity.showPlanDetails(sheet.account);
                                    break;
                                case 2:
                                    // Tags 2 and 4 mirror each other: they save or remove the
                                    // account's msisdn, pop the current destination, then tell the
                                    // activity, so the activity hears of the change after
                                    // navigation has moved back.
                                    sheet.numberStore.saveNumber(sheet.account.optString("msisdn"));
                                    activity.navController.popBackStack();
                                    activity.onNumberSaved();
                                    break;
                                case 3: {
                                    EditAccountSheet editSheet = new EditAccountSheet();
                                    // Assigns the account object itself before show, so the edit
                                    // sheet has its data when it is displayed.
                                    editSheet.customerData = sheet.account;
                                    editSheet.show(activity.getSupportFragmentManager(), EditAccountSheet.class.getName());
                                    break;
                                }
                                case 4:
                                    sheet.numberStore.removeNumber(sheet.account.optString("msisdn"));
                                    activity.navController.popBackStack();
                                    activity.onNumberRemoved();
                                    break;
                                case 5: {
                                    // Tags 5 and 6 open the same broadband upgrade destination and
                                    // differ only in the "type" argument: 8 for tag 5, 9 for tag
                                    // 6.
                                    Bundle args = new Bundle();
                                    args.putInt("type", 8);
                                    activity.navController.navigate(R.id.nav_upgrade_plan_broadband, args, null);
                                    break;
                                }
                                case 6: {
                                    Bundle args = new Bundle();
                                    args.putInt("type", 9);
                                    activity.navController.navigate(R.id.nav_upgrade_plan_broadband, args, null);
                                    break;
                                }
                                case 7:
                                    sheet.performAction();
                                    break;
                                case 8:
                                    // Pops back to home while keeping it (inclusive is false), so
                                    // edit profile is pushed directly above home however deep the
                                    // stack was.
                                    activity.navController.popBackStack(R.id.nav_home, false);
                                    activity.navController.navigate(R.id.nav_edit_profile, null, null);
                                    break;
                                case 9:
                                    activity.handleAccountAction();
                                    break;
                                case 10: {
                                    Bundle args = new Bundle();
                                    // The account goes as its JSON text under "data", so the bill
                                    // screen receives a string rather than the JSONObject.
                                    args.putString("data", sheet.account.toString());
                                    activity.navController.navigate(R.id.nav_viewbill, args, null);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        // The dismiss runs after every tag, including unknown ones. Its exceptions are
                        // ignored.
                        try {
                            sheet.dismissAllowingStateLoss();
                        } catch (Exception e) {
                        }
                    } catch (JSONException e) {
                    }
                }
            }
            break;
            case 5: {
                AccountTypeAdapter.AccountTypeViewHolder target = (AccountTypeAdapter.AccountTypeViewHolder) this.target;
                // Notifies the old selected row before moving selectedPosition and the new row
                // after, so both rebind; with row 1 selected, tapping row 3 notifies 1, sets 3,
                // then notifies 3.
                target.outer.notifyItemChanged(target.outer.selectedPosition);
                target.outer.selectedPosition = target.getAdapterPosition();
                target.outer.notifyItemChanged(target.outer.selectedPosition);

                // The listener gets the tapped row's account JSON; a bad position or an exception
                // from the listener is ignored, and the selection change above still stands.
                if (target.outer.listener != null) {
                    try {
                        target.outer.listener.onAccountSelected(
                                target.outer.accounts.getJSONObject(target.getAdapterPosition()));
                    } catch (Exception e) {
                    }
                }
            }
            break;
            case 6: {
                ContactSpinnerAdapter target = (ContactSpinnerAdapter) this.target;
                // A BACK key down and then up are dispatched to the root of the clicked view's
                // window, giving it a full back press before navigation starts.
                android.view.View sourceView = view.getRootView();
                sourceView.dispatchKeyEvent(
                                new android.view.KeyEvent(
                                        android.view.KeyEvent.ACTION_DOWN,
                                        android.view.KeyEvent.KEYCODE_BACK));
                sourceView.dispatchKeyEvent(
                                new android.view.KeyEvent(
                                        android.view.KeyEvent.ACTION_UP,
                                        android.view.KeyEvent.KEYCODE_BACK));

                // add new account
                Bundle args = new Bundle();
                // The adapter's context must be the MyBSNL activity for the cast below; "from"
                // carries 16 to the add-account destination.
                args.putInt("from", 16);
                ((MyBSNL) target.context).navController.navigate(
                                R.id.nav_add_new_account,
                                args,
                                null);
            }
            break;
            case 7: {
                BottomSpinnerAdapter.BottomSpinnerViewHolder target = (BottomSpinnerAdapter.BottomSpinnerViewHolder) this.target;
                // The adapter-wide click listener runs first with the clicked view, then the
                // select listener gets the adapter's index and the tapped item's JSON; a failure
                // in the second is swallowed after the first has already run.
                if (target.outer.clickListener != null) {
                    target.outer.clickListener.onClick(view);
                }
                if (target.outer.selectListener != null) {
                    try {
                        target.outer.selectListener.onPositive(
                                target.outer.index,
                                target.outer.items.getJSONObject(target.getAdapterPosition()));
                    } catch (Exception e) {
                    }
                }
            }
            break;
            case 8: {
                PackageAdapter.PackageViewHolder target = (PackageAdapter.PackageViewHolder) this.target;
                // Same two-step notify as the account type list, with no listener call: only the
                // highlighted row moves.
                target.outer.notifyItemChanged(target.outer.selectedPosition);
                target.outer.selectedPosition = target.getAdapterPosition();
                target.outer.notifyItemChanged(target.outer.selectedPosition);
            }
            break;
            case 9: {
                ComplaintDetailAdapter.ComplaintHolder target = (ComplaintDetailAdapter.ComplaintHolder) this.target;
                if (target.outer.listener != null) {
                    try {
                        // The listener receives a new empty JSONObject, not this row's data.
                        target.outer.listener.onItemClicked(new JSONObject());
                    } catch (Exception e) {
                    }
                }
            }
            break;
            case 10: {
                LanguageAdapter.LanguageViewHolder target = (LanguageAdapter.LanguageViewHolder) this.target;
                try {
                    // The tapped position is recorded first, and the listener is given
                    // initialSelection rather than that position.
                    target.outer.selectedPosition = target.getAdapterPosition();
                    if (target.outer.listener != null)
                        target.outer.listener.onLanguageSelected(target.outer.initialSelection);
                    // The row at position loses isSelected and the tapped row gains it, each
                    // followed by a notify; with position 2, tapping 5 gives row 2 false, notify
                    // 2, position 5, row 5 true, notify 5. Any exception stops the later steps and
                    // keeps the earlier ones.
                    target.outer
                            .languages
                            .getJSONObject(target.outer.position)
                            .put("isSelected", false);
                    target.outer.notifyItemChanged(target.outer.position);
                    target.outer.position = target.outer.selectedPosition;
                    target.outer
                            .languages
                            .getJSONObject(target.outer.position)
                            .put("isSelected", true);
                    target.outer.notifyItemChanged(target.outer.selectedPosition);

                } catch (Exception e) {
                }
            }
            break;
            case 11: {
                RewardsAdapter target = (RewardsAdapter) this.target;
                try {
                    // The clicked view's tag must hold the row position as an Integer; a missing
                    // or non-integer tag throws inside the try and the click is ignored.
                    int position = (int) view.getTag();
                    // Flips isChecked for that row, an absent flag counting as false so the first
                    // tap checks it, then rebinds the row and has the fragment refresh its
                    // selection.
                    if (target.rewards.getJSONObject(position).optBoolean("isChecked"))
                        target.rewards.getJSONObject(position).put("isChecked", false);
                    else target.rewards.getJSONObject(position).put("isChecked", true);
                    target.notifyItemChanged(position);
                    target.fragment.updateSelection();
                } catch (Exception e) {
                }
            }
            break;
            case 12: {
                NavDrawerAdapter.NavDrawerViewHolder target = (NavDrawerAdapter.NavDrawerViewHolder) this.target;
                if (target.outer.listener != null) {
                    try {
                        // Forwards the tapped drawer item's JSON; a bad position or a listener
                        // exception is ignored.
                        target.outer.listener.onItemClicked(
                                target.outer.items.getJSONObject(target.getAdapterPosition()));
                    } catch (Exception e) {
                    }
                }
            }
            break;
            case 13: {
                SimNumberAdapter.SimNumberViewHolder target = (SimNumberAdapter.SimNumberViewHolder) this.target;
                // The old position is saved before it is overwritten so both rows rebind, the new
                // one first; with 0 selected, tapping 4 sets 4, notifies 4, then notifies 0.
                int prevPosition = target.outer.selectedPosition;
                target.outer.selectedPosition = target.getAdapterPosition();
                target.outer.notifyItemChanged(target.outer.selectedPosition);
                target.outer.notifyItemChanged(prevPosition);
                if (target.outer.listener != null) {
                    try {
                        target.outer.listener.onItemClicked(
                                target.outer.sims.getJSONObject(target.getAdapterPosition()));
                    } catch (Exception e) {
                    }
                }
            }
            break;
            case 14: {
                SpecialOffersAdapter target = (SpecialOffersAdapter) this.target;
                // This cast sits outside any try, so the tag must be an Integer row position;
                // optJSONObject yields null for a position out of range or not holding an object,
                // and the listener then receives null.
                int position = (int) view.getTag();
                if (target.listener != null)
                    target.listener.onItemClicked(target.offers.optJSONObject(position));
            }
            break;
            case 15: {
                android.view.ViewGroup target = (android.view.ViewGroup) this.target;
                // Sends a full BACK key press, down then up, to the root view of the target's
                // window; nothing else follows.
                android.view.View sourceView = target.getRootView();
                sourceView.dispatchKeyEvent(
                                new android.view.KeyEvent(
                                        android.view.KeyEvent.ACTION_DOWN,
                                        android.view.KeyEvent.KEYCODE_BACK));
                sourceView.dispatchKeyEvent(
                                new android.view.KeyEvent(
                                        android.view.KeyEvent.ACTION_UP,
                                        android.view.KeyEvent.KEYCODE_BACK));
            }
            break;
            case 16: {
                UsageAdapter.UsageViewHolder target = (UsageAdapter.UsageViewHolder) this.target;
                // optJSONObject gives null for a position with no object, so the listener may
                // receive null.
                if (target.outer.listener != null)
                    target.outer.listener.onItemClicked(
                            target.outer.usageItems.optJSONObject(target.getAdapterPosition()));
            }
            break;
            case 17: {
                com.branovo.mybsnl.controls.CustomContactInput target =
                        (com.branovo.mybsnl.controls.CustomContactInput) this.target;
                // dialog serves as the Context for the permission check and as the Activity for
                // the request, so it must be set; without it the click throws
                // IllegalArgumentException.
                if (target.dialog == null) {
                    throw new IllegalArgumentException("Contact Input Listener not set");
                }
                boolean cancel = false;
                String[] perms = {Manifest.permission.READ_CONTACTS};
                PermissionHelper.PermissionCallback callback = target.contactListener;
                // Runtime permission checks exist only from API 23 (M); below that the callback is
                // called directly with request code 1000.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    int result;
                    // Loops over the single contacts permission; any result other than
                    // PERMISSION_GRANTED (0) marks a request as needed.
                    for (int i = 0; i < 1; i++) {
                        result = ContextCompat.checkSelfPermission(target.dialog, perms[i]);
                        if (result != 0) {
                            cancel = true;
                            break;
                        }
                    }
                    if (cancel) {
                        // When not granted, the system prompt is shown and the callback is not
                        // called here; when already granted, the callback is called at once with
                        // the same code 1000.
                        ActivityCompat.requestPermissions(target.dialog, perms, 1000);
                    } else {
                        if (callback != null) {
                            callback.onPermissionResult(1000);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionResult(1000);
                    }
                }
            }
            break;
            case 18: {
                com.branovo.mybsnl.controls.CustomInput target = (com.branovo.mybsnl.controls.CustomInput) this.target;
                // The tag picks the icon's role and must be an Integer: 1 toggles whether the
                // password shows, 2 calls the edit listener if one is set, and any other value
                // does nothing.
                int inputType = (int) view.getTag();
                if (inputType == 1) {
                    // Compares against the shared PasswordTransformationMethod instance: masked
                    // text is revealed with the open-eye icon, and anything else is masked again
                    // with the closed-eye icon.
                    if (target.editText
                            .getTransformationMethod()
                            .equals(android.text.method.PasswordTransformationMethod.getInstance())) {
                        target.iconView.setImageResource(R.drawable.eye_open);
                        target.editText.setTransformationMethod(
                                android.text.method.HideReturnsTransformationMethod.getInstance());
                    } else {
                        target.iconView.setImageResource(R.drawable.eye_close);
                        target.editText.setTransformationMethod(
                                android.text.method.PasswordTransformationMethod.getInstance());
                    }
                    // Places the cursor after the last character so editing continues at the end
                    // of the text.
                    if (target.editText.getText() != null) {
                        target.editText.setSelection(target.editText.getText().toString().length());
                    }
                } else if (inputType == 2 && target.editClickListener != null) {
                    target.editClickListener.onEditClick();
                }
            }
            break;
            case 19: {
                com.branovo.mybsnl.controls.CustomRecyclerview target = (com.branovo.mybsnl.controls.CustomRecyclerview) this.target;
                break;
            }
            case 20: {
                com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton target = (com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton) this.target;
                // Only forwards the close click to the sheet's listener when one is set; the sheet
                // itself is not dismissed here.
                if (target.closeClickListener != null) {
                    target.closeClickListener.onClick(view);
                }
            }
            break;
            // Kinds 21 to 27 each only call dismiss on their own dialog type.
            case 21: {
                app.dialogs.AccountOptionsSheet target = (app.dialogs.AccountOptionsSheet) this.target;
                target.dismiss();
            }
            break;
            case 22: {
                app.dialogs.PostpaidPlanDetailsFragment target = (app.dialogs.PostpaidPlanDetailsFragment) this.target;
                target.dismiss();
            }
            break;
            case 23: {
                app.dialogs.ComplaintDetailsSheet target = (app.dialogs.ComplaintDetailsSheet) this.target;
                target.dismiss();
            }
            break;
            case 24: {
                app.dialogs.InfoDashboardSheet target = (app.dialogs.InfoDashboardSheet) this.target;
                target.dismiss();
            }
            break;
            case 25: {
                app.dialogs.EditAccountSheet target = (app.dialogs.EditAccountSheet) this.target;
                target.dismiss();
            }
            break;
            case 26: {
                app.dialogs.BottomOptionsDialog target = (app.dialogs.BottomOptionsDialog) this.target;
                target.dismiss();
            }
            break;
            case 27: {
                app.dialogs.TransactionFilterDialog target = (app.dialogs.TransactionFilterDialog) this.target;
                target.dismiss();
            }
            break;
            case 28: {
                app.dialogs.InAppNotificationDialog target = (app.dialogs.InAppNotificationDialog) this.target;
                // The dialog is dismissed whether or not it holds a video view; when it does, that
                // view's player must be non-null for the stop below.
                VideoPlayerView videoView = target.videoView;
                if (videoView != null) {
                    // stop playback, then release the player and everything it holds
                    ExoPlayer player = videoView.player;
                    player.stop();
                    player.release();
                    // Clearing the field leaves the view without a reference to the released
                    // player.
                    videoView.player = null;
                }
                target.dismiss();
            }
            break;
            default: {
                // Every unlisted kind lands here, so target must then be an OtpDialogFragment, or
                // the cast throws ClassCastException.
                app.dialogs.OtpDialogFragment target = (app.dialogs.OtpDialogFragment) this.target;
                target.dismiss();
            }
            break;
        }
    }
}

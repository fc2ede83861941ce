/*
 * Turns a push or link payload, or an incoming URI, into navigation inside the main activity.
 * handleAction takes the first non-empty URL-like key from the JSON. Deeplink API links go to
 * routeUri, "spinwin" web links fetch a wheel design first, and other web links open the in-app
 * browser. Strings with "##" go to routeCommand, and plain names go to openScreen. Some routes
 * send an ApiRequest or show a dialog with this object as listener, and onResponse and onPositive
 * branch on the integer type chosen when the request or dialog was started. All of this runs on
 * one shared instance, so the last entry point to run decides which activity, groupId and
 * pendingData the callbacks see.
 */
package app.core;

import static android.view.KeyEvent.KEYCODE_BACK;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.download.ApiRequest;
import app.callbacks.DialogCallback;
import app.callbacks.ResponseListener;
import app.util.AppUtils;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;

import org.json.JSONObject;

/**
 * Serves as both the ApiRequest listener and the dialog callback, so every reply and button press
 * started here comes back to this one object.
 */
public final class DeeplinkHandler implements ResponseListener, DialogCallback {

    /**
     * Created lazily by getInstance; every caller shares it and so shares the fields below.
     */
    public static DeeplinkHandler instance;
    /**
     * Overwritten by each routing method; onResponse, onError and onPositive act on whichever
     * activity was stored last.
     */
    public MyBSNL activity;
    /**
     * Starts as "" and is set by handleAction; openPackageScreen reads it, and the value "3"
     * forces the primary msisdn over the selected one.
     */
    public String groupId = "";
    /**
     * Payload kept across the wheel-design fetch; a type 5 reply adds hideToolbar to it and opens
     * it in the browser page, so it must be set before that reply arrives.
     */
    public JSONObject pendingData;

    /**
     * Lazy check without locking, so it relies on being called from one thread.
     */
    public static DeeplinkHandler getInstance() {
        if (instance == null) instance = new DeeplinkHandler();
        return instance;
    }

    public void handleAction(MyBSNL activity, JSONObject data) {
        try {
            this.activity = activity;
            groupId = data.optString("groupid");
            // optString never returns null, so a payload with neither key leaves groupId as "",
            // e.g. {"moduleid":"3"} gives "3".
            if (TextUtils.isEmpty(groupId)) groupId = data.optString("moduleid");
            // Replaces the launch intent with an empty one, so later getIntent calls no longer see
            // this payload's extras.
            activity.setIntent(new Intent());

            // Keys are tried in a fixed order and the first non-empty one wins; only the url value
            // is trimmed. Example: url empty and pageurl "recharge" ends in
            // openScreen("recharge").
            String url = data.optString("url").trim();
            if (url.isEmpty()) url = data.optString("pageurl");
            if (url.isEmpty()) url = data.optString("more_url");
            if (url.isEmpty()) url = data.optString("action_url");
            if (url.isEmpty()) url = data.optString("back_deeplink");
            if (url.isEmpty()) url = data.optString("action_deeplink");
            if (url.isEmpty()) url = data.optString("PREPAID_TOPUP_DEEPLINK");

            // A payload with none of the keys does nothing.
            if (url.isEmpty()) return;

            // The scheme test is case-sensitive, while the deeplink API test below lowercases the
            // URL first.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Links to the app's own deeplink API are parsed and routed by their query
                // parameters instead of being opened as pages.
                if (url.toLowerCase().contains("/api/v2/deeplink?action")) {
                    routeUri(activity, Uri.parse(url));
                    return;
                }

                // The browser is not opened here; onResponse opens pendingData once the wheel
                // design reply is stored as config.
                if (data.optString("category").equalsIgnoreCase("spinwin")) {
                    pendingData = data;
                    String eventId = data.optString("eventid");
                    DashboardApi.getInstance().fetchWheelDesign(activity, eventId, this);
                    return;
                }
                // Any other web link opens in the in-app browser with the whole payload.
                activity.openBrowserPage(data, true);
                return;
            }

            // "directactivate" is ignored on purpose here, before the "##" and screen checks.
            if (url.equalsIgnoreCase("directactivate")) return;

            if (url.contains("##")) {
                routeCommand(activity, url, data);
                return;
            }

            // Anything else is treated as a screen name; openScreen sends unknown names to the
            // dashboard.
            openScreen(activity, url);
        } catch (Exception ignored) {}
    }

    /**
     * Routes by the action query parameter; a null URI, a missing action or an unknown action does
     * nothing, and any exception is swallowed.
     */
    public void routeUri(MyBSNL activity, Uri uri) {
        try {
            this.activity = activity;
            if (uri == null) return;

            String action = uri.getQueryParameter("action");
            if (action == null) return;

            // For "page", tab wins over everything, then groupid together with bannerid, then a
            // "##" pagename, then a plain name. Example:
            // ?action=page&pagename=allpacks&tab=5&bannerid=2 calls openPackageScreen(activity,
            // "allpacks", "5").
            if (action.equalsIgnoreCase("page")) {
                String pageName = uri.getQueryParameter("pagename");
                // A missing pagename becomes "", which passes the "##" test and reaches
                // openScreen, which goes home.
                pageName = pageName == null ? "" : pageName.trim();

                String serviceId = uri.getQueryParameter("tab");
                String bannerId = uri.getQueryParameter("bannerid");
                String groupIdParam = uri.getQueryParameter("groupid");

                if (serviceId != null) {
                    openPackageScreen(activity, pageName, serviceId);
                } else if (groupIdParam != null && bannerId != null) {
                    // Banner redirects from a URI always use the fixed keyword "new_rbt_portal".
                    requestBannerRedirect(activity, bannerId, groupIdParam, "new_rbt_portal");
                } else if (pageName.contains("##")) {
                    routeRedirect(activity, pageName);
                } else {
                    openScreen(activity, pageName);
                }
            } else if (action.equalsIgnoreCase("openexternaldeeplink")) {
                // The url parameter may be null here; it is passed on unchecked.
                activity.openUrl(uri.getQueryParameter("url"));
            } else if (action.equalsIgnoreCase("openwebview")) {
                Bundle b = new Bundle();
                b.putString("link", uri.getQueryParameter("url"));
                // Opens the browser destination with the url parameter under "link".
                activity.navController.navigate(R.id.nav_browser, b, null);
            } else if (action.equalsIgnoreCase("preview")) {
                // Uses request type 1, so the reply buys the pack only if one of the account flags
                // is set; the "##" preview form uses type 2 and always buys.
                requestPackageDetails(activity, uri.getQueryParameter("pack"), 1);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Handles "mode##type##value" and "mode##msisdn" strings taken from a page parameter; any
     * other part count does nothing. No try block here, so errors reach the caller's catch in
     * routeUri.
     */
    public void routeRedirect(MyBSNL activity, String url) {
        this.activity = activity;
        // String.split drops trailing empty parts, so "redirect##allpacks##" yields two parts and
        // takes the two-part branch, and "activate##" yields one part and does nothing.
        String[] parts = url.split("##");
        String mode = parts[0];

        if (parts.length == 3) {
            String type = parts[1];
            String value = parts[2];

            if (mode.equalsIgnoreCase("redirect")) {
                if (type.equalsIgnoreCase("allpacks")) {
                    // Example: "redirect##allpacks##7" opens all packs with "7" as the second
                    // argument.
                    openPackageScreen(activity, "allpacks", value);
                } else if (type.equalsIgnoreCase("myrewards") || type.equalsIgnoreCase("rewards")) {
                    openScreen(activity, type);
                } else if (type.equalsIgnoreCase("planupgrade")) {
                    openPackageScreen(activity, type, value);
                } else if (type.equalsIgnoreCase("addon")) {
                    // addon skips openPackageScreen and goes straight to the plan upgrade with the
                    // value.
                    activity.openPlanUpgrade(value);
                }
            } else if (mode.equalsIgnoreCase("All") && type.equalsIgnoreCase("GETREDIRECTIONURL")) {
                // This form carries no banner or group id, so both are sent empty with the value
                // as keyword.
                requestBannerRedirect(activity, "", "", value);
            }
        } else if (parts.length == 2) {
            String msisdn = parts[1];

            if (mode.equalsIgnoreCase("activate")) {
                // Only sends the request when one of the two account flags is set; otherwise shows
                // dialog type 1, whose positive button opens account linking through onPositive.
                if (PrefsStore.getInstance(activity).getBoolean("isbsnl") || PrefsStore.getInstance(activity).getBoolean("isbsnlchild")) {
                    requestPackageDetails(activity, msisdn, 1);
                } else {
                    activity.showAlertDialog(R.drawable.ic_failure_illustration, "",
                        StringResolver.getInstance().getString(activity, "plabn", R.string.plabn),
                        1,
                        StringResolver.getInstance().getString(activity, "linkaccount", R.string.linkaccount),
                        "", this, null, true);
                }
            } else if (!mode.equalsIgnoreCase("directactivate") && mode.equalsIgnoreCase("preview")) {
                // Type 2 makes onResponse start the purchase without checking the flags again.
                requestPackageDetails(activity, msisdn, 2);
            }
        }
    }

    /**
     * Same grammar as routeRedirect, plus a four-part contest form, "All" redirect, CALL and
     * MYREWARDS, and the two-part addon; banner and group ids come from the payload. Exceptions
     * reach handleAction's catch.
     */
    public void routeCommand(MyBSNL activity, String command, JSONObject data) {
        this.activity = activity;
        String[] parts = command.split("##");
        String mode = parts[0];

        if (parts.length == 4) {
            String service = parts[1];
            String action = parts[2];
            String extra = parts[3];
            // Example: "All##redirect##contest##x" calls fetchContest("x", 200, command) with the
            // whole command. Other four-part strings fall through and match neither branch below.
            if (mode.equalsIgnoreCase("All") && service.equalsIgnoreCase("redirect") && action.equalsIgnoreCase("contest")) {
                activity.fetchContest(extra, 200, command);
                return;
            }
        }

        if (parts.length == 3) {
            String type = parts[1];
            String value = parts[2];

            // Unlike routeRedirect, redirect mode here handles only allpacks; other types do
            // nothing.
            if (mode.equalsIgnoreCase("redirect")) {
                if (type.equalsIgnoreCase("allpacks")) {
                    openPackageScreen(activity, "allpacks", value);
                }
            } else if (mode.equalsIgnoreCase("All")) {
                if (type.equalsIgnoreCase("redirect")) {
                    openScreen(activity, value);
                } else if (type.equalsIgnoreCase("GETREDIRECTIONURL")) {
                    // optString gives "" when the payload lacks bannerid or groupid.
                    requestBannerRedirect(activity, data.optString("bannerid"), data.optString("groupid"), value);
                } else if (type.equalsIgnoreCase("CALL")) {
                    Uri uri = Uri.parse("tel:" + value);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    this.activity.startActivity(intent);
                } else if (value.equalsIgnoreCase("MYREWARDS")) {
                    openScreen(activity, value);
                }
            }
        } else if (parts.length == 2) {
            String msisdn = parts[1];

            if (mode.equalsIgnoreCase("activate")) {
                if (PrefsStore.getInstance(activity).getBoolean("isbsnl") || PrefsStore.getInstance(activity).getBoolean("isbsnlchild")) {
                    requestPackageDetails(activity, msisdn, 1);
                } else {
                    activity.showAlertDialog(R.drawable.ic_failure_illustration, "",
                        StringResolver.getInstance().getString(activity, "plabn", R.string.plabn),
                        1,
                        StringResolver.getInstance().getString(activity, "linkaccount", R.string.linkaccount),
                        "", this, null, true);
                }
            } else if (!mode.equalsIgnoreCase("directactivate")) {
                if (mode.equalsIgnoreCase("preview")) {
                    requestPackageDetails(activity, msisdn, 2);
                } else if (mode.equalsIgnoreCase("addon")) {
                    activity.openPlanUpgrade(msisdn);
                }
            }
        }
    }

    /**
     * Maps page names, compared without case, to destinations. Unknown names and any exception
     * both end on the dashboard.
     */
    public void openScreen(MyBSNL activity, String page) {
        try {
            if (page.equalsIgnoreCase("settings")) {
                activity.navController.navigate(R.id.nav_settings, null, null);
            } else if (page.equalsIgnoreCase("back")) {
                // Activity.onKeyDown needs the key event; with none it threw and the page went home.
                activity.onBackPressed();
            } else if (page.equalsIgnoreCase("allpacks")) {
                // The primary msisdn is passed only when an account flag is set; otherwise the
                // screen opens with an empty number.
                if (PrefsStore.getInstance(activity).getBoolean("isbsnl") || PrefsStore.getInstance(activity).getBoolean("isbsnlchild")) {
                    activity.openAllPacks(PrefsStore.getInstance(activity).getString("msisdn"), "");
                } else {
                    activity.openAllPacks("", "");
                }
            } else if (page.equalsIgnoreCase("recharge")) {
                activity.selectRechargeTab();
            } else if (page.equalsIgnoreCase("balancetransfer")) {
                activity.openBalanceTransfer();
            } else if (page.equalsIgnoreCase("billpay") || page.equalsIgnoreCase("paybill")) {
                activity.selectBillPayTab();
            } else if (page.equalsIgnoreCase("mypacks")) {
                activity.navController.navigate(R.id.nav_usage, null, null);
            } else if (page.equalsIgnoreCase("manageaccount")) {
                try {
                    if (PrefsStore.getInstance(activity).getBoolean("newuser")) {
                        // Dialog type 2 with the activity as result: onPositive casts that result
                        // to the activity and opens account creation, so it must not be null.
                        activity.showAlertDialog(R.drawable.ic_confirmation, "",
                            StringResolver.getInstance().getString(activity, "pracpfantta", R.string.pracpfantta),
                            2,
                            StringResolver.getInstance().getString(activity, "registernow", R.string.registernow),
                            "", this, activity, true);
                    } else {
                        activity.navController.navigate(R.id.nav_manage_accounts, null, null);
                    }
                } catch (Exception ignored) {}
            } else if (page.equalsIgnoreCase("addaccount")) {
                // 16 opens the add-account flow and 15 the link-account flow, the same code
                // onPositive uses for dialog type 1.
                activity.openAddAccount(16);
            } else if (page.equalsIgnoreCase("linkaccount")) {
                activity.openAddAccount(15);
            } else if (page.equalsIgnoreCase("editprofile")) {
                activity.navController.navigate(R.id.nav_edit_profile, null, null);
            } else if (page.equalsIgnoreCase("inbox")) {
                activity.navController.navigate(R.id.nav_inbox, null, null);
            } else if (page.equalsIgnoreCase("profile")) {
                try {
                    if (PrefsStore.getInstance(activity).getBoolean("newuser")) {
                        // Dialog type 3 takes the same onPositive path as type 2 and needs the
                        // activity as result for the same reason.
                        activity.showAlertDialog(R.drawable.ic_confirmation, "",
                            StringResolver.getInstance().getString(activity, "pnewtnprftafmbf", R.string.pnewtnprftafmbf),
                            3,
                            StringResolver.getInstance().getString(activity, "registernow", R.string.registernow),
                            "", this, activity, true);
                    } else {
                        activity.navController.navigate(R.id.nav_profile, null, null);
                    }
                } catch (Exception ignored) {}
            } else if (page.equalsIgnoreCase("usagehistory")) {
                activity.navController.navigate(R.id.nav_usage, null, null);
            } else if (page.equalsIgnoreCase("transhistory")) {
                activity.navController.navigate(R.id.nav_transaction_history, null, null);
            } else if (page.equalsIgnoreCase("changepassword")) {
                activity.navController.navigate(R.id.nav_change_password, null, null);
            } else if (page.equalsIgnoreCase("support") || page.equalsIgnoreCase("help")) {
                activity.navController.navigate(R.id.nav_support, null, null);
            } else if (page.equalsIgnoreCase("simsales")) {
                activity.navController.navigate(R.id.nav_new_sim, null, null);
            } else if (page.equalsIgnoreCase("changelanguage")) {
                activity.navController.navigate(R.id.nav_select_lang, null, null);
            } else if (page.equalsIgnoreCase("myrewards") || page.equalsIgnoreCase("rewards")) {
                // Pops the current destination first, so rewards replaces it rather than stacking
                // on top of it.
                activity.navController.popBackStack();
                activity.navController.navigate(R.id.nav_myrewards, null, null);
            } else if (page.equalsIgnoreCase("viewbill")) {
                activity.navController.navigate(R.id.nav_viewbill, null, null);
            } else if (page.equalsIgnoreCase("logout")) {
                // The activity, not this handler, is the callback, so the logout confirmation's
                // button is handled by the activity.
                activity.showAlertDialog(R.drawable.ic_confirmation, "",
                    StringResolver.getInstance().getString(activity, "aysywlo", R.string.aysywlo),
                    2,
                    StringResolver.getInstance().getString(activity, "yes", R.string.yes),
                    "", activity, null, true);
            } else if (page.equalsIgnoreCase("specialoffers")) {
                activity.navController.navigate(R.id.nav_special, null, null);
            } else if (page.equalsIgnoreCase("dashboard")) {
                // The "dashboard" name and the default branch lead to the same place.
                activity.goHome();
            } else {
                activity.goHome();
            }
        } catch (Exception e) {
            // a failing page also falls back to the dashboard
            activity.goHome();
        }
    }

    /**
     * Passes value to openAllPacks or openPlanUpgrade; an unknown page does nothing.
     */
    public void openPackageScreen(MyBSNL activity, String page, String value) {
        try {
            if (page.equalsIgnoreCase("allpacks")) {
                String msisdn = "";
                if (PrefsStore.getInstance(activity).getBoolean("isbsnl") || PrefsStore.getInstance(activity).getBoolean("isbsnlchild")) {
                    // With a flag set and groupId "3", the primary msisdn is used; otherwise
                    // selectedMsisdn is used unless it is empty. With no flag set the number stays
                    // "".
                    msisdn = (groupId.equalsIgnoreCase("3") || TextUtils.isEmpty(PrefsStore.getInstance(activity).getString("selectedMsisdn")))
                        ? PrefsStore.getInstance(activity).getString("msisdn")
                        : PrefsStore.getInstance(activity).getString("selectedMsisdn");
                }
                activity.openAllPacks(msisdn, value);
            } else if (page.equalsIgnoreCase("planupgrade")) {
                activity.openPlanUpgrade(value);
            } else if (page.equalsIgnoreCase("addon")) {
                activity.openPlanUpgrade(value);
            }
        } catch (Exception ignored) {}
    }

    /**
     * The type is reused as the request type, so onResponse knows how to act on the reply (1
     * checks the account flags, 2 buys at once). A null msisdn removes the code key, since
     * JSONObject.put with null removes the mapping.
     */
    public void requestPackageDetails(MyBSNL activity, String msisdn, int type) {
        try {
            ApiRequest request = new ApiRequest(activity, this);
            JSONObject body = new JSONObject();
            body.put("code", msisdn);
            body.put("usercospid", "");
            body.put("status", "");
            request.execute(type, "getdetails", body.toString());
        } catch (Exception ignored) {}
    }

    /**
     * Always request type 3, whose reply with a data object is opened in the browser page.
     */
    public void requestBannerRedirect(MyBSNL activity, String bannerId, String groupId, String value) {
        try {
            ApiRequest request = new ApiRequest(activity, this);
            JSONObject body = new JSONObject();
            body.put("bannerid", bannerId);
            body.put("groupid", groupId);
            body.put("keyword", value);
            request.execute(3, "bannerRedirect", body.toString());
        } catch (Exception ignored) {}
    }

    /**
     * Checks run in order: a type 5 success, then a data object holding packages, then any data,
     * then the failure dialog. Any exception, such as a non-JSONObject reply or data that is not
     * an object, drops the reply silently.
     */
    @Override
    public void onResponse(int requestType, Object object) {
        try {
            JSONObject json = (JSONObject) object;

            // Only a status of "0" counts as success; other type 5 replies fall through to the
            // branches below.
            if (requestType == 5 && json.optString("status").equalsIgnoreCase("0")) {
                AppSettings.getContextInstance(activity).config = json;
                pendingData.put("hideToolbar", true);
                activity.openBrowserPage(pendingData, true);
                return;
            }

            String message;
            String okBtnText;
            int iconType = R.drawable.ic_failure_illustration;
            int dialogType = 1;

            if (json.has("data") && json.get("data") instanceof JSONObject
                && json.getJSONObject("data").has("packages")) {
                JSONObject packages = AppUtils.optJsonObject(json.getJSONObject("data"), "packages");

                // Type 2 buys at once, using the price from packages and the primary msisdn.
                if (requestType == 2) {
                    PaymentFlowController.getInstance().startBuyPack(
                        activity, packages.optString("price"),
                        PrefsStore.getInstance(activity).getString("msisdn"), packages);
                    return;
                }

                if (requestType == 1) {
                    if (PrefsStore.getInstance(activity).getBoolean("isbsnl") || PrefsStore.getInstance(activity).getBoolean("isbsnlchild")) {
                        PaymentFlowController.getInstance().startBuyPack(
                            activity, packages.optString("price"),
                            PrefsStore.getInstance(activity).getString("msisdn"), packages);
                        return;
                    }

                    // Without an account flag, dialog type 1 asks the user to link an account; its
                    // positive button opens openAddAccount(15).
                    message = StringResolver.getInstance().getString(activity, "plabn", R.string.plabn);
                    okBtnText = StringResolver.getInstance().getString(activity, "linkaccount", R.string.linkaccount);
                } else {
                    // Package replies to any other request type are dropped.
                    return;
                }
            } else if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                // Only banner redirects open the data; other types with a data object end here.
                if (requestType == 3) {
                    activity.openBrowserPage(data, true);
                }
                return;
            } else {
                message = StringResolver.getInstance().getString(activity, "oswwptaas", R.string.oswwptaas);
                okBtnText = StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt);
                // Type -1 matches no branch in onPositive, so the button only closes the dialog.
                dialogType = -1;
            }

            // Reached only by type 1 without an account flag, or by a reply with no data key.
            activity.showAlertDialog(iconType, "", message, dialogType, okBtnText, "", this, null, true);

        } catch (Exception ignored) {}
    }

    /**
     * Uses the stored activity from the last routing call and shows the error text with dialog
     * type -1, which onPositive ignores.
     */
    @Override
    public void onError(int requestType, String error, int code) {
        this.activity.onError(requestType, error, code);
        this.activity.showAlertDialog(R.drawable.ic_failure_illustration, "", error, -1,
            StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt),
            "", this, null, true);
    }

    /**
     * Types match the dialogs shown in this class: 1 is the link-account prompt, and 2 and 3 are
     * the new-user prompts whose result is the activity.
     */
    @Override
    public void onPositive(int type, Object result) {
        if (type == 1) {
            activity.openAddAccount(15);
        } else if (type == 2 || type == 3) {
            openCreateAccount((MyBSNL) result);
        }
    }

    /**
     * No dialog started here reacts to its negative button.
     */
    @Override
    public void onNegative(int buttonId, Object referer) {

    }

    /**
     * Reads msisdn from ProfileManager rather than PrefsStore and opens account creation with
     * from=14 and an empty action.
     */
    public void openCreateAccount(MyBSNL activity) {
        String msisdn = ProfileManager.getInstance().getProfileValue("msisdn");
        Bundle bundle = new Bundle();
        bundle.putInt("from", 14);
        bundle.putString("mobilenumber", msisdn);
        bundle.putString("action", "");
        activity.navController.navigate(R.id.nav_create_account, bundle, null);
    }
}

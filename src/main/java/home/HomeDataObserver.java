/*
 * Routes LiveData values into HomeFragment's views, with one class serving several streams: the
 * index fixed at construction picks how onChanged casts and handles the value. Index 0 renders a
 * customer-info reply (alert cards, account type, quick-menu shortcuts, stored msisdn and subtype,
 * then the prepaid or postpaid panel). Indexes 1, 2 and 3 act only on true, by reloading modules,
 * fetching the profile or refreshing the dashboard. Index 4 queues each home module as a pending
 * banner, and any other index hands a StatusEvent to HomeFragment.handleResult; shared state lives
 * in PrefsStore and the fragment's fields.
 */
package home;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.home.HomeFragment;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.events.StatusEvent;

import app.core.BannerManager;
import app.core.PendingBanner;
import app.core.PrefsStore;
import app.core.ProfileManager;

import app.util.AppUtils;

import androidx.core.text.HtmlCompat;

/**
 * Both fields are final, so an instance serves one stream for its whole life, and each value must
 * have the type its index expects or the unchecked cast throws ClassCastException.
 */
public final class HomeDataObserver implements Observer { public final int index; public final HomeFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        // Cases 1 to 3 need a non-null Boolean because booleanValue is called on it directly;
        // false is a no-op.
        switch (this.index) {
            case 0:
                HomeFragment homeFragment = this.fragment;
                JSONObject reply = (JSONObject) obj;
                // Checked before the null reply test, so a missing fragment fails even when the
                // reply is null.
                Objects.requireNonNull(homeFragment);
                // A null reply leaves every view as it was.
                if (reply != null) {
                    try {
                        homeFragment.rootView.findViewById(R.id.layoutInactiveUser).setVisibility(View.GONE);
                        // An absent flag defaults to true, so the reply is treated as the parent
                        // account; HomeViewModel sets it to false for request 2001, and then only
                        // selectedMsisdn is written instead of the parent fields.
                        boolean updateParent = reply.optBoolean("updateParentAccntType", true);
                        JSONObject data = reply.optJSONObject("data");
                        PrefsStore.getInstance(homeFragment.activity).putBoolean("isbsnlchild", data.optBoolean("isbsnl"));
                        if (data.has("smartAlerts")) {
                            JSONArray smartAlerts = data.optJSONArray("smartAlerts");
                            // Only the first smart alert is shown; a missing or empty array hides
                            // the pack-expiry strip.
                            if (smartAlerts == null || smartAlerts.length() <= 0) {
                                homeFragment.packExpireLayout.setVisibility(View.GONE);
                            } else {
                                homeFragment.packExpireLayout.setVisibility(View.VISIBLE);
                                TextView textView = homeFragment.validTextView;
                                String alertTitle = smartAlerts.optJSONObject(0).optString("title");
                                // The title is parsed as HTML in legacy mode, so markup in the
                                // server text becomes styled spans.
                                textView.setText(HtmlCompat.fromHtml(alertTitle, HtmlCompat.FROM_HTML_MODE_LEGACY));
                                homeFragment.buyNowTextView.setText(smartAlerts.optJSONObject(0).optString("buttontext"));
                            }
                        } else {
                            homeFragment.packExpireLayout.setVisibility(View.GONE);
                        }
                        if (data.has("rewardAlerts")) {
                            JSONArray rewardAlerts = data.optJSONArray("rewardAlerts");
                            if (rewardAlerts != null && rewardAlerts.length() > 0) {
                                homeFragment.activity.loadImage(rewardAlerts.optJSONObject(0).optString("img_url"), homeFragment.rewardImage, R.mipmap.ic_launcher);
                                homeFragment.rewardsLayout.setVisibility(View.VISIBLE);
                                // With no page URL the card gets no background and the divider
                                // shows; with one, it gets the white reward background and the
                                // divider hides.
                                if (TextUtils.isEmpty(rewardAlerts.optJSONObject(0).optString("pageurl"))) {
                                    homeFragment.rewardsLayout.setBackground(null);
                                    homeFragment.rewardsLine.setVisibility(View.VISIBLE);
                                } else {
                                    homeFragment.rewardsLayout.setBackground(homeFragment.requireContext().getDrawable(R.drawable.bg_reward_white));
                                    homeFragment.rewardsLine.setVisibility(View.GONE);
                                }
                                // The listener is installed before the URL load starts, so a
                                // failed animation download goes to ErrorObserver instead of
                                // Lottie's default handler.
                                homeFragment.animationView.setFailureListener(new ErrorObserver());
                                homeFragment.animationView.setAnimationFromUrl(rewardAlerts.optJSONObject(0).optString("status_url"));
                                homeFragment.rewardDescView.setText(HtmlCompat.fromHtml(rewardAlerts.optJSONObject(0).optString("description"), HtmlCompat.FROM_HTML_MODE_LEGACY));
                                homeFragment.rewardTitleView.setText(rewardAlerts.optJSONObject(0).optString("title"));
                                homeFragment.rewardsLayout.setTag(rewardAlerts.optJSONObject(0).optString("pageurl"));
                            } else {
                                homeFragment.rewardsLayout.setVisibility(View.GONE);
                            }
                        } else {
                            homeFragment.rewardsLayout.setVisibility(View.GONE);
                        }
                        homeFragment.rootView.findViewById(R.id.layoutLinkAccount).setVisibility(View.GONE);
                        JSONObject customerInfo = data.optJSONObject("customerinfo");
                        if (customerInfo != null) {
                            if (!updateParent) {
                                PrefsStore.getInstance(homeFragment.activity).putString("selectedMsisdn", customerInfo.optString("msisdn"));
                            }
                            homeFragment.userSubType = customerInfo.optString("subtype");
                            // globalsettings must hold a JSON object string; any other value
                            // throws here and lands in the catch below.
                            String quickMenuSetting = new JSONObject(PrefsStore.getInstance(homeFragment.activity).getString("globalsettings")).optString("QUICKMENU");
                            if (!quickMenuSetting.isEmpty()) {
                                JSONObject quickMenu = new JSONObject(quickMenuSetting);
                                // Shortcuts use the stored parentType when present, else this
                                // reply's subtype, and are built before parentType is rewritten:
                                // with stored parentType postpaid and a prepaid parent reply, this
                                // pass builds postpaid shortcuts.
                                homeFragment.activity.createShortcuts(quickMenu.getJSONArray("quickmenu"), TextUtils.isEmpty(PrefsStore.getInstance(homeFragment.activity).getString("parentType")) ? homeFragment.userSubType : PrefsStore.getInstance(homeFragment.activity).getString("parentType"));
                            }
                            // A parent reply overwrites parentType, parentMsisdn and usertype; a
                            // child reply only shows the stored parent type, capitalized, if one
                            // exists.
                            if (updateParent) {
                                PrefsStore.getInstance(homeFragment.activity).putString("parentType", customerInfo.optString("subtype"));
                                PrefsStore.getInstance(homeFragment.activity).putString("parentMsisdn", customerInfo.optString("msisdn"));
                                homeFragment.activity.bindSubtype(customerInfo, (TextView) homeFragment.rootView.findViewById(R.id.tvAccountType));
                                PrefsStore.getInstance(homeFragment.activity).putString("usertype", customerInfo.optString("subtype"));
                            } else if (!TextUtils.isEmpty(PrefsStore.getInstance(homeFragment.activity).getString("parentType"))) {
                                ((CustomTextView) homeFragment.rootView.findViewById(R.id.tvAccountType)).setText(AppUtils.capitalize(PrefsStore.getInstance(homeFragment.activity).getString("parentType")));
                                homeFragment.rootView.findViewById(R.id.tvAccountType).setVisibility(View.VISIBLE);
                            }
                            // tvSelAccountType reflects the account in this reply, whether parent
                            // or child.
                            homeFragment.activity.bindSubtype(customerInfo, (TextView) homeFragment.rootView.findViewById(R.id.tvSelAccountType));
                        }
                        // A reply without customerinfo reaches this line with null and throws into
                        // the catch. Matching ignores case; only postpaid also reapplies language
                        // text sizes, and other subtypes stop after the shared views.
                        if (customerInfo.optString("subtype").equalsIgnoreCase("PREPAID")) {
                            homeFragment.bindPrepaidPanel(data, updateParent);
                            return;
                        } else if (customerInfo.optString("subtype").equalsIgnoreCase("POSTPAID")) {
                            homeFragment.bindPostpaidPanel(data, updateParent);
                            homeFragment.applyLanguageTextSizes();
                            return;
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        // Any exception above, such as a missing data object, ends here; views
                        // updated before the failure keep their new state.
                        homeFragment.showLinkAccountPrompt();
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                HomeFragment homeFragment2 = this.fragment;
                Boolean bool = (Boolean) obj;
                Objects.requireNonNull(homeFragment2);
                if (bool.booleanValue()) {
                    // Cached modules are dropped and banners requested again, then modules reload
                    // with force set so the load is not skipped.
                    homeFragment2.dashboardViewModel.clearModules();
                    BannerManager.getInstance().fetchBanners(homeFragment2.activity.getApplicationContext(), 7);
                    homeFragment2.dashboardViewModel.loadHomeModules(homeFragment2.activity, true);
                    return;
                }
                return;
            case 2:
                HomeFragment homeFragment3 = this.fragment;
                Boolean bool2 = (Boolean) obj;
                Objects.requireNonNull(homeFragment3);
                if (bool2.booleanValue()) {
                    // addListener returns the manager, so the fragment is registered before
                    // fetchProfile runs.
                    ProfileManager.getInstance().addListener(homeFragment3).fetchProfile(homeFragment3.activity);
                    homeFragment3.rechargeViewModel.enabled.setValue(Boolean.FALSE);
                    return;
                }
                return;
            case 3:
                HomeFragment homeFragment4 = this.fragment;
                Boolean bool3 = (Boolean) obj;
                Objects.requireNonNull(homeFragment4);
                if (bool3.booleanValue()) {
                    homeFragment4.refreshDashboard();
                    homeFragment4.rechargeViewModel.setProgressVisible(false);
                    return;
                }
                return;
            case 4:
                HomeFragment homeFragment5 = this.fragment;
                JSONArray jSONArray = (JSONArray) obj;
                // Every delivery, null included, re-enables and stops the swipe control, and
                // dataArray takes the value even when it is null.
                homeFragment5.swipeRefreshLayout.setEnabled(true);
                homeFragment5.swipeRefreshLayout.setRefreshing(false);
                homeFragment5.dataArray = jSONArray;
                if (jSONArray != null) {
                    homeFragment5.containerLayout.setVisibility(View.VISIBLE);
                    try {
                        // Copying the server timestamp into homemodulestime_local marks these
                        // modules as applied; HomeViewModel.loadHomeModules picks cache mode 3
                        // when the two match and 7 otherwise.
                        String modulesTime = PrefsStore.getInstance(homeFragment5.activity).getString("homemodulestime");
                        PrefsStore.getInstance(homeFragment5.activity).putString("homemodulestime_local", modulesTime);
                        // Each module becomes a PendingBanner keyed by its sourceid at its array
                        // position, so the third module gets position 2. A non-object entry makes
                        // getJSONObject throw, and the outer catch then skips the rest.
                        for (int i6 = 0; i6 < jSONArray.length(); i6++) {
                            JSONObject module = jSONArray.getJSONObject(i6);
                            BannerManager instance = BannerManager.getInstance();
                            String sourceId = module.optString("sourceid");
                            Objects.requireNonNull(instance);
                            // A failure for one module is swallowed so the loop goes on to the
                            // next.
                            try {
                                PendingBanner pendingBanner = new PendingBanner();
                                pendingBanner.host = homeFragment5;
                                pendingBanner.groupId = sourceId;
                                pendingBanner.position = i6;
                                pendingBanner.data = module;
                                instance.addPending(pendingBanner);
                                // While status is 1 the banner stays queued; otherwise cached
                                // banners are shown if the manager already holds some, else the
                                // pending queue is shown.
                                if (instance.status != 1) {
                                    if (instance.banners != null) {
                                        instance.showCachedBanners();
                                    } else {
                                        instance.showPendingBanners();
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                } else {
                    return;
                }
            default:
                // Any index outside 0 to 4 lands here; a null value passes the cast unchanged.
                HomeFragment.handleResult(this.fragment, (StatusEvent) obj);
                return;
        }
    }

    public HomeDataObserver(HomeFragment homeFragment, int i) {
        this.index = i;
        this.fragment = homeFragment;
    }
}

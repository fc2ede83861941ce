/*
 * Hosts a CustomBrowser web view that loads a page named in the fragment arguments, or the
 * configured help URL when there are no arguments, and keeps the host toolbar in step with it.
 * onCreateView wires the browser to the activity, this fragment, a progress bar and the dialog and
 * redirect callbacks, then calls loadArguments. loadArguments fills the public fields and starts
 * the load. updateToolbar reads the isHelpPage and hideToolbar flags that loadArguments sets and
 * clears each one once used. Dialog tag 729 reloads the same page and tag 2 goes back.
 */
package com.branovo.mybsnl.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomBrowser;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import app.callbacks.DialogCallback;
import app.core.AnalyticsManager;
import app.core.AppConfig;
import app.core.DeeplinkHandler;
import app.core.PrefsStore;
import app.core.StringResolver;

public class BrowserFragment extends BaseFragment implements DialogCallback, View.OnClickListener, CustomBrowser.BrowserRedirect {

    /**
     * Colours fall back to "#000000" and "#ffffff" only when loadArguments gets a non-null bundle
     * with empty values.
     */
    public String url = "", title = "", color = "", bgColor = "";
    public boolean showHeaders = true, useWideViewPort = true, isHelpPage = false, hideToolbar = false;
    public CustomBrowser webView;
    public JSONObject headerItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // An empty page closes the browser; anything else is handed to the deeplink handler.
    public void handleLink(String page) {
        // A null page throws at isEmpty inside this try and is dropped without any effect.
        try {
            // An empty page closes the browser: it goes back first, then the activity is told which
            // URL was closed.
            if (page.isEmpty()) {
                activity.onBackPressed();
                activity.onBrowserClosed(url);
                return;
            }
            // "recharge", in any case, shows the failure alert and then still reaches the deeplink
            // call below like any other page.
            if (page.equalsIgnoreCase("recharge")) {
                activity.showAlertDialog(R.drawable.ic_failure_illustration, "",
                        StringResolver.getInstance().getString(activity, "oswwptaas", R.string.oswwptaas), -1,
                        StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", null, null, false);
            }
            DeeplinkHandler.getInstance().openScreen(activity, page);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        updateToolbar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            if (!hidden) {
                updateToolbar();
            }
        } catch (Exception ignored) {
        }
    }

    public void updateToolbar() {
        try {

            // Colours of length 4 such as "#1af" are expanded by the regex to "#11aaff" before
            // parsing, and length-7 values are parsed as given. Other lengths skip parsing, and a
            // parse error is swallowed so the toolbar below is still set.
            if (bgColor.length() == 4) {
                String expandedBgColor = bgColor.replaceAll("#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])", "#$1$1$2$2$3$3");
                Color.parseColor(expandedBgColor);
            } else if (bgColor.length() == 7) {
                Color.parseColor(bgColor);
            }

            if (this.color.length() == 4) {
                String expandedColor = this.color.replaceAll("#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])", "#$1$1$2$2$3$3");
                Color.parseColor(expandedColor);
            } else if (this.color.length() == 7) {
                Color.parseColor(this.color);
            }
        } catch (Exception ignored) {
        }

        // The help and hidden-toolbar modes are one-shot because each flag is cleared before use.
        // A later call, such as when the fragment is shown again, falls through to the titled
        // back-button toolbar.
        if (isHelpPage) {
            isHelpPage = false;
            if (toolbarHost == null)
                return;
            // The help page gets the resolved "mybsnlmulti" title and no back icon (-1).
            toolbarHost.showToolbar(R.color.orange_ffd, -1, StringResolver.getInstance().getString(activity, "mybsnlmulti", R.string.mybsnlmulti), -1, -1, -1, true, true);
        } else if (hideToolbar) {
            hideToolbar = false;
            if (toolbarHost == null)
                return;
            // The hidden mode passes an empty title, no icon and false for both trailing flags.
            toolbarHost.showToolbar(R.color.orange_ffd, -1, "", -1, -1, -1, false, false);
        } else if (toolbarHost != null) {
            toolbarHost.showToolbar(R.color.orange_ffd, R.drawable.ic_back_circle, title, -1, -1, -1, false, true);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The browser gets its activity, fragment, progress bar and callbacks before
            // loadArguments, which loads through webView.
            View view = inflater.inflate(R.layout.fragment_browser, container, false);
            webView = view.findViewById(R.id.wvBrowser);
            webView.setActivity(activity);
            webView.setmFragment(this);
            webView.setProgressBar((ProgressBar) view.findViewById(R.id.pbBrowser));
            webView.setDialogCallback(this);
            webView.setIBrowserRedirect(this);
            Bundle args = getArguments();
            if (args != null)
                webView.configure(args.getString("gamificationid", ""), args.getString("eventid", ""));
            loadArguments(args);
            return view;
        } catch (Exception e) {
            activity.showAlertDialog(R.drawable.ic_failure_illustration, "",
                    StringResolver.getInstance().getString(activity, "oswwptaas", R.string.oswwptaas), -1,
                    StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", null, null, false);
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown clears web data, removes "jsInterface" and destroys the view. The field is
        // nulled even if one of these throws.
        if (webView != null) {
            try {
                webView.clearWebData();
                webView.removeJavascriptInterface("jsInterface");
                webView.destroy();
            } catch (Exception ignored) {
            }
        }
        webView = null;
    }

    public void loadArguments(Bundle bundle) {
        if (bundle != null) {
            isHelpPage = false;
            url = bundle.getString("link", "");
            // The "!!TOKENID!!" marker in the link is replaced by the stored "tokenid" preference,
            // so "...?t=!!TOKENID!!" becomes "...?t=" followed by that value.
            url = url.replace("!!TOKENID!!", PrefsStore.getInstance(activity).getString("tokenid"));
            title = bundle.getString("title", "");
            color = bundle.getString("color", "");
            bgColor = bundle.getString("bgcolor", "");
            bundle.getBoolean("showNavigations", true);
            hideToolbar = bundle.getBoolean("hideToolbar", false);
            bundle.getBoolean("hideOnlyBottomBar", true);
            showHeaders = bundle.getBoolean("headers", true);
            // headerItem is parsed only when present. Malformed JSON leaves the field unchanged,
            // and if the field is still null the plain loadPage path below is taken.
            if (bundle.getString("headerItem") != null) {
                try {
                    headerItem = new JSONObject(bundle.getString("headerItem"));
                } catch (Exception ignored) {
                }
            }
            // Here the default is false, unlike the field initialiser, which is true.
            useWideViewPort = bundle.getBoolean("useWideViewPort", false);
            bundle.getBoolean("hide_error_popups", false);
            if (TextUtils.isEmpty(color)) {
                color = "#000000";
            }
            if (TextUtils.isEmpty(bgColor)) {
                bgColor = "#ffffff";
            }
        } else {
            // With no bundle the screen is the help page: the URL comes from config key
            // "HELP_URL", and title and header flags keep their current field values.
            isHelpPage = true;
            url = AppConfig.getInstance().getString("HELP_URL");
            activity.showPageNotifications("support");
        }
        // The screen name carries the title, for example "Browser Offers", and becomes "Browser "
        // while the title is still "".
        AnalyticsManager.getInstance(activity).logScreenView(activity, "Browser " + title);

        // With custom header items the load happens here instead of in loadPage. headersEnabled is
        // set, wide viewport and overview mode are switched off when not wanted, and when headers
        // are shown the browser's headers and URL are passed to CustomBrowser.stripAuthorization.
        if (headerItem != null) {
            CustomBrowser mBrowser = webView;
            String mUrl = url;
            JSONObject mHeaderItem = headerItem;
            boolean mShowHeaders = showHeaders;
            boolean mUseWideViewPort = useWideViewPort;
            mBrowser.headersEnabled = mShowHeaders;
            if (!mUseWideViewPort) {
                mBrowser.getSettings().setUseWideViewPort(false);
                mBrowser.getSettings().setLoadWithOverviewMode(false);
            }
            if (mShowHeaders) {
                CustomBrowser.stripAuthorization(mBrowser.headers, mUrl);
            }
            // optString stores each value in text form, so a JSON value 1 becomes the header value
            // "1".
            Iterator<String> iterator = mHeaderItem.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = mHeaderItem.optString(key);
                mBrowser.headers.setHeader(key, value);
            }
            mBrowser.currentUrl = mUrl;
            // When headers are off, an empty map is sent, even though the header items were still
            // written into mBrowser.headers above.
            mBrowser.loadUrl(mUrl, mShowHeaders ? mBrowser.headers : new HashMap<>());
        } else {
            // Without header items, loadPage applies the header and viewport flags itself.
            webView.loadPage(url, showHeaders, useWideViewPort);
        }
    }

    @Override
    public void onNegative(int dialogTag, Object value) {
        switch (dialogTag) {
            case 2:
                try {
                    activity.onBackPressed();
                } catch (Exception ignored) {
                }
                break;
        }
    }

    @Override
    public void onPositive(int dialogTag, Object value) {
        switch (dialogTag) {
            // Tag 729 reloads the current URL with the stored flags and re-applies the toolbar.
            case 729:
                webView.loadPage(url, showHeaders, useWideViewPort);
                updateToolbar();
                break;
        }
    }

}

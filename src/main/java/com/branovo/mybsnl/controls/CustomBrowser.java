/*
 * Wraps a WebView that loads pages with a signed set of app headers, routes deep links and
 * non-HTTP schemes back to a BrowserFragment redirect, and reports main-page load failures and
 * recoveries through WebviewCallbacks. configure must run after setActivity or setmFragment,
 * because it builds the headers from the activity and hands that activity to the JavaScript bridge
 * and the download listener. loadPage and loadUrl record currentUrl, and the error and finish
 * handlers compare against it to decide whether a reported page is the one the caller asked for.
 * The pageOk flag is shared by those handlers: an error clears it and shows about:blank, and the
 * next clean finish of the same URL sets it again and calls onSuccess.
 */
package com.branovo.mybsnl.controls;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import app.ui.BaseActivity;

import app.callbacks.DialogCallback;
import callbacks.WebviewCallbacks;

import app.core.HeaderMap;
import app.core.HeaderProvider;
import app.core.JsBridge;
import app.core.PrefsStore;
import app.core.StringResolver;

import app.dialogs.MessageDialogFragment;

import util.ResultLogger;

import app.ui2.ConsumeLongClickListener;

import app.util.InvoiceDownloader;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.BrowserFragment;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A webview that has been customized.
 */
public class CustomBrowser extends WebView implements DialogCallback{

	public static final int NO_FLAGS = 0;
	public BaseActivity activity;
	public Fragment fragment;
	public SslErrorHandler sslHandler;
	/**
	 * URL last passed to loadPage or loadUrl; the error and finish handlers compare it, trimmed
	 * and ignoring case, against the reported URL with one trailing slash removed.
	 */
	public String currentUrl = "";
	/**
	 * Built once in configure; stripAuthorization edits this map in place, so once Authorization
	 * is removed for a non-API URL it stays removed for every later load.
	 */
	public HeaderMap headers;
	/**
	 * Set by loadPage; when false, followed links reload with an empty header map and
	 * onPageStarted skips pushing headers into the page.
	 */
	public boolean headersEnabled = true;
	public DialogCallback dialogCallback;
	public ProgressBar progressBar;

	public WebviewCallbacks webviewCallbacks;
	public BrowserRedirect redirect;
	/**
	 * False from a counted main-page error until the next successful finish of currentUrl; it
	 * starts true, so an ERROR_UNKNOWN arriving while the page is still ok is ignored.
	 */
	public boolean pageOk = true;
	/**
	 * Incremented for each http(s) navigation that BrowserViewClient reloads with headers.
	 */
	public int requestCount = 0;

	public interface BrowserRedirect {
	}


	public CustomBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Configures this webview component.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public final void configure(String gamificationId, String eventId) {
		// Falls back to the fragment's activity when none was set; if the host is not a
		// BaseActivity the cast throws, the catch swallows it and activity stays null.
		try {
			if (activity == null && fragment != null)
				activity = (BaseActivity) fragment.getActivity();
		} catch (Exception e) {
		}
		try{
			measure(100, 100);
			setOnLongClickListener(ConsumeLongClickListener.INSTANCE);
			setVerticalScrollBarEnabled(true);
			setWebViewClient(new BrowserViewClient());
			setWebChromeClient(new BrowserChromeClient());

			setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

			WebSettings s = getSettings();
			s.setJavaScriptEnabled(true);
			s.setDomStorageEnabled(true);
			s.setLoadWithOverviewMode(true);
			s.setUseWideViewPort(true);
			s.setSupportZoom(true);
			s.setBuiltInZoomControls(true);
			s.setDisplayZoomControls(false);

			// File URLs may not reach other files or origins through script, while plain file and
			// content access stay on.
			s.setAllowUniversalAccessFromFileURLs(false);
			s.setAllowFileAccessFromFileURLs(false);
			s.setAllowFileAccess(true);
			s.setMediaPlaybackRequiresUserGesture(false);
			s.setAllowContentAccess(true);
			// Blocks http subresources inside https pages.
			getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			setLayerType(View.LAYER_TYPE_HARDWARE, null);

			// Exposes the bridge to page script as jsInterface; the gamification and event IDs are
			// passed only when at least one of them is non-empty.
			addJavascriptInterface(TextUtils.isEmpty(gamificationId) && TextUtils.isEmpty(eventId) ?
					new JsBridge(activity, this) : new JsBridge(activity, this, gamificationId, eventId), "jsInterface");
			s.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
			try {
				setWebContentsDebuggingEnabled(false);
			}
			catch (Exception e){}
			// Wipes cache, history, form data and cookies, so each configured instance starts
			// without an earlier session.
			clearWebData();
			requestFocus(View.FOCUS_DOWN);

			// Works on a clone of the provider's headers with Content-Type removed, then adds the
			// stored language, falling back to en when the stored value is blank.
			headers = (HeaderMap)HeaderProvider.getInstance().buildHeaders(activity).clone();
			headers.remove("Content-Type");
			String lang = PrefsStore.getInstance(activity).getString("language");
			headers.setHeader("X-IMI-LANGUAGE", lang.trim().length() > 0 ? lang : "en");

			long timestamp = System.currentTimeMillis();
			// The timestamp is fixed here, so every later load reuses the same X-IMI-UID and
			// X-IMI-HASH pair.
			signHeaders(headers, timestamp);

			// Every download the page starts goes to InvoiceDownloader with an empty JSON object;
			// the cast requires activity to be a MyBSNL.
			setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
											long contentLength) {
					new InvoiceDownloader((MyBSNL)activity, new JSONObject()).start(url);
				}
			});
		}
		catch (Exception e){}
	}

	/**
	 * Builds the string childLine$os$version$token&SALT=salt, where childLine is the literal
	 * parent when X-IMI-CHILD-LINENO is blank, and stores its ResultLogger hash as X-IMI-HASH. For
	 * a timestamp of 12345 the UID header is "12345" and the salt comes from that same string, so
	 * the two headers only agree when they are sent together.
	 */
	public final void signHeaders(HeaderMap headers, long timestamp) {

		ResultLogger rl = new ResultLogger();
		String imi_uid = timestamp + "";
		StringBuilder sb = new StringBuilder().
				append(headers.getHeader("X-IMI-CHILD-LINENO").trim().isEmpty() ? "parent" :
						headers.getHeader("X-IMI-CHILD-LINENO")).
				append('$').
				append(headers.getHeader("X-IMI-App-OS")).
				append('$').
				append(headers.getHeader("X-IMI-VERSION")).
				append('$').
				append(headers.getHeader("X-IMI-TOKENID")).
				append("&SALT=").
				append(rl.salt(imi_uid));
		headers.setHeader("X-IMI-HASH", rl.hash(sb.toString()));
		headers.setHeader("X-IMI-UID", imi_uid);
	}

	/**
	 * Loads a page, optionally with the app headers and without the wide viewport.
	 */
	public final void loadPage(String url, boolean withHeaders, boolean wideViewport) {
		// headersEnabled persists after this call, so it also decides which headers go with the
		// links the page later follows.
		headersEnabled = withHeaders;
		// Turning the wide viewport off is one-way: a later call with true does not switch it back
		// on.
		if (!wideViewport) {
			getSettings().setUseWideViewPort(false);
			getSettings().setLoadWithOverviewMode(false);
		}
		if (withHeaders) {
			stripAuthorization(headers, url);
		}
		currentUrl = url;
		// When headers are off, an empty map is passed, so none of the app headers are sent.
		loadUrl(url, withHeaders ? headers : new HashMap());
	}

	@Override
	public final void loadUrl(String url) {
		// Always re-enables headers, and the about:blank loads elsewhere in this class go through
		// here too, so they switch headersEnabled back on and set currentUrl to about:blank.
		headersEnabled = true;
		stripAuthorization(headers, url);
		currentUrl = url;
		loadUrl(url, headers);
	}

	/**
	 * Sets a reference to an activity.
	 * 
	 * @param a
	 *            The activity to use.
	 */
	public void setActivity(BaseActivity a) {
		activity = a;
	}

	public void setmFragment(Fragment f) {
		fragment = f;
	}

	public Fragment getmFragment() {
		return fragment;
	}

	public void setmHideErrorPopups(boolean b) {

	}

	public void setIBrowserRedirect(BrowserRedirect r) {
		redirect = r;
	}

	public void setWebviewCallbacks(WebviewCallbacks callbacks) {
		webviewCallbacks = callbacks;
	}

	@Override
	public void setOverScrollMode(int mode) {
		try {
			super.setOverScrollMode(mode);
		}
		catch (Exception e){
		}
	}
	/**
	 * Handles navigation for this browser: it intercepts deep links and non-HTTP schemes, reloads
	 * http(s) links with the current headers, and turns main-page errors into WebviewCallbacks
	 * calls.
	 */
	public final class BrowserViewClient extends WebViewClient {
		/**
		 * Routes deep links to the fragment and reloads other pages with the app headers.
		 * 
		 * @param view
		 *            The web view to use.
		 * @param url
		 *            The URL to open.
		 * @return Whether the load was handled here.
		 */
		@Override

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A pagename deep link is handed to the fragment only when a redirect is set; for
			// example, a link ending pagename=offers calls handleLink("offers"). Without a
			// redirect it falls through to the checks below.
			if(url.toLowerCase().contains("deeplink?action=page&pagename=")){
				Uri uri = Uri.parse(url);
				if(redirect != null){
					String pageName = uri.getQueryParameter("pagename");
					((BrowserFragment)redirect).handleLink(pageName);
					return true;
				}
			}
			// External deep links are always consumed. The url query parameter opens in another
			// app when one can handle it, otherwise a snackbar reports that no app is installed; a
			// missing parameter throws inside the try and the link is dropped.
			if(url.toLowerCase().contains("deeplink?action=openexternaldeeplink")){
				Uri uri = Uri.parse(url);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri .parse(uri.getQueryParameter("url")));
					if (intent.resolveActivity(activity.getPackageManager()) != null) {
						activity.startActivity(intent);
					} else {
						activity.showTopSnackbar(StringResolver.getInstance().getString(activity, "no_apps_installed", R.string.no_apps_installed));
					}
				}
				catch (Exception e){}
				return true;
			}
			// Every other non-http link is consumed. With a redirect set, whatsapp links open
			// externally and any other scheme sends an empty link name to the fragment; with no
			// redirect nothing happens.
			if (!url.startsWith("http")) {
				if (redirect != null) {
					try {
						if(url.startsWith("whatsapp://")) {
							view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							return true;
						}
					} catch (Exception e) {
					}
					((BrowserFragment) redirect).handleLink("");
				}
				return true;
			}
			// Authorization is stripped first, so it reaches only API URLs. The two-argument
			// loadUrl does not go through this class's override, so headersEnabled keeps its
			// value.
			if (headersEnabled)
				stripAuthorization(headers, url);
			requestCount++;
			view.loadUrl(url, headersEnabled ? headers : new HashMap());
			return false;
		}

		@TargetApi(android.os.Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			if(request.getUrl().toString().toLowerCase().contains("deeplink?action=page&pagename=")){
				Uri uri = request.getUrl();
				if(redirect != null){
					String pageName = uri.getQueryParameter("pagename");
					((BrowserFragment)redirect).handleLink(pageName);
					return true;
				}
			}
			if(request.getUrl().toString().toLowerCase().contains("deeplink?action=openexternaldeeplink")){
				Uri uri = request.getUrl();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri .parse(uri.getQueryParameter("url")));
					if (intent.resolveActivity(activity.getPackageManager()) != null) {
						activity.startActivity(intent);
					} else {
						activity.showTopSnackbar(StringResolver.getInstance().getString(activity, "no_apps_installed", R.string.no_apps_installed));
					}
				}
				catch (Exception e){}
				return true;
			}
			if (!request.getUrl().toString().startsWith("http")) {
				if (redirect != null) {
					try {
						if(request.getUrl().toString().startsWith("whatsapp://")) {
							view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
							return true;
						}
					} catch (Exception e) {
					}
					((BrowserFragment) redirect).handleLink("");
				}
				return true;
			}
			if (headersEnabled)
				stripAuthorization(headers, request.getUrl().toString());
			requestCount++;
			view.loadUrl(request.getUrl().toString(), headersEnabled ? headers : new HashMap());
			return false;
		}

		@TargetApi(android.os.Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// When callbacks are set, only a main-frame error for currentUrl counts: ERROR_UNKNOWN
			// is ignored while pageOk is true, and any other error clears pageOk, calls onError
			// and blanks the view. Errors for other URLs are swallowed instead of reaching the
			// superclass.
			try {
				if(progressBar != null)
					progressBar.setVisibility(GONE);
				if(webviewCallbacks != null){
					if(!view.getUrl().equalsIgnoreCase("about:blank")){
						if(request.isForMainFrame() && currentUrl.trim().equalsIgnoreCase(view.getUrl().endsWith("/") ? view.getUrl().substring(0, view.getUrl().length() - 1) : view.getUrl())){
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pageOk && error.getErrorCode() == ERROR_UNKNOWN)
								return;
							pageOk = false;
							webviewCallbacks.onError();
							view.loadUrl("about:blank");
						}
					}
					return;
				}
			}
			catch (Exception e){ }
			// Reached only when no callbacks are set or when a step above threw.
			super.onReceivedError(view, request, error);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

			if(webviewCallbacks != null)
				return;

			if(!view.getUrl().equalsIgnoreCase("about:blank")) {
				sslHandler = handler;
				int code = error.getPrimaryError();
				String msg;
				switch (code) {
					case SslError.SSL_DATE_INVALID:
						msg = "Certificate date is not valid.";
						break;
					case SslError.SSL_EXPIRED:
						msg = "Certificate has expired.";
						break;
					case SslError.SSL_IDMISMATCH:
						msg = "Certificate ID is mismatched.";
						break;
					case SslError.SSL_NOTYETVALID:
						msg = "Certificate is not yet valid.";
						break;
					case SslError.SSL_UNTRUSTED:
						msg = "Certificate is untrusted.";
						break;
					default:
						msg = "Certificate error.";
						break;
				}
				if (activity != null && !activity.isFinishing()) {
					FragmentActivity host = activity;
					String positive = StringResolver.getInstance().getString(activity, "_continue", R.string._continue);
					String negative = StringResolver.getInstance().getString(activity, "goback", R.string.goback);
					// asks the user whether to continue; the answer comes back with request id 2
					try {
						Bundle args = new Bundle();
						args.putInt("drawableId", R.drawable.ic_warning);
						args.putString("title", "");
						args.putString("message", msg);
						args.putInt("requestId", 2);
						args.putString("positiveBut", positive);
						args.putString("negativeBut", negative);
						MessageDialogFragment dialog = new MessageDialogFragment();
						dialog.setArguments(args);
						dialog.callback = CustomBrowser.this;
						dialog.data = null;
						dialog.show(host.getSupportFragmentManager(), MessageDialogFragment.class.getName());
					} catch (Exception e) {
					}
				}
			}
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
									String failingUrl) {
			// Legacy overload that applies the same rules to failingUrl; it has no main-frame
			// flag, so any failing URL equal to currentUrl counts.
			try {
				if(progressBar != null)
					progressBar.setVisibility(GONE);
				if(webviewCallbacks != null){
					if(!failingUrl.equalsIgnoreCase("about:blank")){
						if(currentUrl.trim().equalsIgnoreCase(failingUrl.endsWith("/") ? failingUrl.substring(0, failingUrl.length() - 1) : failingUrl)){
							if(pageOk && errorCode == ERROR_UNKNOWN)
								return;
							pageOk = false;
							webviewCallbacks.onError();
							view.loadUrl("about:blank");
						}
					}
					return;
				}
			}
			catch (Exception e){}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Pushes the current headers into the page as a JSON argument to its getheaders
			// function, only when headers are on and the new URL has the same host as currentUrl;
			// the script's result is ignored.
			super.onPageStarted(view, url, favicon);
			if (!headersEnabled || !isSameHost(url, currentUrl))
				return;
			JSONObject jo = new JSONObject();
			// A key that fails to read or put is skipped on its own, so one bad entry does not
			// stop the rest.
			for (Enumeration e = headers.keys(); e.hasMoreElements();)
			{
				try{
					String key = (String) e.nextElement();
					jo.put(key, headers.getHeader(key));
				}catch (Exception ex){}
			}
			evaluateJavascript("javascript:getheaders("+ jo +")", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
				}
			});
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// After an error, the next finish of currentUrl (trailing slash ignored) restores
			// pageOk and calls onSuccess, so each error is followed by at most one onSuccess.
			super.onPageFinished(view, url);
			if(webviewCallbacks != null && !url.equalsIgnoreCase("about:blank")){
				if(!pageOk && currentUrl.trim().equalsIgnoreCase(url.endsWith("/") ? url.substring(0, url.length() - 1) : url)){
					pageOk = true;
					webviewCallbacks.onSuccess();
				}
			}
		}
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.privateImeOptions = "BobbleBuggyEditText";
		return super.onCreateInputConnection(outAttrs);
	}

	/**
	 * Drives the progress bar, turns certain page alerts into fragment links, hides console output
	 * and replaces the default video poster.
	 */
	public final class BrowserChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar shows from 1 percent and hides at 95, before the page reports 100; at 0 its
			// visibility is left unchanged.
			if(progressBar != null){
				if(newProgress >= 1)
					progressBar.setVisibility(VISIBLE);
				if(newProgress >= 95)
					progressBar.setVisibility(GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			try{
				// Alerts whose trimmed, lowercased text contains payment, success or fail are
				// confirmed without a dialog and reported to the fragment as onjsalert. For
				// example, "Payment Failed" matches, while "Done" gets the default dialog.
				if(redirect != null && message != null && 
						(message.trim().toLowerCase().contains("payment") || 
								message.trim().toLowerCase().contains("success") || 
									message.trim().toLowerCase().contains("fail") )){
					((BrowserFragment)redirect).handleLink("onjsalert");
					result.confirm();
					return true;
				}
			}catch(Exception ex){}
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Returning true marks every console message as handled, so none reach the default
			// log.
			return true;
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// Uses a blank 50 by 50 ARGB bitmap in place of the default poster.
			return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		}
	}

	/**
	 * Removes the Authorization header unless the URL belongs to the app's API.
	 */
	public static void stripAuthorization(Map<String, String> map, String url) {

		// Only non-empty maps are touched. A null or empty URL, or the literal text null, leaves
		// Authorization in place; any other URL outside the API path removes it.
		if (map != null && map.size() > 0) {
			if (url == null || url.isEmpty() || url.equalsIgnoreCase("null")) {
				// no URL to check
			} else if (!isApiUrl(url)) {
				map.remove("Authorization");
			}
		}

	}

	private static boolean isApiUrl(String url) {
		// Matches the fixed API host ignoring case, with a path that starts with /api/v2/ in any
		// case; for example, /API/V2/bill matches and /api/v1/bill does not.
		Uri uri = Uri.parse(url.trim());
		String host = uri.getHost();
		String path = uri.getPath();
		return "portal.operator.example".equalsIgnoreCase(host) && path != null
				&& path.toLowerCase().startsWith("/api/v2/");
	}

	private static boolean isSameHost(String a, String b) {
		if (a == null || b == null)
			return false;
		// Two URLs that both have no host give null, which counts as different hosts.
		String h1 = Uri.parse(a.trim()).getHost();
		String h2 = Uri.parse(b.trim()).getHost();
		return h1 != null && h1.equalsIgnoreCase(h2);
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}


	@Override
	public void onPositive(int requestId, Object data) {
		if(requestId == 2){
			try {
				sslHandler.proceed();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onNegative(int requestId, Object data) {
		// Declining goes back in the page history when possible; otherwise the answer is passed on
		// to the outer dialog callback, if one is set.
		if(requestId == 2){
			try {
				if(canGoBack()) goBack();
				else if(dialogCallback != null){
					dialogCallback.onNegative(requestId, data);
				}
			} catch (Exception e) {
			}
		}
	}

	public void setDialogCallback(DialogCallback dialogCallback) {
		this.dialogCallback = dialogCallback;
	}

	/**
	 * Resets the view to about:blank and clears form data, the cache including disk files,
	 * history, all cookies, find-in-page matches and stored SSL choices. CookieManager is shared
	 * across the app, so cookies held for other WebViews are cleared as well.
	 */
	public final void clearWebData() {

		try {
			CustomBrowser webView = this;
			// Goes through the loadUrl override; when called from configure, headers is still
			// unset here, so stripAuthorization does nothing.
			webView.loadUrl("about:blank");
			webView.clearFormData();
			webView.clearCache(true);
			webView.clearHistory();
			CookieSyncManager cookieSyncMngr = null;
			CookieManager cookieManager = null;
			Activity activity = this.activity;
			try {

				// API 22 and up remove cookies without a callback and then flush; older versions
				// need CookieSyncManager started around the removal and synced afterwards.
				if (Build.VERSION.SDK_INT >= 22) {
					CookieManager.getInstance().removeAllCookies(null);
					CookieManager.getInstance().flush();
				} else {
					cookieSyncMngr = CookieSyncManager.createInstance(activity);
					cookieSyncMngr.startSync();
					cookieManager = CookieManager.getInstance();
					cookieManager.removeAllCookie();
					cookieManager.removeSessionCookie();
					cookieSyncMngr.stopSync();
					cookieSyncMngr.sync();
				}
			} catch (Exception e) {
			}
			webView.clearMatches();
			webView.clearSslPreferences();

		} catch (Exception e0) {
		}


	}

}

/*
 * Builds and keeps one shared map of HTTP request headers describing the device, app version and
 * session token. The first call to buildHeaders fills the whole map. Later calls reuse it,
 * refilling User-Agent only when it is empty and refreshing the token header every time. The same
 * map object is returned each time, so changes made by any caller are seen by all.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class HeaderProvider {
    public HeaderMap headers = null;

    public static HeaderProvider instance = null;

    public static HeaderProvider getInstance() {
        if (instance == null) {
            instance = new HeaderProvider();
        }
        return instance;
    }

    public HeaderProvider() {}

    public final HeaderMap buildHeaders(Context context) {
        // Only a null or empty map takes the full build path. A non-empty map is never rebuilt,
        // even if an exception cut the first build short.
        if (headers == null || headers.size() <= 0) {
            headers = new HeaderMap();
            try {
                headers.put("Authorization", "YOUR_AUTHORIZATION_TOKEN");
                // Concatenating with "" turns a null preference into the text null rather than
                // throwing.
                headers.put("User-Agent", "" + PrefsStore.getInstance(context).getString("User-Agent"));
                headers.put("X-IMI-APP-OEM", "" + Build.MANUFACTURER);
                headers.put("X-IMI-APP-MODEL", "" + Build.MODEL);
                headers.put("X-IMI-APP-OS", "Android");
                headers.put("X-IMI-APP-OSVERSION", "" + Build.VERSION.RELEASE);
                headers.put("X-IMI-VERSION", "" + getAppVersion(context));

                PackageManager packageManager = context.getPackageManager();
                long versionCode = 0L;
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    // getLongVersionCode exists only from API 28, so older devices read the int
                    // versionCode. Any failure leaves the code at 0.
                    versionCode = Build.VERSION.SDK_INT < 28 ? packageInfo.versionCode : packageInfo.getLongVersionCode();
                } catch (Exception ex) { }
                headers.put("X-IMI-VERSIONCODE", "" + versionCode + "");

                headers.put("X-IMI-CHANNEL", "SELFCARE");

                addTokenHeader(context);

            } catch (Exception ex) { }

        } else {
            // An empty User-Agent is looked up again on every call until the preference yields
            // text.
            if (headers.get("User-Agent").length() == 0) {
                headers.put("User-Agent", "" + PrefsStore.getInstance(context).getString("User-Agent"));
            }
            addTokenHeader(context);
        }

        return headers;
    }

    public final String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version rather than an error. A null versionName
            // would appear as null once the caller concatenates it.
            return "";
        }
    }

    public final void addTokenHeader(Context context) {
        String tokenid = PrefsStore.getInstance(context).getString("tokenid");
        // Without a stored token the header gets the current epoch milliseconds, so it changes on
        // every call until a token is saved. This relies on getString returning non-null.
        if (tokenid.length() == 0) {
            tokenid = "" + System.currentTimeMillis();
        }
        headers.put("X-IMI-TOKENID", tokenid);
    }

}

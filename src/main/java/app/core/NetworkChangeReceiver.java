/*
 * Classifies the active connection on each connectivity broadcast as wifi, 2g, 3g, 4g, unknown or
 * none, and keeps the last value in ConnectionState. When the class changes and the splash
 * screen's retry count is not 0, it resets that count and restarts the fetch unless the device is
 * offline.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.branovo.mybsnl.activities.SplashActivity;

import java.util.Locale;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    public final ConnectionState state;

    public NetworkChangeReceiver(ConnectionState state) {
        this.state = state;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the sticky broadcast replayed at registration, so only changes after registering
        // count.
        if (!isInitialStickyBroadcast()) {
            String type = "";
            NetworkInfo networkInfo = state.connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                type = networkInfo.getTypeName();
                if (type.toLowerCase(Locale.ENGLISH).equalsIgnoreCase("wifi")) {
                    type = "wifi";
                } else if (type.toLowerCase(Locale.ENGLISH).equalsIgnoreCase("mobile")) {
                    String mobileType = networkInfo.getSubtypeName();
                    // Subtype names are matched exactly after lowercasing, except that any name
                    // starting with cdma counts as 3g; for example "HSPA+" is 4g while "HSPA" is
                    // 3g, and an unlisted name is unknown.
                    if (mobileType.toLowerCase(Locale.ENGLISH).equalsIgnoreCase("gsm") ||
                            mobileType.toLowerCase(Locale.ENGLISH).equals("gprs") ||
                            mobileType.toLowerCase(Locale.ENGLISH).equals("edge")) {
                        type = "2g";
                    } else if (mobileType.toLowerCase(Locale.ENGLISH).startsWith("cdma") ||
                            mobileType.toLowerCase(Locale.ENGLISH).equals("umts") ||
                            mobileType.toLowerCase(Locale.ENGLISH).equals("1xrtt") ||
                            mobileType.toLowerCase(Locale.ENGLISH).equals("ehrpd") ||
                            mobileType.toLowerCase(Locale.ENGLISH).equals("hsupa") ||
                            mobileType.toLowerCase(Locale.ENGLISH).equals("hsdpa") ||
                            mobileType.toLowerCase(Locale.ENGLISH).equals("hspa")) {
                        type = "3g";
                    } else if (mobileType.toLowerCase(Locale.ENGLISH).equals("lte") ||
                            mobileType.toLowerCase(Locale.ENGLISH).equals("umb") ||
                            mobileType.toLowerCase(Locale.ENGLISH).equals("hspa+")) {
                        type = "4g";
                    } else {
                        type = "unknown";
                    }
                } else {
                    type = "unknown";
                }
            } else {
                type = "none";
            }
            if (!type.equals(state.networkType)) {
                // The listener must be a SplashActivity; any other type throws here.
                SplashActivity updateNotify = (SplashActivity) state.listener;
                // With a count of 0, only the stored type changes.
                if (updateNotify.retryCount != 0) {
                    updateNotify.retryCount = 1;
                    if (!type.equalsIgnoreCase("none")) {
                        updateNotify.startFetch();
                    }
                }
                // Stored even for none, so going offline and then reconnecting counts as a change
                // and triggers the fetch.
                state.networkType = type;
            }
        }
    }

}

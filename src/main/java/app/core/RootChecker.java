/*
 * Holds lists of paths and package names that mark a rooted device, plus a check for whether any
 * listed package is installed. The path lists are data only; the check reads packages alone. The
 * arrays must be wrapped in an ArrayList before they are passed in.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/** Signs of a rooted device that BaseActivity checks before any screen opens. */
public final class RootChecker {
    /** Folders where a busybox (or su) binary is found on rooted devices. */
    public static final String[] BINARY_PATHS = {"/data/local/", "/data/local/bin/", "/data/local/xbin/",
            "/sbin/", "/su/bin/", "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/",
            "/system/sd/xbin/", "/system/usr/we-need-root/", "/system/xbin/"};
    /** Root-manager apps. */
    public static final String[] KNOWN_PACKAGES = {"com.noshufou.android.su", "com.noshufou.android.su.elite",
            "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.thirdparty.superuser",
            "com.yellowes.su", "com.topjohnwu.magisk"};
    /** Apps that hide root or hook the system. */
    public static final String[] EXTRA_PACKAGES = {"com.devadvance.rootcloak", "com.devadvance.rootcloakplus",
            "de.robv.android.xposed.installer", "com.saurik.substrate", "com.zachspong.temprootremovejb",
            "com.amphoras.hidemyroot", "com.amphoras.hidemyrootadfree", "com.formyhm.hiderootPremium",
            "com.formyhm.hideroot"};

    /**
     * Private constructor; only the static members are used.
     */
    private RootChecker() {
    }

    /**
     * Stops at the first installed name; an empty list returns false.
     */
    public static boolean isAnyPackageInstalled(ArrayList<String> packages, Context context) {
        PackageManager pm = context.getPackageManager();
        for (String name : packages) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which moves the loop to the next name.
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}

/*
 * Builds one lookup table that maps short keys to full web-service URLs and hands it out through a
 * lazily created shared instance. The constructor resolves the base "domain" and the standalone
 * "gettoken" URL through setting(), which checks a system property, then api.properties on the
 * class path, then a built-in default. Every other entry is that resolved domain with a relative
 * path appended. Callers read URLs with getEndpoint, which yields an empty string for any key the
 * table does not hold.
 */
package app.core;

import java.io.InputStream;
import java.util.Properties;

public final class ApiEndpoints {

    /**
     * Filled once by the constructor and never cleared. It is public, so a caller can also add or
     * replace keys after construction.
     */
    public Properties endpoints = null;

    /**
     * Public and assignable, so code that sets it directly replaces what getInstance returns from
     * then on.
     */
    public static ApiEndpoints instance;

    /**
     * The first call builds the instance, which reads settings and fills the whole table. Every
     * later call returns that same object.
     */
    public static ApiEndpoints getInstance() {
        if (instance == null) {
            instance = new ApiEndpoints();
        }
        return instance;
    }

    /**
     * Each entry after domain is built by reading domain back out of the table, so domain must
     * stay the first property set; without it, getEndpoint would give an empty string and every
     * URL would be just its relative path. An exception anywhere in the body is swallowed. The
     * table then holds only the keys set before the failure, and the later keys read as empty
     * strings.
     */
    public ApiEndpoints() {
        try {
            endpoints = new Properties();
            endpoints.setProperty("domain", setting("domain", "https://portal.example/api/v2/"));
            endpoints.setProperty("addlog", getEndpoint("domain") + "userjourney/addlog");
            // Unlike its neighbours this is a complete URL of its own, resolved separately and not
            // tied to domain. gettokensec below is the domain-based counterpart.
            endpoints.setProperty("gettoken", setting("gettoken", "http://he-portal.example/api/v2/token/get"));
            endpoints.setProperty("gettokensec", getEndpoint("domain") + "token/get");
            endpoints.setProperty("getvalue", getEndpoint("domain") + "settings/getvalue");
            endpoints.setProperty("sendotp", getEndpoint("domain") + "otp/send");
            endpoints.setProperty("validateotp", getEndpoint("domain") + "otp/validate");
            endpoints.setProperty("login", getEndpoint("domain") + "profile/login");
            endpoints.setProperty("register", getEndpoint("domain") + "profile/register");
            endpoints.setProperty("linkaccount", getEndpoint("domain") + "profile/link");
            endpoints.setProperty("setpassword", getEndpoint("domain") + "profile/setpassword");
            endpoints.setProperty("packagecategories", getEndpoint("domain") + "packages/categories");
            endpoints.setProperty("packageslist", getEndpoint("domain") + "packages/list");
            endpoints.setProperty("infoaccount", getEndpoint("domain") + "account/info");
            endpoints.setProperty("updateaccount", getEndpoint("domain") + "account/update");
            endpoints.setProperty("deleteaccount", getEndpoint("domain") + "account/delete");
            endpoints.setProperty("addaccount", getEndpoint("domain") + "account/add");
            endpoints.setProperty("templatejson", getEndpoint("domain") + "template/json");
            endpoints.setProperty("apprating", getEndpoint("domain") + "app/rating");
            endpoints.setProperty("notificationlist", getEndpoint("domain") + "notifications/list");
            endpoints.setProperty("notificationupdate", getEndpoint("domain") + "notifications/update");
            endpoints.setProperty("notificationdelete", getEndpoint("domain") + "notifications/delete");
            endpoints.setProperty("notificationsdeleteall", getEndpoint("domain") + "notifications/deleteall");
            endpoints.setProperty("updatetoken", getEndpoint("domain") + "notifications/updatetoken");
            endpoints.setProperty("getprofile", getEndpoint("domain") + "profile/get");
            endpoints.setProperty("updateprofile", getEndpoint("domain") + "profile/update");
            endpoints.setProperty("verifyemail", getEndpoint("domain") + "profile/verifyemail");
            endpoints.setProperty("uploadprofileimage", getEndpoint("domain") + "profile/uploadphoto");
            endpoints.setProperty("getmodules", getEndpoint("domain") + "pages/getmodules");
            endpoints.setProperty("getdashboard", getEndpoint("domain") + "dashboard/get/v2");
            endpoints.setProperty("logout", getEndpoint("domain") + "profile/logout");
            endpoints.setProperty("notificationsettings", getEndpoint("domain") + "settings/notification");
            endpoints.setProperty("packagesearch", getEndpoint("domain") + "packages/search");
            endpoints.setProperty("getrecommendations", getEndpoint("domain") + "packages/getrecommendations");
            endpoints.setProperty("payment", getEndpoint("domain") + "payment/payment/v2");
            endpoints.setProperty("eligibilitycheck", getEndpoint("domain") + "packages/eligibilitypromo");
            endpoints.setProperty("transactionhistory", getEndpoint("domain") + "transaction/history");
            endpoints.setProperty("transactiongetbyid", getEndpoint("domain") + "transaction/getbyid");
            endpoints.setProperty("getspecialoffers", getEndpoint("domain") + "packages/special");
            endpoints.setProperty("getdetails", getEndpoint("domain") + "packages/getdetails");
            endpoints.setProperty("inquirybill", getEndpoint("domain") + "payment/inquirybill");
            endpoints.setProperty("downloadbill", getEndpoint("domain") + "postpaid/downloadbill");
            endpoints.setProperty("notificationstatus", getEndpoint("domain") + "notifications/list/v2");
            endpoints.setProperty("subscriberinfo", getEndpoint("domain") + "profile/subscriberinfo");
            endpoints.setProperty("topbanners", getEndpoint("domain") + "banners/top");
            endpoints.setProperty("multirechargequeue", getEndpoint("domain") + "multirecharge/queue");
            endpoints.setProperty("multirechargeactivate", getEndpoint("domain") + "multirecharge/activate");
            endpoints.setProperty("bannerRedirect", getEndpoint("domain") + "banners/getredirecturl");
            endpoints.setProperty("prepaidvalidation", getEndpoint("domain") + "balancetransfer/prepaidvalidation");
            endpoints.setProperty("prepaidBt", getEndpoint("domain") + "balancetransfer/prepaid");
            endpoints.setProperty("inapp", getEndpoint("domain") + "notifications/inapp/v2");

            // APIs for the game
            endpoints.setProperty("getwheeldesign", getEndpoint("domain") + "gamification/wheeldesign");
            endpoints.setProperty("getoffer", getEndpoint("domain") + "gamification/offer");
            endpoints.setProperty("myrewards", getEndpoint("domain") + "gamification/myrewards");
            endpoints.setProperty("updatestatus", getEndpoint("domain") + "gamification/updatestatus");

            //for Upgrade Plan
            endpoints.setProperty("checkeligibility", getEndpoint("domain") + "planupgrade/checkeligibility");
            endpoints.setProperty("postpaidplans", getEndpoint("domain") + "packages/postpaidplans");
            endpoints.setProperty("planupgrade", getEndpoint("domain") + "postpaid/planupgrade");

            // ============= Feedback =================
            endpoints.setProperty("contest", getEndpoint("domain") + "template/contest");
            endpoints.setProperty("contest_feedback", getEndpoint("domain") + "feedback/insertdata");

            endpoints.setProperty("purchaseaddon", getEndpoint("domain") + "packages/purchaseaddon");

            endpoints.setProperty("gamificationpreview", getEndpoint("domain") + "gamification/preview");

            // ============= Gamification =================

            endpoints.setProperty("gettopuprewards", getEndpoint("domain") + "rewards/gettopuprewards");
            endpoints.setProperty("claimrewards", getEndpoint("domain") + "rewards/claimrewards");
            endpoints.setProperty("getnearbystores", getEndpoint("domain") + "stores/nearby");
            endpoints.setProperty("simnumbers", getEndpoint("domain") + "sim/numbers");

        } catch (Exception ex) {

        }
    }

    /** A setting: the system property of that name, else api.properties on the class path, else the given default. */
    public static String setting(String name, String fallback) {
        // A system property wins even when api.properties exists. A property set to the empty
        // string is non-null, so it skips the file entirely and falls through to the fallback at
        // the end.
        String value = System.getProperty(name);
        if (value == null) {
            // The resource is opened and parsed anew on every call, so each setting() call rereads
            // the file. Any failure while opening or loading leaves value null and so yields the
            // fallback.
            try (InputStream in = ApiEndpoints.class.getResourceAsStream("/api.properties")) {
                Properties file = new Properties();
                // When api.properties is absent the stream is null. The empty Properties then
                // makes getProperty return null, which again leads to the fallback.
                if (in != null) {
                    file.load(in);
                }
                value = file.getProperty(name);
            } catch (Exception e) {
            }
        }
        // Both null and empty count as unset, so a file entry such as domain= with nothing after
        // it also gives the default.
        return value == null || value.isEmpty() ? fallback : value;
    }

    /**
     * Returns an empty string instead of null for an absent key, so an unknown key produces an
     * empty URL rather than an exception.
     */
    public final String getEndpoint(String key) {
        return endpoints.getProperty(key, "");
    }

}

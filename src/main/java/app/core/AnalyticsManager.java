/*
 * Sends analytics for screen views and named events to two sinks: Firebase Analytics, only once
 * firebaseEnabled is set true, and a server log through an "addlog" ApiRequest that carries
 * msisdn. One lazily created shared instance holds the flag, msisdn and the Firebase handle, so
 * callers set those fields on it before logging. Each method swallows every exception, so a failed
 * step silently ends that call; the response listeners are empty.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONObject;

import app.callbacks.ResponseListener;
import app.download.ApiRequest;

public final class AnalyticsManager {

    /**
     * Off by default, so only the server log receives events until a caller turns it on.
     */
    public boolean firebaseEnabled = false;
    public String msisdn = "";
    public FirebaseAnalytics firebase = null;
    public static AnalyticsManager instance = null;

    public AnalyticsManager(Context context) {
        try {
            firebase = FirebaseAnalytics.getInstance(context);
        } catch (Exception e) { }
    }

    /**
     * Created on first use with that call's context; later calls return the same object and ignore
     * their context.
     */
    public static AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager(context);
        }
        return instance;
    }

    public void logScreenView(Activity activity, String screen) {
        try {
            // The class matches '(', space and every character from ')' to '.', so each run of
            // them becomes one underscore: "Bill Pay (New)" gives "Bill_Pay_New_".
            screen = screen.replaceAll("[()-. ]+", "_");
            if (firebaseEnabled) {
                Bundle bundle = new Bundle();
                bundle.putString("name", screen);
                firebase.logEvent("screen_view", bundle);
            }
            JSONObject params = new JSONObject();
            params.put("screen_name", screen);
            sendServerEvent(activity, "screenview", params);
        } catch (Exception e) { }
    }

    public void logEvent(Context context, String event, JSONObject parameters) {
        try {
            event = event.replaceAll("[()-. ]+", "_");
            if (firebaseEnabled) {
                Bundle bundle = new Bundle();
                // Every parameter is copied into the bundle as a string, while the server gets the
                // JSON object itself.
                Iterator<String> iterator = parameters.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    bundle.putString(key, parameters.getString(key));
                }
                firebase.logEvent(event, bundle);
            }
            sendServerEvent(context, event, parameters);
        } catch (Exception e) { }
    }

    public void sendMobileEvent(Context context, String name, JSONObject attributes) {
        try {
            JSONObject json = new JSONObject();
            json.put("event_name", name);
            json.put("event_attributes", attributes);
            // This writes into the caller's own attributes object, so the mobileNumber key stays
            // on it after the call.
            attributes.put("mobileNumber", msisdn);
            ApiRequest request = new ApiRequest(context, new MobileEventCallback());
            request.showLoader = false;
            request.execute(1, "addlog", json.toString());
        } catch (Exception e) { }
    }

    public void sendServerEvent(Context context, String event, JSONObject attrValue) {
        try {
            JSONObject json = new JSONObject();
            json.put("event_name", event);
            json.put("event_attributes", attrValue);
            // Unlike sendMobileEvent, the number goes at the top level as msisdn rather than
            // inside the attributes.
            json.put("msisdn", msisdn);
            ApiRequest request = new ApiRequest(context, new ServerEventCallback());
            request.showLoader = false;
            request.execute(1, "addlog", json.toString());
        } catch (Exception e) { }
    }

    public static final class MobileEventCallback implements ResponseListener {

        @Override
        public void onResponse(int status, Object body) { }

        @Override
        public void onError(int event, String body, int errorCode) { }
    }

    public static final class ServerEventCallback implements ResponseListener {

        @Override
        public void onResponse(int status, Object body) { }

        @Override
        public void onError(int event, String body, int errorCode) { }
    }
}

package com.branovo.mybsnl.activities;

import android.os.Bundle;

import app.callbacks.FragmentCallback;
import app.ui.BaseActivity;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

/**
 * Passes the launching intent to the FirebaseDynamicLinks instance, and continues in
 * FragmentCallback with code 10.
 */
public class FirebaseDeeplinking extends BaseActivity {
    public static final int zeroValue;
    static {
        zeroValue = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Class<FirebaseDynamicLinks> linksClass = FirebaseDynamicLinks.class;
            FirebaseDynamicLinks dynamicLinks;
            // Looks up the instance while holding the class lock
            synchronized (linksClass) {
                synchronized (linksClass) {
                    dynamicLinks = FirebaseDynamicLinks.getInstance();
                }
            }

            // Any exception during lookup or dispatch is swallowed, and the activity stays open.
            dynamicLinks.getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new FragmentCallback(this, 10))
                    .addOnFailureListener(this, e -> finish());

        } catch (Exception e) {
        }
    }
}

package com.branovo.mybsnl.activities;

import android.os.Bundle;

import app.callbacks.FragmentCallback;
import app.ui.BaseActivity;

/**
 * Passes the launching intent to the gb.a_2 instance of the default ma.d_2, and continues in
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
            Class<gb.a_2> linksClass = gb.a_2.class;
            gb.a_2 dynamicLinks;
            // Looks up the instance from the default app while holding the class lock
            synchronized (linksClass) {
                ma.d_2 app = ma.d_2.c();
                synchronized (linksClass) {
                    dynamicLinks = app.b(linksClass);
                }
            }

            // Any exception during lookup or dispatch is swallowed, and the activity stays open.
            dynamicLinks.a(getIntent())
                    .e(this, new FragmentCallback(this, 10))
                    .b(this);

        } catch (Exception e) {
        }
    }
}

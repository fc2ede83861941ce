/*
 * Trampoline activity that forwards an incoming link or push intent and then closes itself. It
 * goes to MyBSNL when that screen is up, else to LoginActivity if that screen is resumed, else to
 * SplashActivity.
 */
package com.branovo.mybsnl.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.branovo.mybsnl.BSNLApp;

public class Deeplinking extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent resumedIntent = getIntent();
        if (resumedIntent == null)
            return;
        Class<?> activityClass;
        // The cast requires the application object to be a BSNLApp; otherwise it throws
        // ClassCastException.
        if (((BSNLApp)getApplicationContext()).myBsnlVisible){
            activityClass = MyBSNL.class;
        }else {
            activityClass = LoginActivity.resumed ? LoginActivity.class : SplashActivity.class;
        }
        launchActivity(resumedIntent,activityClass);
    }

    public final void launchActivity(Intent resumedIntent, Class<?> loginClass) {
        try {
            Intent loginIntent = new Intent(this, loginClass);
            // The link URI is passed on in string form under promocontent, and the data extra,
            // which may be null, is passed as pushdata.
            if (resumedIntent.getData() != null)
                loginIntent.putExtra("promocontent", ""+resumedIntent.getData());
            loginIntent.putExtra("pushdata", resumedIntent.getStringExtra("data"));
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // With CLEAR_TOP and SINGLE_TOP, an existing target in the task has the screens above
            // it removed and receives this intent through onNewIntent instead of a new instance
            // being created.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(loginIntent);
            finish();
        } catch (Exception e) {
        }
    }
}

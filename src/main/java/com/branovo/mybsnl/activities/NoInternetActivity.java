/*
 * Blocking screen shown while the device is offline. Its "try again" button closes it only when
 * isOnline reports an active, connected network. A connectivity-change receiver is registered in
 * onCreate and unregistered in onDestroy, so the two must stay paired.
 */
package com.branovo.mybsnl.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.solletor.bsnl.selfcare.R;

import app.ui.BaseActivity;

public class NoInternetActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_CODE = 0;
    public ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Connectivity is re-checked here; the result is not acted on.
            isOnline();
        }
    }

    /**
     * Returns false when the connectivity service is missing, there is no active network, or the
     * active network is not connected, and true otherwise.
     */
    public final boolean isOnline() {
        NetworkInfo activeNetworkInfo;
        boolean connected = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null || (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) == null || !activeNetworkInfo.isConnected()) {
            connected = false;
        }
        return connected;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnTryAgain) {
            // While offline, the tap does nothing and the screen stays open.
            if (isOnline()) {
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        findViewById(R.id.btnTryAgain).setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered for the CONNECTIVITY_CHANGE broadcast action for the life of the activity;
        // onDestroy undoes this.
        registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }
}

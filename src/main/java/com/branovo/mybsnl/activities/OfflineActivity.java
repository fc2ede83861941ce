/*
 * Maintenance screen that shows the "offlinemsg" and "offlinetimer" intent extras as its
 * description and time, and closes when OK is tapped. A missing or empty extra leaves the text
 * from the layout in place.
 */
package com.branovo.mybsnl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solletor.bsnl.selfcare.R;

import app.ui.BaseActivity;

public class OfflineActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Only btnOk is registered with this listener, so any click here means OK and closes the
        // screen.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        findViewById(R.id.btnOk).setOnClickListener(this);
        trackScreen("Offline screen");
        TextView messageView = findViewById(R.id.tvOfflineDescription);
        TextView timeView = findViewById(R.id.tvMantainanceTime);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("offlinemsg")) {
                String msg = intent.getStringExtra("offlinemsg");
                // Empty strings are skipped as well as missing extras, so the layout's default
                // description is never blanked.
                if (!TextUtils.isEmpty(msg)) {
                    messageView.setText(msg);
                }
            }
            if (intent.hasExtra("offlinetimer")) {
                String offlineTimer = intent.getStringExtra("offlinetimer");
                if (!TextUtils.isEmpty(offlineTimer)) {
                    timeView.setText(offlineTimer);
                }
            }
        }
    }
}

/*
 * Reverse-geocodes the location passed in the work intent and reports the result to a
 * ResultReceiver passed in the same intent. onHandleWork stores the receiver in a field and asks
 * Geocoder for at most one address. deliverAddresses joins that address's lines, and sendResult
 * puts address, location and message into a Bundle, using code 0 for success and 1 for failure.
 */
package com.branovo.mybsnl.services;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends JobIntentService {
    /**
     * Set at the start of each work item; while it is null, sendResult builds the bundle but sends
     * nothing.
     */
    public ResultReceiver resultReceiver = null;

    /**
     * Looks up the address of the "location" extra and sends it to the "receiver" extra.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        resultReceiver = intent.getParcelableExtra("receiver");
        Location location = intent.getParcelableExtra("location");
        if (location == null) {
            sendResult(1, "No location", "", null);
            return;
        }
        List<Address> addresses = null;
        // Kept when the lookup returns null or an empty list; replaced only when the lookup
        // throws.
        String status = "No address found";
        try {
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (Exception e) {
            status = "Service not available";
        }
        deliverAddresses(addresses, location, status);
    }

    public final void sendResult(int resultCode, String message, String address, Location loc) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("address", address);
            bundle.putParcelable("location", loc);
            bundle.putString("message", message);
            if (this.resultReceiver != null) {
                this.resultReceiver.send(resultCode, bundle);
            }
        } catch (Exception e) {
        }
    }

    public final void deliverAddresses(List<Address> addresses, Location location, String status) {
        if (addresses == null || addresses.isEmpty()) {
            sendResult(1, status, "", location);
        } else {
            Address thisAddress = addresses.get(0);
            List<String> addressLines = new ArrayList<>();
            if (thisAddress != null) {
                if (thisAddress.getMaxAddressLineIndex() > 0) {
                    for (int i = 0; i <= thisAddress.getMaxAddressLineIndex(); i++) {
                        addressLines.add(thisAddress.getAddressLine(i));
                    }
                } else {
                    try {
                        addressLines.add(thisAddress.getAddressLine(0));
                    } catch (Exception e) {}
                }
            }
            // A null first address still reports code 0, with an empty address string.
            sendResult(0, "Success", TextUtils.join(System.getProperty("line.separator"), addressLines), location);
        }
    }
}

// Stand-in for Firebase Dynamic Links, which no registry serves: reads the deep link from the launching intent
// (the "link" parameter of a dynamic link, or the intent's own URI) with no call to a link service.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
    }
}

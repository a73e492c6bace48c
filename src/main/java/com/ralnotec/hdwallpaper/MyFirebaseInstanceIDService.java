/*
 * A Firebase instance-ID service whose onTokenRefresh fetches the new registration token and
 * writes it to the debug log.
 */
package com.ralnotec.hdwallpaper;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService
        extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String recent_token = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + recent_token);
    }
}

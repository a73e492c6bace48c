// Stand-in for Firebase Instance ID (com.google.firebase.iid). The served SDK needs Google Play services
// and a Firebase project, neither of which exists here.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Service told when the instance token is refreshed; subclasses override onTokenRefresh(). */
public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the token changes. Does nothing by default. */
    public void onTokenRefresh() {
    }
}

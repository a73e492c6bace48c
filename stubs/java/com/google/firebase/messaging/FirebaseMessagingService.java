// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging). The served SDK needs Google Play
// services and a Firebase project, neither of which exists here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Service that receives push messages and new tokens; subclasses override the callbacks. */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each incoming message. Does nothing by default. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the registration token changes. Does nothing by default. */
    public void onNewToken(String token) {
    }
}

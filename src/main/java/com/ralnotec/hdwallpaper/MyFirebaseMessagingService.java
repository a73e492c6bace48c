/*
 * Turns the data part of an incoming push message into a system notification. onMessageReceived
 * acts only when the data map has entries. It builds a JSONObject from the map's string form and
 * passes it to handleDataPayload. That method reads title, message and image from a nested "data"
 * object and asks NotificationHelper for a plain or a big-picture notification that opens
 * MainActivity. Any parse or display failure is logged and the message is dropped.
 */
package com.ralnotec.hdwallpaper;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // An empty data map leaves nothing to show, so the message is ignored without logging.
        if (remoteMessage.getData().size() > 0) {
            Log.e("MyFirebaseMsgService", "Data Payload: " + remoteMessage.getData().toString());
            try {
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataPayload(json);
            } catch (Exception e) {
                Log.e("MyFirebaseMsgService", "Exception: " + e.getMessage());
            }
        }

    }


    /**
     * Handling data payload and showing notification
     */
    private void handleDataPayload(JSONObject json) {
        Log.e("MyFirebaseMsgService", "Notification JSON " + json.toString());
        try {
            JSONObject data = json.getJSONObject("data");

            // All three keys are required: getString throws JSONException for a missing key, which
            // is caught below, and then no notification is shown.
            String title = data.getString("title");
            String message = data.getString("message");
            String imageUrl = data.getString("image");

            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);

            // Only the exact text "null" selects the plain notification; a JSON null read through
            // getString also comes back as that text. Any other value, even an empty string, is
            // passed on as a picture URL.
            if (imageUrl.equals("null")) {
                notificationHelper.showNotification(title, message, resultIntent);
            } else {
                notificationHelper.showBigPictureNotification(title, message, imageUrl, resultIntent);
            }
        } catch (JSONException e) {
            Log.e("MyFirebaseMsgService", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e("MyFirebaseMsgService", "Exception: " + e.getMessage());
        }
    }
}

/*
 * Delivers Firebase data messages to the app's messaging service under Robolectric, then checks
 * what the notification manager's shadow holds afterwards. The receive method builds and creates
 * the service. It hands the service a RemoteMessage whose data map has exactly one key, and
 * returns every notification posted in the application so far. The payload method builds the JSON
 * text sent under "data", and assertOpensMain checks the fields that each expected notification
 * shares. A final test checks that a token refresh writes the token to the log.
 */
package com.ralnotec.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.hdwallpaper.wallpaperapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

public class PushMessageTest extends AppTest {
    private static List<Notification> receive(String key, String data) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap(key, data)));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps every notification posted since the test began, not just the ones from
        // this call, so the size checks count all posts in the test.
        return shadowOf(manager).getAllNotifications();
    }

    private static String payload(String title, String message, String image) {
        // Values are spliced in without escaping, so they must contain no quote or backslash. The
        // test without an image passes the text null, not a JSON null.
        return "{\"title\":\"" + title + "\",\"message\":\"" + message + "\",\"image\":\"" + image + "\"}";
    }

    private static void assertOpensMain(Notification n, String title, String message) {
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(message, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon4k, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        // The saved intent is the one wrapped by the content PendingIntent, so tapping the
        // notification must open MainActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void dataMessageWithImagePostsBigPictureThatOpensMain() {
        // The image URL points at the test server, so the service must fetch it. A bitmap width
        // above zero shows that it was decoded into EXTRA_PICTURE.
        List<Notification> posted = receive("data", payload("New walls", "Fresh 4k", server.address() + "/images/wall1_thumb.png"));
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertOpensMain(n, "New walls", "Fresh 4k");
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertTrue(picture.getWidth() > 0);
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void dataMessageWithoutImagePostsPlainNotification() {
        List<Notification> posted = receive("data", payload("Hello", "Plain text", "null"));
        assertEquals(1, posted.size());
        assertOpensMain(posted.get(0), "Hello", "Plain text");
        // No template extra means that no style, such as big picture, was applied.
        assertNull(posted.get(0).extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void messageWithoutTheKeysPostsNothing() {
        assertTrue(receive("data", "{\"title\":\"only a title\"}").isEmpty());
        // The list is cumulative, so an empty result here also confirms that the first call posted
        // nothing.
        assertTrue(receive("other", "text").isEmpty());
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The logged line must carry the same token that FirebaseInstanceId reports.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").stream()
                .anyMatch(log -> log.msg.equals("Refreshed token: " + token)));
    }
}

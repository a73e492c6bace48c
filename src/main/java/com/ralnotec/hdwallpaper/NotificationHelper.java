/*
 * Builds and posts two kinds of notifications: a plain one with a title and text, and one that
 * also shows a large picture fetched over HTTP. Both open the given Intent through a PendingIntent
 * when tapped and dismiss themselves afterwards. The plain kind always uses id and request code
 * 235 and the picture kind uses 234, so a new notification replaces the one of its own kind on
 * screen while the two kinds can be shown side by side. The picture method downloads on the
 * calling thread.
 */
package com.ralnotec.hdwallpaper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.hdwallpaper.wallpaperapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationHelper {

    /**
     * Used for the PendingIntent, resources and the system notification service.
     */
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns null on any IO failure. The stream is closed and the connection released once the
     * picture is read. This blocks, so it must not run on the main thread.
     */
    private Bitmap downloadBitmap(String url) {
        try {
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            connection.setDoInput(true);
            connection.connect();

            // The try-with-resources closes the stream before the finally block disconnects, and
            // both steps run even when decoding throws. Data that is not a valid image makes
            // decodeStream return null, and that null is returned as is.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void showNotification(String title, String message, Intent intent) {
        // Request code 235 with FLAG_UPDATE_CURRENT means each call reuses one PendingIntent and
        // replaces its extras with those of the newest intent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 235, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder;
        // The one-argument Builder sets no notification channel.
        mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setSmallIcon(R.drawable.icon4k);

        mBuilder.setTicker(title);

        mBuilder.setWhen(0L);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setContentTitle(title);


        mBuilder.setSmallIcon(R.drawable.icon4k);
        // The large app icon is decoded from resources again on every call.
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.appico));
        mBuilder.setContentText(message);


        Notification notification = mBuilder.build();

        // Sets the auto-cancel bit on the built notification as well, so a tap dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Every plain notification shares id 235, so posting again updates the one shown instead
        // of adding another.
        mNotificationManager.notify(235, notification);
    }

    public void showBigPictureNotification(String title, String message, String imageUrl, Intent intent) {
        // Request code 234 keeps this PendingIntent separate from the one the plain notification
        // keeps under 235.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

        bigPictureStyle.setBigContentTitle(title);
        // The expanded summary is the message with HTML removed, while the collapsed text set
        // further down keeps the raw message.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        // Blocks until the download ends; on failure downloadBitmap returns null and the style
        // gets no picture.
        bigPictureStyle.bigPicture(downloadBitmap(imageUrl));

        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setSmallIcon(R.drawable.icon4k);

        mBuilder.setTicker(title);

        mBuilder.setWhen(0L);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setContentTitle(title);
        mBuilder.setStyle(bigPictureStyle);


        mBuilder.setSmallIcon(R.drawable.icon4k);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.appico));
        mBuilder.setContentText(message);


        Notification notification = mBuilder.build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 234 replaces any earlier picture notification still shown.
        mNotificationManager.notify(234, notification);
    }

}

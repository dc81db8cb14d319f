/*
 * Turns each incoming FCM message into a system notification. onMessageReceived takes the message
 * and title from the data payload and passes them to showNotification. The notification shows its
 * text in an expandable big-text style, plays the default notification sound, opens
 * NotificationActivity when tapped and is removed once tapped.
 */
package com.pellezo.myerestire.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.pellezo.myerestire.R;
import com.pellezo.myerestire.activities.NotificationActivity;

import java.util.Random;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("Message","Received");
        Log.e("Received Message",""+remoteMessage.getData());
        // Only the data payload keys "message" and "title" are read. A missing key passes null
        // into showNotification, which shows the notification without that text.
        showNotification(remoteMessage.getData().get("message"), remoteMessage.getData().get("title"), R.drawable.app_icon);

    }
    private void showNotification(String message, String title, int image) {

        Log.e("Notification Title",""+title);
        Log.e("Notification Message",""+message);
        Log.e("Notification Image",""+image);
        Intent intent = new Intent(this, NotificationActivity.class);
        // If NotificationActivity is already in the task, the activities above it are closed and
        // that instance is brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 together with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent. Since the intent carries no extras, each tap opens the same screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The large icon is decoded from resources again for every message.
        Bitmap remote_picture = BitmapFactory.decodeResource(getResources(), R.drawable.combined_shape);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.group);
        notificationBuilder.setLargeIcon(remote_picture);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message)); //multi line
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // nextInt(8999) returns 0 to 8998, so the IDs run from 1000 to 9998. A fresh random ID for
        // each message keeps earlier notifications on screen, but two messages can draw the same
        // ID, and then the second replaces the first.
        notificationManager.notify(new Random().nextInt(8999) + 1000 /* ID of notification */, notificationBuilder.build());

    }

}

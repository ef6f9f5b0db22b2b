/*
 * Turns GCM push messages into system notifications that open the app at SplashScreenActivity, and
 * forwards the device registration id to a background task. onMessage reads the "alert" text and
 * the "ImageUrl" extra. When both are present it hops to the main thread. A non-empty URL yields a
 * big-picture notification once the image loads, while an empty URL yields a big-text one. Both
 * branches build the same tap intent and post under notification id 0, so each posted notification
 * replaces the one still showing.
 */
package com.gartevik.storelove;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;

import com.google.android.gcm.GCMBaseIntentService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.gartevik.storelove.asynctask.GCMAsyncTask;
import com.gartevik.storelove.utils.AsyncTaskTools;

public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onError(Context context, String errorId) {

    }

    @Override
    protected void onMessage(final Context context, Intent intent) {

        final String notification = intent.getStringExtra("alert");
        final String imageUrl = intent.getStringExtra("ImageUrl");

        // Both extras must be present; an "ImageUrl" of "" still counts as present and selects the
        // text-only branch below.
        if (notification != null && imageUrl != null) {
            // onMessage runs on the service's worker thread, so the notification work, including
            // the asynchronous image load and its callback, is posted to the main looper instead.
            Handler mHandler = new Handler(getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!imageUrl.equals("")) {
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        // Only onLoadingComplete is overridden, so a notification appears only
                        // when the image loads; a failed or cancelled load posts nothing.
                        imageLoader.loadImage(imageUrl, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The message text is the collapsed content text and also the
                                // summary under the expanded picture; DEFAULT_SOUND plays the
                                // default sound and auto-cancel removes the notification when it
                                // is tapped.
                                Notification.Builder mBuilder = new Notification.Builder(
                                        context)
                                        .setContentTitle(
                                                getResources().getString(
                                                        R.string.app_name))
                                        .setContentText(notification).setAutoCancel(true)
                                        .setDefaults(Notification.DEFAULT_SOUND)
                                        .setSmallIcon(R.drawable.app_icon)

                                        .setStyle(
                                                new Notification.BigPictureStyle().setSummaryText(
                                                        notification).bigPicture(loadedImage));


                                Intent resultIntent = new Intent(context,
                                        SplashScreenActivity.class);
                                // The alert text is attached to the launch intent as the
                                // "pushticker" extra.
                                resultIntent.putExtra("pushticker", notification);
                                TaskStackBuilder stackBuilder = TaskStackBuilder
                                        .create(context);
                                // Adds any parent activities declared for SplashScreenActivity
                                // ahead of it in the synthesized back stack.
                                stackBuilder
                                        .addParentStack(SplashScreenActivity.class);

                                stackBuilder.addNextIntent(resultIntent);
                                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                                // across messages and overwrites its extras, so a tap carries the
                                // latest "pushticker" text.
                                PendingIntent resultPendingIntent = stackBuilder
                                        .getPendingIntent(0,
                                                PendingIntent.FLAG_UPDATE_CURRENT);
                                mBuilder.setContentIntent(resultPendingIntent);
                                NotificationManager mNotificationManager = (NotificationManager) context
                                        .getSystemService(Context.NOTIFICATION_SERVICE);

                                // The fixed id 0 replaces any notification this service posted
                                // earlier rather than stacking them.
                                mNotificationManager.notify(0, mBuilder.build());


                            }
                        });
                    } else {
                        // With an empty URL there is no image to fetch, so BigTextStyle lets the
                        // full message show when expanded; the tap intent below mirrors the image
                        // branch.
                        Notification.Builder mBuilder = new Notification.Builder(
                                context)
                                .setContentTitle(
                                        getResources().getString(
                                                R.string.app_name))
                                .setContentText(notification)

                                .setSmallIcon(R.drawable.app_icon).setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_SOUND)

                                .setStyle(
                                        new Notification.BigTextStyle()
                                                .bigText(notification));


                        Intent resultIntent = new Intent(context,
                                SplashScreenActivity.class);
                        resultIntent.putExtra("pushticker", notification);
                        TaskStackBuilder stackBuilder = TaskStackBuilder
                                .create(context);
                        stackBuilder
                                .addParentStack(SplashScreenActivity.class);

                        stackBuilder.addNextIntent(resultIntent);
                        PendingIntent resultPendingIntent = stackBuilder
                                .getPendingIntent(0,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(resultPendingIntent);
                        NotificationManager mNotificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);

                        // This uses the same id 0 as the picture branch, so text and picture
                        // notifications replace each other too.
                        mNotificationManager.notify(0, mBuilder.build());
                    }
                }
            });

        } else {
            Log.e("", "Null at imageurl or notification");
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        //send it to server
        AsyncTaskTools.execute(new GCMAsyncTask(), new String[]{registrationId});


    }


    @Override
    protected void onUnregistered(Context context, String registrationId) {

    }


}

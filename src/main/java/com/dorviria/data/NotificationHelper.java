/*
 * Posts a notification about the backup service that opens the backup log in ViewLogfile when
 * tapped. It builds the notification with NotificationCompat, then sets the auto-cancel and light
 * flags and the LED color and timing by hand before posting it. One fixed id is used for posting,
 * so each new backup notification replaces the one before it.
 */
package com.dorviria.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.britenex.share.utils.ViewLogfile;
import com.britenex.timepunchdemz.R;
import com.britenex.dorviria.mod.backup.BackupConfig;

public class NotificationHelper
{
    NotificationManager notificationManager;
    Context context;

    public NotificationHelper(Context cxt)
    {
        context = cxt;
        
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    public void showBackupNotification(String tickerText, String titleText, String contentText)
    {
        Intent intentToLaunch = new Intent(context, ViewLogfile.class);
        // The viewer receives the backup log file path and the title "Backup" as extras.
        intentToLaunch.putExtra("mExtraLogFile", BackupConfig.logFile);
        intentToLaunch.putExtra("mExtraLogTitle", "Backup");

        // Set the icon, scrolling text and timestamp
        long when = System.currentTimeMillis();
        
        Bitmap img = BitmapFactory.decodeResource(context.getResources(), R.drawable.dorviria_icon);

        // R.string.service_backup is reused as both the request code and the notification id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.service_backup,
                                                                intentToLaunch, Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // The small icon sits in the status bar, while the app icon decoded above is the large
        // image.
        Notification notification = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.notif_letter_tp)
            .setLargeIcon(img)
            .setContentTitle(titleText)
            .setContentText(contentText)
            .setWhen(when)
            .setContentIntent(contentIntent)
            .setTicker(tickerText)
            .build();

        // Can cancel by user.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        
        // Solid green LED, on for 1000 ms and off for 500 ms, shown because FLAG_SHOW_LIGHTS is
        // set above.
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 500;

        // Send the notification.
        notificationManager.notify(R.string.service_backup, notification);
    }
}

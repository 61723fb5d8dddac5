/*
 * Schedules and shows reminders for records. setAlarm and cancelAlarm add or remove an
 * AlarmManager broadcast, keyed by the record id and by an action chosen from the entry type.
 * showNotification posts a status-bar notification keyed by the record id plus type times 10000,
 * and cancelNotification removes both. scheduleReminder picks one of the two paths by comparing
 * the target time with the current time. Every system service and resource lookup uses the Context
 * given to the constructor, and openAlarmPicker needs that Context to be an Activity.
 */
package com.britenex.dorviria.mod.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.britenex.share.AppConfig;
import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.ViewEntry;
import com.dorviria.data.MyApp;

public class AlarmReminder {
  public Context context;

  /**
   * Indexed by entry type, so setAlarm and cancelAlarm accept only types 0 to 2; any other type
   * throws ArrayIndexOutOfBoundsException. The action string is what keeps alarms of different
   * types for the same record apart.
   */
  public static final String[] alarmActions = {"com.britenex.timepunchdemz.ACTION_ALARM_ENTR", "com.britenex.timepunchdemz.ACTION_ALARM_TASK", "com.britenex.timepunchdemz.ACTION_ALARM_AUTO"};
  /**
   * Snooze lengths in milliseconds: 1, 5, 10, 20 and 30 minutes.
   */
  public static final long[] snoozeIntervals = {60*1000, 5*60*1000, 10*60*1000, 20*60*1000, 30*60*1000};
  /**
   * Reminder lead times in milliseconds, from 0 up to 3 hours; for example 45*60*1000 is 2,700,000
   * ms.
   */
  public static final long[] reminderOffsets = {0, 10*60*1000, 15*60*1000, 20*60*1000, 30*60*1000, 45*60*1000, 60*60*1000, 120*60*1000, 180*60*1000};
  public static final int[] notificationIcons = {R.drawable.ic_tiny_notif, R.drawable.ic_tiny_alarm};

  public String[] reminderMinDescs;
  public String[] reminderTypes;

  public AlarmReminder(Context context) {
    this.context = context;

    // Both arrays are read once, here, so later changes to the resources are not seen by this
    // object.
    this.reminderMinDescs = context.getResources().getStringArray(R.array.shr_m_alarm_reminder_min_desc);
    this.reminderTypes = context.getResources().getStringArray(R.array.shr_m_alarm_reminder_type);
  }


  /**
   * Also cancels the pending alarm of the same record and type. The id must be computed as in
   * showNotification, recordId + type * 10000, or a different notification is cancelled. Record
   * 42 with type 2 gives 20042.
   */
  public void cancelNotification(long recordId, int entryType) {
    NotificationManager notifMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notifMgr.cancel((int) recordId + (entryType * 10000));
    cancelAlarm(recordId, entryType);
    if (AppConfig.debug) { Log.e("Reminder", "Notify cancelled for " + recordId); }
  }



  /**
   * The cast needs the stored Context to be an Activity; any other Context throws
   * ClassCastException.
   */
  public void openAlarmPicker(long recordId, int entryType) {
    Intent intent = new Intent();
    intent.setClass(this.context, AlarmPickr.class);
    intent.putExtra("mExtraId", recordId);
    intent.putExtra("mExtraEntryType", entryType);
    ((Activity)this.context).startActivity(intent);
  }



  /**
   * The request code is the record id cast to int, and the flag is FLAG_UPDATE_CURRENT. A second
   * call for the same record and type therefore replaces the earlier alarm rather than adding
   * another. RTC_WAKEUP takes wall-clock milliseconds and wakes the device.
   */
  public void setAlarm(long recordId, int entryType, long epochTimeMillis) {
    AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent();
    intent.setAction(alarmActions[entryType]);
    intent.putExtra("mExtraId", recordId);
    PendingIntent sender = PendingIntent.getBroadcast(context, (int) recordId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    alarmMgr.set(AlarmManager.RTC_WAKEUP, epochTimeMillis, sender);
    if (MyApp.debug) { Log.e("Reminder", "Alarm set for " + (int) recordId + ", " + alarmActions[entryType]); }
  }
  /**
   * Rebuilds the same action and request code as setAlarm. PendingIntent matching ignores extras,
   * so only these two values must agree for the alarm to be found.
   */
  public void cancelAlarm(long recordId, int entryType) {
    AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent();
    intent.setAction(alarmActions[entryType]);
    intent.putExtra("mExtraId", recordId);
    PendingIntent sender = PendingIntent.getBroadcast(context, (int) recordId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    alarmMgr.cancel(sender);
    if (MyApp.debug) { Log.e("Reminder", "Alarm cancelled for " + (int) recordId + ", " + alarmActions[entryType]); }
  }



  /**
   * In debug builds the record id is appended to the body text. FLAG_ACTIVITY_NEW_TASK lets the
   * intent start an activity from outside an activity context. Using the record id as the request
   * code gives each record its own content intent.
   */
  public void showNotification(int ntfType, long recordId, Intent intent, int drawableId, String tickerText, String title, String text) {
    if (AppConfig.debug) { text = text + recordId; }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent contentIntent = PendingIntent.getActivity(context, (int) recordId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    //notification
    // Same formula as cancelNotification; change both together.
    int notifId = (int) (recordId + (ntfType * 10000));

    // Build notification
    long time = System.currentTimeMillis();
    Resources res = context.getResources();
    Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.dorviria_icon);
    Notification notification = new NotificationCompat.Builder(context)
      .setSmallIcon(drawableId)
      .setLargeIcon(bm)
      .setContentTitle(title)
      .setContentText(text)
      .setWhen(time)
      .setContentIntent(contentIntent)
      .setTicker(tickerText)  //in statusbar only
      .build();

    // Type 2 is posted as ongoing, so it cannot be swiped away and only cancelNotification removes
    // it; every other type is dismissed when tapped. Assigning flags replaces any flags the
    // builder set.
    if (ntfType == 2) {
        notification.flags = Notification.FLAG_ONGOING_EVENT;
    } else {
        if ((ntfType == 0) || (ntfType == 1)) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
    }

    // Green LED at 1 s on and 0.5 s off, with the default sound and vibration, all set on the
    // built Notification object.
    notification.ledARGB = 0xff00ff00;
    notification.ledOnMS = 1000;
    notification.ledOffMS = 500;
    notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;  //Uses default ringtone

    NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notifManager.notify(notifId, notification);

    if (AppConfig.debug) { Log.e("Reminder", "Notify triggered for " + recordId); }
  }


  /**
   * A time between the threshold and now produces an immediate ongoing type-2 notification that
   * opens ViewEntry for the record. A time at or after now, or one at or before the threshold,
   * goes to setAlarm with type 2.
   */
  public void scheduleReminder(long recordId, long epochTimeMillis) {
      //Time already passed earlier today: notify now, otherwise set an alarm
      long timeNow = System.currentTimeMillis();
      long timeThresehold = DateUtils2.setDateTime(timeNow, -1, -1, -1, 0, 0);
      if ((epochTimeMillis > timeThresehold) && (epochTimeMillis < timeNow)) {
          Intent intent = new Intent(context, ViewEntry.class);
          intent.putExtra("mExtraId", recordId);
          showNotification(2, recordId, intent, R.drawable.notif_letter_t21, "TimePunch notification", "TP. Time entry", "Work started." );
      } else {
          setAlarm(recordId, 2, epochTimeMillis);
      }
  }


}

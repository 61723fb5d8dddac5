package com.dorviria;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.britenex.dorviria.mod.backup.BackupService10;
import com.britenex.share.mod.backup.BackupHelper;
import com.britenex.share.mod.backup.BackupSettingsActivity;
import com.britenex.share.utils.FileUtils;

/**
 * Backup settings of this app: the schedule starts BackupService10 for a scheduled backup.
 */
public class PrefBackupConfig10 extends BackupSettingsActivity {

	/**
	 * Sets the repeating alarm of the scheduled backup at the chosen interval, or cancels it when
	 * backups are off.
	 */
	@Override
	public void onSettingsChanged() {
		Intent intent = new Intent(this, BackupService10.class);
		intent.putExtra("mExtraBackupType", 0);
		intent.putExtra("mExtraShowNotif", true);
		PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pending);
		if (enabled) {
			long intervalMs = BackupHelper.INTERVALS_MS[FileUtils.parseInteger(interval)];
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMs, intervalMs, pending);
		}
	}
}

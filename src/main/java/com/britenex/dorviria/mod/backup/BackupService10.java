/*
 * Runs a backup job on a background thread and can upload a given backup file to Dropbox,
 * optionally syncing media folders as well. onStartCommand reads the backup type, notification
 * flag and full-online flag from the start intent. It then starts the task built from
 * BackupRunnable on a new thread, unless a backup is already marked running, in which case it logs
 * a skip and stops. backupToDropbox relies on fields that onStartCommand sets (backupType,
 * showNotif, forceFullOnline, prefs, logger), so it can only run after a start. Progress goes to
 * showProgressNotification and the AppLogger.
 */
package com.britenex.dorviria.mod.backup;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.britenex.share.mod.api.dropbox.DropboxApi;
import com.britenex.share.utils.AppLogger;
import com.dorviria.data.MyApp;
import com.dorviria.data.NotificationHelper;

import java.io.File;

public class BackupService10 extends Service {
	BackupConfig backupConfig;
	AppLogger logger;
	/**
	 * One task instance is built per service object and holds a reference to it; each accepted
	 * start runs this same instance on a fresh thread.
	 */
	private Runnable backupTask = new BackupRunnable(this);
	int backupType = 0;
	boolean showNotif = false;
	private SharedPreferences prefs;
	private boolean forceFullOnline = false;
	/**
	 * Volatile so that a value written on any thread is seen by the check in onStartCommand, which
	 * runs on the main thread.
	 */
	volatile boolean running = false;
	
	@Override
	public void onCreate() {
		if (MyApp.debug) Log.e("BackupService11", "onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (MyApp.debug) Log.e("BackupService11", "flag: "+flags);
		if (MyApp.debug) Log.e("BackupService11", "startId: "+startId);
		
		// A null intent, missing extras or a running backup leaves backupType, showNotif and
		// forceFullOnline at their previous values.
		if (intent != null && !running) {
			final Bundle extras = intent.getExtras();
			if (extras != null) {
				backupType = extras.getInt("mExtraBackupType");
				showNotif = extras.getBoolean("mExtraShowNotif");
				forceFullOnline = extras.getBoolean("mExtraForceFullOnline");
				if (showNotif)
					showProgressNotification(0, "");
			}
		}
		
		// Fetched on every start, including skipped ones; backupToDropbox reads it, so it must be
		// set before that method runs.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		logger = new AppLogger(MyApp.demoRootDir);
		if (running) {
			logger.log(2, "Backup currently running");
			logger.log(2, "Backup Skipped\n");
			stopSelf();
		} else {
			backupConfig = new BackupConfig(this, 1);
			// Set before the thread starts, so a start request right after this one is skipped.
			running = true;
			new Thread(null, backupTask, "BackupService").start();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		if (MyApp.debug) Log.e("BackupService11", "onDestroy");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Upload backup from local storage to Dropbox.
	 */
	public void backupToDropbox(File backup) {
		
		// get user backup text-data setting, as this determines if we will backup existing media files as well
		int userBackupType = 0;
		// Chooses the upload level: 0 uploads nothing, 2 uploads the file and syncs folders, and
		// any other non-zero value uploads only the file. Type 0 takes the level from the user
		// preference, and type 1 never uploads. Type 2 does a full upload only when
		// forceFullOnline was set, so backupType 2 with forceFullOnline false gives 0 and returns.
		// Unknown types keep 0.
		if (backupType == 0) {
			userBackupType = prefs.getInt("key_backup_online1", 0);
			if (userBackupType == 0)
				logger.log(2, "Online backup disabled");
		}
		else if (backupType == 1)     userBackupType = 0;
		else if (backupType == 2)     userBackupType = forceFullOnline ? 2 : 0;
		
		if (userBackupType == 0) {
			return;
		}
		
		DropboxApi d = new DropboxApi(this);
		d.init();
		
		if (!d.linked) {
			logger.log(2, "Dropbox link disabled");
		} else {
			
			if (showNotif)
				showProgressNotification(1, "");
			
			// Upload backup file
			final String remotePath = "/backup/"+backup.getName();
			// The outcome is read from d.errorCode after the call; a failed file upload returns
			// before any folder sync is tried.
			d.uploadFile(backup.getAbsolutePath(), remotePath); // copies backup to Dropbox /backup/ folder
			logger.log(2, "Dropbox folder: /backup/");
			if (d.errorCode == 0) {
				logger.log(2, "  file upload: 1");
			} else {
				logger.log(2, "  file upload error\n"+d.errorCode+". "+d.errorMessage+"\n");
				return; // incomplete, so return
			}
			
			boolean syncFailed = false;
			// upload full backup?
			if (userBackupType == 2) {
				
				// sync media folders, if text backup was successful
				for (int i = 0; i < BackupConfig.syncFolders.length; i++) {
					// The second column of each row is the logged Dropbox folder; slashes are
					// stripped only for the notification text, e.g. "/Photos/" becomes "Photos".
					final String folderName = BackupConfig.syncFolders[i][1].replaceAll("/", ""); // remove slashes
					if (showNotif)
						showProgressNotification(2, "files in "+folderName);
					d.syncFolder(BackupConfig.syncFolders[i][0], BackupConfig.syncFolders[i][1], true);
					logger.log(2, "Dropbox folder: "+BackupConfig.syncFolders[i][1]);
					if (d.errorCode == 0) {
						if (d.uploadCount == 0 && d.deleteCount == 0) {
							logger.log(2, "  folder already in sync");
						} else {
							logger.log(2, "  file upload: "+d.uploadCount);
							logger.log(2, "  file delete: "+d.deleteCount);
						}
					} else {
						logger.log(2, "file upload error\n"+d.errorCode+". "+d.errorMessage+"\n");
						// A folder error is remembered, but the loop still goes on to the
						// remaining folders, and completion is then not logged.
						syncFailed = true;
					}
				}
			}
			
			// mark as complete
			if (d.errorCode == 0 && !syncFailed)
				logger.log(2, "Dropbox backup completed");
		}
	}
	
	/**
	 * Picks the text from type: 0 for creating files, 1 for uploading text, 2 for uploading
	 * moreText (e.g. "Uploading files in Photos..."), and 3 also switches the title to completed.
	 * Any other value falls back to type 0's text. Each call builds a new NotificationHelper.
	 */
	final void showProgressNotification(int type, String moreText) {
		String title, text;
		
		// Set title
		title = "TimePunch Backup running";
		
		// Set content
		if (type == 0)             text = "Creating backup files";
		else if (type == 1)        text = "Uploading text data....";
		else if (type == 2)        text = "Uploading "+moreText+"...";
		else if (type == 3) {      title = "TimePunch Backup completed";
			text = "Completed!"; }
		else                       text = "Creating backup files";
		
		NotificationHelper notif = new NotificationHelper(this);
		notif.showBackupNotification(title, "TimePunch Online backup", text);
	}
	
}

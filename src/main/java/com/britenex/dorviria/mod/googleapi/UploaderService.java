package com.britenex.dorviria.mod.googleapi;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.britenex.share.utils.AppLogger;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Base of the Drive upload services. Each start runs upload() off the main thread with the start
 * intent's extras; upload() writes the file and fills tasks, each UploadTask is then uploaded, the
 * outcome is logged, and the service stops.
 */
public abstract class UploaderService extends Service {
	public DbAdapter db;
	public Bundle extras;
	public int exportFormat;
	public Cursor cursor;
	public int resultCode;
	public String resultMessage = "";
	public AppLogger progress;
	public List<UploadTask> tasks;

	public abstract void upload();

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		extras = (intent != null) ? intent.getExtras() : null;
		progress = new AppLogger(MyApp.demoRootDir);
		new Thread() {
			public void run() {
				db = new DbAdapter(UploaderService.this);
				db.open();
				resultCode = 0;
				resultMessage = "";
				tasks = null;
				progress.log("Drive upload");
				upload();
				if (cursor != null)
					cursor.close();
				if (resultCode == 0 && tasks != null) {
					for (UploadTask task : tasks)
						task.run();
				}
				db.close();
				progress.log(resultCode == 0 ? "Drive upload done\n" : "Drive upload failed: " + resultCode + ". " + resultMessage + "\n");
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Returns the image as an HTML img tag with its bytes inline (base64), for the HTML export.
	 * resultCode stays 0 and resultMessage names the image; a read error sets resultCode 993.
	 */
	public String encodeImage(String imagePath) {
		File file = new File(imagePath);
		try {
			byte[] data = Files.readAllBytes(file.toPath());
			String type = file.getName().toLowerCase().endsWith(".png") ? "png"
					: file.getName().toLowerCase().endsWith(".bmp") ? "bmp" : "jpeg";
			resultMessage = "encoded " + file.getName();
			return "<br><img src=\"data:image/" + type + ";base64," + Base64.encodeToString(data, Base64.NO_WRAP) + "\"><br>";
		} catch (Exception e) {
			resultCode = 993;
			resultMessage = "Image error: " + e.getMessage();
			return "";
		}
	}
}

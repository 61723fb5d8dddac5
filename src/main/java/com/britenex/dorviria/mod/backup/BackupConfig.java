package com.britenex.dorviria.mod.backup;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.util.Xml;

import com.britenex.share.mod.backup.BackupHelper;
import com.britenex.share.utils.FileOps;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

/**
 * The app's backups in MyApp.backupDir: the steps BackupRunnable runs (database copy, XML dump,
 * info file) and the start of an auto backup when the app is left. Each step sets status to 0 on
 * success, or to its error number with statusMessage.
 */
public class BackupConfig extends BackupHelper {

	public static final String[] typeNames = LABELS;
	public static final String[] fileSuffixes = SUFFIXES;
	public static final SimpleDateFormat dateFormat = DATE_FORMAT;

	/**
	 * Local folder and Dropbox folder of each media folder that a full online backup syncs.
	 */
	public static final String[][] syncFolders = {
		{ MyApp.photoDir, "/photo/" },
		{ MyApp.voiceDir, "/voice/" } };

	/**
	 * The backup log, which AppLogger writes as type 2.
	 */
	public static final String logFile = MyApp.demoRootDir + File.separator + "log2.txt";

	public int status = 0;
	public String statusMessage = "";

	public BackupConfig(Context context, int mode) {
		super(context, MyApp.backupDir, mode);
	}

	/**
	 * Copies the database file to path.
	 */
	public void backupDatabase(String path) {
		DbAdapter db = new DbAdapter(context).open();
		try {
			status = db.exportDatabase(db.getDatabasePath(), path) ? 0 : 1;
			statusMessage = status == 0 ? "" : "Database not found";
		} catch (Exception e) {
			status = 1;
			statusMessage = e.toString();
		}
		db.close();
	}

	/**
	 * Writes every table of the database to path as XML: a table element per table, a row
	 * element per row with its non-null columns as attributes.
	 */
	public void backupXml(String path) {
		DbAdapter db = new DbAdapter(context).open();
		try {
			FileOutputStream out = new FileOutputStream(path);
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "database");
			for (String table : DbAdapter.ACTIVE_TABLES) {
				xml.startTag(null, "table").attribute(null, "name", table);
				Cursor cursor = db.db.query(table, null, null, null, null, null, "_id");
				while (cursor.moveToNext()) {
					xml.startTag(null, "row");
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						if (!cursor.isNull(i)) xml.attribute(null, cursor.getColumnName(i), cursor.getString(i));
					}
					xml.endTag(null, "row");
				}
				cursor.close();
				xml.endTag(null, "table");
			}
			xml.endTag(null, "database");
			xml.endDocument();
			out.close();
			status = 0;
		} catch (Exception e) {
			status = 2;
			statusMessage = e.toString();
		}
		db.close();
	}

	/**
	 * The first line names the device, as isSameSystemBackup reads it.
	 */
	public void writeInfo(File file) {
		FileOps.writeToFile(file, "Model: " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE, false, true);
	}

	/**
	 * Starts an auto backup when the newest backup is older than a day.
	 */
	public void execute() {
		if (System.currentTimeMillis() - getLatestBackupTime() < INTERVALS_MS[1]) return;
		Intent intent = new Intent(context, BackupService10.class);
		intent.putExtra("mExtraBackupType", 1);
		context.startService(intent);
	}
}

/*
 * Runs one backup on the service's shared state, start to finish, on whatever thread executes it.
 * It marks the service as running, dumps the database and then the XML, and gates each step on
 * backupConfig.status being 0. It then writes an info file, packs the three files into one
 * timestamped archive and deletes the loose copies. If the archive exists, it is handed to
 * service.backupToDropbox. Afterwards, for types 0 and 1 only, old backups are purged, an optional
 * notification is shown, and the service clears its running flag and stops itself.
 */
package com.britenex.dorviria.mod.backup;

import com.britenex.share.utils.ArchiveUtils;
import com.britenex.share.utils.FileOps;
import com.dorviria.data.MyApp;

import java.io.File;

class BackupRunnable implements Runnable {
	final BackupService10 service;
	BackupRunnable(BackupService10 service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		service.logger.log(2, "Backup start by "
				+ BackupConfig.typeNames[service.backupType]);
		service.running = true;
		// The status is forced nonzero before any work is done, and only the value 0 counts as
		// success in the checks below. So if a step leaves it at 999, the chain stops there.
		service.backupConfig.status = 999;
		service.backupConfig.statusMessage = "";
		// do the backups

		// generate various filenames to be used
		final String timestamp = BackupConfig.dateFormat.format(System.currentTimeMillis());
		String suffix = BackupConfig.fileSuffixes[service.backupType];
		File myBackupFile = new File(MyApp.backupDir, timestamp + suffix + ".msz");
		File myDbFile = new File(MyApp.backupDir, timestamp + ".data");
		File myXmlFile = new File(MyApp.backupDir, timestamp + ".xml");
		File myInfoFile = new File(MyApp.backupDir, timestamp + ".inf");
		
		// backup the db
		service.backupConfig.backupDatabase(myDbFile.getAbsolutePath());
		// A failed database dump skips the XML, the info file and the archive, but the purge and
		// the shutdown below still run.
		if (service.backupConfig.status == 0) {
			// backup the xml
			service.backupConfig.backupXml(myXmlFile.getAbsolutePath());
			if (service.backupConfig.status == 0) {
				// backup the info
				service.backupConfig.writeInfo(myInfoFile);
				// combine everything
				ArchiveUtils.createArchive(myBackupFile, new String[] { myInfoFile.getAbsolutePath(),
						myDbFile.getAbsolutePath(), myXmlFile.getAbsolutePath() });
				// The loose files are removed right after archiving, whether or not the archive
				// was written. Only the archive stays in backupDir.
				FileOps.deleteFile(myInfoFile);
				FileOps.deleteFile(myDbFile);
				FileOps.deleteFile(myXmlFile);
				if (myBackupFile.isFile()) {
					service.logger.log(2, "Backup file created");
					service.backupToDropbox(myBackupFile);
				} else {
					service.logger.log(2, "Error file not created");
					FileOps.deleteFile(myInfoFile);
					FileOps.deleteFile(myDbFile);
					FileOps.deleteFile(myXmlFile);
				}
			} else {
				// The XML step failed, so only the database dump exists to clean up.
				FileOps.deleteFile(myDbFile);
			}
		}
		// purge old backup files
		if (service.backupType == 1 || service.backupType == 0) {
			int deleteCt = service.backupConfig.removeOldBackups(service.backupType);
			if (deleteCt > 0) {
				service.logger.log(2, "Removed old backups: " + deleteCt);
			}
		}

		service.logger.log(2, "Backup completed\n");
		if (service.showNotif) {
			service.showProgressNotification(3, "");
		}
		
		// done with backup
		service.running = false;
		service.stopSelf();

	}

}

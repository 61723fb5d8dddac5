/*
 * Abstract base for backup handling over one directory of archives whose names are a DATE_FORMAT
 * timestamp, a type suffix and ".msz". parseBackupTime turns such a name back into epoch
 * milliseconds, and getLatestBackupTime and the list adapter rely on it. removeOldBackups prunes
 * each type by the same naming, so a reverse name sort gives newest first. isSameSystemBackup
 * compares a properties file with the running device model.
 */
package com.britenex.share.mod.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.britenex.share.AppConfig;
import com.britenex.share.utils.DateUtils2;
import com.britenex.share.utils.FileOps;
import com.britenex.share.utils.FileUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

public abstract class BackupHelper {

    public Context context;
    public int mode;
    public String directory;

    public int pendingDownloadCount = 0;
    public String currentDownloadFile = "";

    public BackupHelper(Context context, String directory, int mode){
        this.context = context;
        this.mode = mode;
        this.directory = directory;
    }

    /**
     * The suffixes and labels are parallel arrays indexed by backup type: 0 scheduled, 1 auto, 2
     * manual; removeOldBackups takes this index.
     */
    public static final String[] SUFFIXES = new String[  ] { ".schd", ".auto", ".manu" };
    public static final String[] LABELS = new String[  ] { "scheduled", "auto", "manual" };
    public static final String[] TYPE_KEYS = new String[  ] { "BACKUP_SCHEDL", "BACKUP_LATEST", "BACKUP_MANUAL", "RESTOR_MANUAL" };

    /**
     * Periods of 12 hours, 1 day, 3 days and 7 days in milliseconds; the largest product,
     * 604,800,000, still fits in int arithmetic before it is widened to long.
     */
    public static final long[] INTERVALS_MS = new long[] { 12*60*60*1000, 24*60*60*1000, 3*24*60*60*1000, 7*24*60*60*1000 };

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

    /**
     * Strips any directory part, then removes ".msz" and every type suffix, then parses what is
     * left; a name made of the date pattern followed by ".auto.msz" is reduced to the pattern part
     * alone. Returns 0 when parsing fails, so callers treat an unparseable name as the oldest
     * possible time.
     */
    public static long parseBackupTime(String fileName){
        if ( fileName.contains("/") ) fileName = new File(fileName).getName();
        fileName = fileName.replaceAll(".msz", "");
        for (String s : SUFFIXES) fileName = fileName.replaceAll(s, "");
        long timeMs = 0;
        try {
            timeMs = DATE_FORMAT.parse(fileName).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMs;
    }

    public long getLatestBackupTime(){
        long latest = 0;
        long recent;

        // A missing or unreadable directory gives null and the method returns 0; so does a
        // directory with no ".msz" names.
        File[] files = new File(directory).listFiles();
        if ( files != null ) {
            for ( File f : files ){
                recent = f.getName().contains(".msz")  ?  parseBackupTime(f.getName())  :  0L ;
                if ( recent > latest ) latest = recent;
            }
        }

        if (AppConfig.debug) Log.e("Backup01", "Count: Latest: " + DateUtils2.formatDateTime(latest));
        return latest;
    }

    // returns count of files removed
    public  int removeOldBackups(int typeIdx){
        int deleteCount = 0;

        // typeIdx must be 0 to 2, the range of SUFFIXES.
        String suffix = SUFFIXES[typeIdx]; //.schd
        // Auto backups keep 2 and manual backups keep 1. Scheduled backups read the user's count,
        // which defaults to 10, and a count of 0 or below turns pruning off.
        int keepCount;
        if (typeIdx == 1/*latest*/) keepCount = 2;//only keep 2 latest backups
        else if (typeIdx == 0/*schd*/){//number to keep determined by user preferences
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            keepCount = prefs.getInt("key_backup_count", 10);
            if ( keepCount <= 0 ) return deleteCount;//0 count means keep all scheduled backups
        }
        else keepCount = 1;

        File[] files = new File(directory).listFiles();
        if ( files != null ) {
            ArrayList<String> names = new ArrayList<String>();
            for ( int f = 0, vlen = files.length; f < vlen; f++){
                if (files[f].isFile()){
                    String nm = files[f].getName();
                    if ( nm.contains(suffix) ) names.add(nm);
                }
            }
            int total = names.size();
            if ( total > 0 && total > keepCount ) {
                Collections.sort(names, Collections.reverseOrder()); //reverse order, return list of most recent backups first

                // Names begin with the zero-padded timestamp, so descending string order is also
                // time order. With keepCount 2 and 5 matching names, the entries at indexes 2, 3
                // and 4 are deleted, and only successful deletes are counted.
                for ( int toDel = keepCount; toDel < total; toDel++ ){
                    if ( FileOps.delete(directory + File.separator + names.get(toDel)) )  deleteCount++;
                }
            }
        }

        if (AppConfig.debug) Log.e("Backup01", "removeOldBackup: deleteCount: " + deleteCount);
        return deleteCount;
    }

    // extracts the archive, then returns its path, or null if it is no longer a file
    public String extractBackup(File msz){
        FileOps.extract(msz, FileUtils.getTempDir(context), false, false);
        return msz.isFile() ? msz.getAbsolutePath() : null;
    }

    /**
     * Returns true only when the file exists, is non-empty and its first line equals "Model: "
     * plus the current device model; any read failure, including a file with no line at all,
     * yields false.
     */
    public boolean isSameSystemBackup(File bPropFile){
        boolean isSame = false;

        if (bPropFile == null || !bPropFile.isFile() || bPropFile.length() == 0L ){
            if (AppConfig.debug) Log.e("Backup01", "IsBackupDatMadeInSameSys: SysInfoFile not exist");
            return isSame;
        }

        try (Scanner s = new Scanner(bPropFile)) {
            String line = s.nextLine();
            if ( AppConfig.debug ) Log.e("Backup01", "IsBackupDatMadeInSameSys: line: " + line);
            if ( line.equals("Model: " + Build.MODEL)) isSame = true;
        } catch (Exception e){
            if ( AppConfig.debug ) Log.e("Backup01", "IsBackupDatMadeInSameSys: Exception occured while reading file " + e.getMessage() );
        }

        return isSame;
    }

}

/*
 * Creates and opens the SQLite database named "data" at version 28, and copies it to or from
 * another file for backup and restore. onCreate builds one table for each name in
 * DbAdapter.ALL_TABLES from two generic column templates, then lets DbAdapter set it up. Both copy
 * methods close the helper first, so the copy is not made while this helper holds the database
 * open.
 */
package com.dorviria.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.britenex.share.utils.FileOps;

class DbHelper extends SQLiteOpenHelper {
    private Context context;

    DbHelper(Context context) {
        super(context, "data", null, 28);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // table names starting with 'f' get the wide layout, 'l' the narrow one
        for (int i = 0; i < DbAdapter.TABLE_COUNT; i++) {
            char first = DbAdapter.ALL_TABLES[i].charAt(0);
            switch (first) {
                case 'f':
                    db.execSQL("create table f999 (_id integer primary key autoincrement, text01 text, text02 text, text03 text, text04 text, text05 text, text06 text, text07 text, text08 text, text09 text, text10 text, text11 text, text12 text, text13 text, text14 text, text15 text, text16 text, text17 text, text18 text, text19 text, text20 text, text21 text, text22 text, text23 text, text24 text, text25 text, inte01 integer, inte02 integer, inte03 integer, inte04 integer, inte05 integer, inte06 integer, inte07 integer, inte08 integer, inte09 integer, inte10 integer, inte11 integer, inte12 integer, inte13 integer, inte14 integer, inte15 integer, inte16 integer, inte17 integer, inte18 integer, inte19 integer, inte20 integer, real01 real, real02 real, real03 real, real04 real, real05 real, real06 real, real07 real, real08 real, real09 real, real10 real, real11 real, real12 real, real13 real, real14 real, real15 real)"
                            .replace("f999", DbAdapter.ALL_TABLES[i]));
                    break;
                case 'l':
                    db.execSQL("create table l999 (_id integer primary key autoincrement, text01 text, text02 text, text03 text, text04 text, text05 text, text06 text, text07 text, text08 text, text09 text, text10 text, inte01 integer, inte02 integer, inte03 integer, inte04 integer, inte05 integer, inte06 integer, inte07 integer, inte08 integer, inte09 integer, inte10 integer, real01 real, real02 real, real03 real, real04 real, real05 real, real06 real, real07 real, real08 real, real09 real, real010 real)"
                            .replace("l999", DbAdapter.ALL_TABLES[i]));
                    break;
            }
        }
        // Runs only after the loop, so every table already exists when DbAdapter.initDatabase is
        // given the database.
        DbAdapter.initDatabase(db, context);
    }

    /**
     * Does nothing, so a device that already holds an older version keeps its existing tables
     * unchanged when the version number rises.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns false without copying unless both files exist, so restore never creates a database
     * file that is not already there. After the copy the database is opened writable and closed
     * again, which makes SQLiteOpenHelper open the restored file right away.
     */
    public boolean restoreDatabase(final String sourceName, final String dbName) throws IOException {
        this.close();
        boolean result = false;
        File source = new File(sourceName);
        File dest = new File(dbName);
        if (source.exists() && dest.exists()) {
            FileInputStream fis = new FileInputStream(source);
            FileOutputStream fos = new FileOutputStream(dest);
            FileOps.copyStream(fis, fos);
            getWritableDatabase().close();
            result = true;
        }
        return result;
    }

    /**
     * Only the source must exist; FileOutputStream creates or overwrites the destination. The
     * helper is left closed, and the next getWritableDatabase or getReadableDatabase call reopens
     * it.
     */
    public boolean backupDatabase(String sourceName, String dbName) throws IOException {
        this.close();
        boolean result = false;
        File source = new File(sourceName);
        File dest = new File(dbName);
        if (source.exists()) {
            FileInputStream fis = new FileInputStream(source);
            FileOutputStream fos = new FileOutputStream(dest);
            FileOps.copyStream(fis, fos);
            result = true;
        }
        return result;
    }
}

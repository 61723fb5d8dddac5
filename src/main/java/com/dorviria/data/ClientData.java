package com.dorviria.data;

import android.database.Cursor;

/**
 * One client row (f003). Strings start as "" and a NULL column is read as "", so callers can use
 * length() on them directly.
 */
public class ClientData {
    public long id = -1;
    public String title = "";
    public String note = "";
    public String phone1 = "";
    public String phone2 = "";
    public String address = "";
    public String email = "";
    public String web = "";

    /**
     * The cursor must sit on a row read with DbAdapter.CLIENT_COLUMNS, whose order fixes the indexes.
     */
    public void loadFrom(Cursor cursor) {
        id = cursor.getLong(0);
        title = text(cursor, 1);
        note = text(cursor, 2);
        phone1 = text(cursor, 3);
        phone2 = text(cursor, 4);
        address = text(cursor, 5);
        email = text(cursor, 6);
        web = text(cursor, 7);
    }

    private static String text(Cursor cursor, int index) {
        String value = cursor.getString(index);
        return (value == null) ? "" : value;
    }
}

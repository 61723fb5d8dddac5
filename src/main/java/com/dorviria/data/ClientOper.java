/*
 * Keeps client records in the database through DbAdapter. Inserts and updates copy ClientData
 * fields into DbAdapter's client calls, lookups return a cursor or a single value, and a client's
 * contact columns become ContactList items. Each delete path calls removeRelated first, so the
 * client's attachments are removed through AttachmentManager before the client row goes.
 * mergeClient also calls db.remapSubgroup from source to target before it deletes the source.
 * Cursors opened here for a single value are closed before return, but query hands its cursor to
 * the caller, who must close it.
 */
package com.dorviria.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class ClientOper {
    public static final String columns[] = { //
            "_id",//
            "text01",//
            "text02",//
            "inte01",//
    };
    private Context context;
    private DbAdapter db;

    public ClientOper(Context context, DbAdapter helper) {
        this.db = helper;
        this.context = context;
    }

    public long insert(ClientData c) {
        return insertRow(c.title,//
                c.note,//
                c.phone1,//
                c.phone2,//
                c.address,//
                c.email,//
                c.web);
    }

    /**
     * Creates a client with only a name; every other field is stored as an empty string rather
     * than null.
     */
    public long insertName(String name) {
        return insertRow(name, "", "", "", "", "", "");
    }

    public long insertRow(String name, String nickname, String phone1, String phone2, String address, String email, String website) {
        long id = db.insertClient(name, //
                nickname,//
                phone1,//
                phone2,//
                address,//
                email,//
                website);
        return id;
    }

    public int update(ClientData c) {
        return updateRow(c.id,//
                c.title,//
                c.note,//
                c.phone1,//
                c.phone2,//
                c.address,//
                c.email,//
                c.web);
    }

    public int updateRow(long clientId, String name, String nickname, String phone1, String phone2, String address, String email, String website) {
        int count = db.updateClient(clientId, name, nickname, phone1, phone2, address, email, website);
        return count;
    }

    /**
     * The object type 2 is passed to AttachmentManager as given, together with the client id.
     */
    public void removeRelated(long clientId) {
        AttachmentManager manager = new AttachmentManager(context, db);
        manager.deleteItemsByObjectType(clientId, 2);

    }

    /**
     * Nothing is touched when source and target are equal, and the result is then 0. Otherwise the
     * order matters: the source's attachments are deleted, db.remapSubgroup is called from source
     * to target, and only then is the source row deleted. The return value is the delete count,
     * not the number of remapped rows.
     */
    public int mergeClient(long clientIdSource, long clientIdTarget) {
        int numMoved = 0;
        int numRemoved = 0;
        if (clientIdSource != clientIdTarget) {
            removeRelated(clientIdSource);
            numMoved = db.remapSubgroup(clientIdSource, clientIdTarget);
            numRemoved = db.deleteClient(clientIdSource);
        }
        if (MyApp.debug)
            Log.e("ClientOper", "Mege client - move entries: " + numMoved);
        if (MyApp.debug)
            Log.e("ClientOper", "Mege client - delete client: " + numRemoved);
        return numRemoved;
    }

    public Cursor query(long clientId) {
        Cursor cursor = db.queryClientById(DbAdapter.CLIENT_COLUMNS, clientId);
        return cursor;
    }

    /**
     * Passes -1 as the merge target, the same value Entry.clear uses for an unset clientId, so
     * remapSubgroup receives -1 as the new id. A clientId of -1 equals the target, so it removes
     * nothing and returns 0.
     */
    public int removeClient(long clientId) {
        int numRemoved = mergeClient(clientId, -1);
        return numRemoved;
    }

    /**
     * Unlike removeClient, this deletes the attachments and the client row but remaps nothing that
     * refers to the client.
     */
    public int deleteClient(long clientId) {
        removeRelated(clientId);
        int count = db.deleteClient(clientId);
        if (MyApp.debug)
            Log.e("ClientOper", "Delete client - deleteClient: " + clientId + ", count: " + count);
        return count;
    }

    /**
     * Returns the _id of the first row the name query yields, or -1 when none matches; with
     * duplicate names only that first id is returned.
     */
    public long findId(String name) {
        long id = -1;
        String columns[] = { "_id", };
        Cursor cursor = db.queryClientsByName(columns, name);
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
        }
        cursor.close();
        return id;
    }

    /**
     * Returns "" when the id has no row. Column 1 is read by position in DbAdapter.CLIENT_COLUMNS.
     */
    public String getName(long clientId) {
        String name = "";
        Cursor cursor = query(clientId);
        if (cursor.moveToFirst()) {
            name = cursor.getString(1);
        }
        cursor.close();
        return name;
    }
    
    /**
     * The cursor is only filled in when a row exists, so an unknown id leaves the list unchanged.
     */
    public void loadContacts(long clientId, ContactList list) {
        Cursor cursor = query(clientId);
        if (cursor.moveToFirst()) {
            fillContacts(cursor, list);
        }
        cursor.close();
    }

    /**
     * Expects the cursor to be already positioned on a client row, as loadContacts makes sure with
     * moveToFirst. Empty or null columns add nothing, because addItem drops blank values; for
     * example a null phone1 builds the label "Phone1: null" but is still rejected for its null
     * value.
     */
    public void fillContacts(Cursor cursor, ContactList list) {
        // text03 phone1,text04 phone2,text05 address,text06 email,text07 web
        int phoneIx1 = cursor.getColumnIndex("text03");
        int phoneIx2 = cursor.getColumnIndex("text04");
        int addrIx = cursor.getColumnIndex("text05");
        int emailIx = cursor.getColumnIndex("text06");
        int webIx = cursor.getColumnIndex("text07");
        String phone1 = cursor.getString(phoneIx1);
        String phone2 = cursor.getString(phoneIx2);
        String address = cursor.getString(addrIx);
        String email = cursor.getString(emailIx);
        String webpage = cursor.getString(webIx);
        list.addItem(ContactList.CONTACT_PHONE, "Phone1: " + phone1, phone1);
        list.addItem(ContactList.CONTACT_PHONE, "Phone2: " + phone2, phone2);
        list.addItem(ContactList.CONTACT_MAP, "Addr: " + address, address);
        list.addItem(ContactList.CONTACT_EMAIL, "Email: " + email, email);
        list.addItem(ContactList.CONTACT_WEBPAGE, "Web: " + webpage, webpage);
    }
}

/*
 * Looks up one address-book contact by id. The display name comes from the contacts table first,
 * and only when that row exists are its phone numbers and email addresses read from the data
 * tables, each filtered on the same id.
 */
package com.britenex.share.mod.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

/**
 * Reads contacts from the address book (ContactsContract).
 */
public class ContactManager
{
	private final ContentResolver resolver;

	public ContactManager(Context context)
	{
		resolver = context.getContentResolver();
	}

	/**
	 * The contact with this id (the last segment of a picked contact uri), or null when there is
	 * none.
	 */
	public Contact findContact(String id)
	{
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME },
				ContactsContract.Contacts._ID + "=?", new String[] { id }, null);
		// A null cursor gives null, the same as a contact that doesn't exist.
		if (cursor == null) return null;
		Contact contact = null;
		try
		{
			if (cursor.moveToFirst())
			{
				contact = new Contact();
				// A missing display name becomes an empty string, so name is never null for the
				// Contact's HTML methods.
				contact.name = cursor.isNull(0) ? "" : cursor.getString(0);
			}
		}
		finally
		{
			cursor.close();
		}
		// Without a contact row, the phone and email tables are never queried.
		if (contact == null) return null;

		readValues(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id, contact.phones);
		readValues(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				ContactsContract.CommonDataKinds.Email.ADDRESS,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID, id, contact.emails);
		return contact;
	}

	/**
	 * Appends each value of column, in cursor order, from rows whose idColumn equals id.
	 * Duplicates are kept, and a null cursor adds nothing.
	 */
	private void readValues(Uri uri, String column, String idColumn, String id, List<String> values)
	{
		Cursor cursor = resolver.query(uri, new String[] { column }, idColumn + "=?", new String[] { id }, null);
		if (cursor == null) return;
		try
		{
			while (cursor.moveToNext())
			{
				values.add(cursor.getString(0));
			}
		}
		finally
		{
			cursor.close();
		}
	}
}

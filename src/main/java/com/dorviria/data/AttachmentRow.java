package com.dorviria.data;

import android.database.Cursor;

/**
 * Extended attachments
 */
public class AttachmentRow
{	
	public AttachmentRow()
	{
		reset();
	}
	
	/**
	 * The cursor must sit on a row whose columns are in this order: id, type, path, text,
	 * objectId, flag.
	 */
	public AttachmentRow(Cursor cursor)
	{
		reset();
		readFromCursor(cursor);
	}
	
	//--
	public long id, objectId;
	public String text, path;
	public int type, flag;
	
	//--
	public void reset()
	{
		// These defaults stand until readFromCursor fills the fields.
		id = -1;
		text = "";
		path = "";
		type = 0; //media type
		objectId = -1;
		flag = 0;
	}
	
	public void readFromCursor(Cursor cursor)
	{
		id = cursor.getLong(0);
		type = cursor.getInt(1);
		path = cursor.getString(2);
		text = cursor.getString(3);
		objectId = cursor.getLong(4);
		flag = cursor.getInt(5);
		
		// stored path is turned into the full path for its type
		path = MediaStore2.resolvePath(type, path);
	}
}

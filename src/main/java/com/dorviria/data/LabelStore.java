package com.dorviria.data;

import android.content.Context;

/**
 * Operations for creating, updating and deleting the label attached to time entries
 */

public class LabelStore {

	private Context context;
	private DbAdapter dbHelper;
	
	/**
	 * Six colours in ARGB form, all with alpha 0xff, so fully opaque.
	 */
	public static final int[] PALETTE = new int[]{
		0xffde0000, 0xff662b00, 0xff167000, 0xff006661, 0xff000ba3, 0xff910094
		};

	public LabelStore(Context context, DbAdapter dbHelper) { 
		this.context = context;
		this.dbHelper = dbHelper;
	}

	public long insertLabel(long refId, String labelName, int labelColor) {
		return dbHelper.insertDefaultItem(refId, labelName, labelColor);
	}

	public int updateLabel(long refId, String labelName, int labelColor) {
		return dbHelper.updateItemName(refId, labelName, labelColor);
	}

	/**
	 * Deletes the label stored under refId and returns the number of rows deleted.
	 */
	public int deleteLabel(long refId) { 
		return dbHelper.deleteDefaultItems(refId);
	}
	

}

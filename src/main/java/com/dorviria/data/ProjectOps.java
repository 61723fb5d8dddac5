package com.dorviria.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * Operations for accessing the databases table that contains project/rate data
 */

public class ProjectOps {

	public static final String[] COLUMNS = {"_id", "text01", "text02"};

	private Context context;
	private DbAdapter dbHelper;

	public ProjectOps(Context context, DbAdapter dbHelper) { 
		this.dbHelper = dbHelper; 
		this.context = context;  
	}

	/**
	 * Create a new project from the given entry.
	 *  
	 * @return result of the insert
	 */ 
	public long insert(ProjectData entry) { 
		return insert(entry.title, entry.note, entry.location, entry.startTime, entry.endTime, entry.rate, entry.extraRate);
	}

	/**
	 * Create a new project with the given name and default values.
	 *  
	 * @return result of the insert
	 */ 
	public long insertNamed(String rateName) { 
		// Uses the same one-week default span as ProjectData.reset(): 604,800,000 ms.
		return insert(rateName, "", "", System.currentTimeMillis(), System.currentTimeMillis()+(1000 * 3600*24*7), 0d, 0d);
	}

	/**
	 * Create a new project using the information provided.
	 *  
	 * @return result of the insert
	 */ 
	public long insert(String title, String note, String location
			, long startTime, long endTime, double rate, double extraRate) { 
		return dbHelper.insertProject(title, note, location, startTime, endTime, rate, extraRate);
	}

	/**
	 * Update the project using the values of the given entry.
	 * 
	 * @return result of the update
	 */ 
	public int update(ProjectData entry) { 
		return update(entry.id, entry.title, entry.note, entry.location, entry.startTime, entry.endTime, entry.rate, entry.extraRate);
	}

	/**
	 * Update the project using the details provided. The project to be updated is
	 * specified using the rowId.
	 *  
	 * @param rowId id of project to update
	 * @param title value to set title field to 
	 * 
	 * @return result of the update
	 */ 
	public int update(long rowId, String title, String note, String location
			, long startTime, long endTime, double rate, double extraRate) { 

		return dbHelper.updateProject(rowId, title, note, location, startTime, endTime, rate, extraRate);
	}
	
	// --------------------------------------------------------------------------------
	
	public int mergeProjects(long originId, long targetId) {

		int cntA = 0, cntB = 0;

		// -- Move all time entries when project is merged
		if (originId != targetId) {

			detachEntries(originId);

			cntA = dbHelper.remapGroup(originId, targetId);

			cntB = dbHelper.deleteProject((originId));

		} 

		if (MyApp.debug) { Log.e("ProjectOper", "Mege project - move entries: " + cntA); }
		if (MyApp.debug) { Log.e("ProjectOper", "Mege project - delete project: " + cntB); }

		return cntB;
	}

	/**
	 * Delegates to mergeProjects with -1 as the target, so entries go through remapGroup instead
	 * of being deleted. If originId is itself -1, nothing happens.
	 */
	public int deleteProject(long originId) { 
		return mergeProjects((originId), -1); 
	}
	
	/** Delete project and its attachments */
	public int deleteProjectEntries(long originId) {  

		detachEntries(originId);

		int cntB = dbHelper.deleteProject((originId));

		if (MyApp.debug) { Log.e("ProjectOper", "Delete project - deleteProject: " + cntB); } 
		return cntB;
	}

	/**
	 * Removes the attachments stored under originId with object type 1.
	 */
	public void detachEntries(long originId) {
		AttachmentManager objAtt = new AttachmentManager(context, dbHelper);
		// -- Remove attachments linked to the project
		objAtt.deleteItemsByObjectType((originId), 1);
	}

	public Cursor queryByName(String search) {
		return dbHelper.queryProjects(COLUMNS, search);
	}

	public Cursor queryById(long rowId) {
		return dbHelper.queryProjectById(DbAdapter.PROJECT_COLUMNS, rowId);
	}

	/**
	 * Returns "" when no row matches. Column 1 is the second field of PROJECT_COLUMNS.
	 */
	public String nameById(long rowId) {
		Cursor mCursor = queryById(rowId);
		String result = "";
		if(mCursor.moveToFirst()) { result = mCursor.getString(1); }
		mCursor.close();
		return result;
	}

	/**
	 * Returns -1 when no row matches, and the first row's id when several match.
	 */
	public long idByName(String name) {
		String[] columns = new String[]{ "_id" };
		Cursor mCursor = dbHelper.queryProjectsByName(columns, name);

		long id = -1;
		if(mCursor.moveToFirst()) { 
			id = mCursor.getLong(0);
		}
		mCursor.close();
		return id;
	}
 
	// ----------------------------------------------------------------
	
	/**
	 * Add the location of the project to the given list.
	 */
	public void reportLocation(long rowId, ContactList list) {
		Cursor mCursor = queryById(rowId);
		if(mCursor.moveToFirst()) {
			reportLocationOf(mCursor, list);
		}
		mCursor.close();
	}

	/**
	 * The cursor must contain a text03 column. Cursors from queryByName use COLUMNS, which lacks
	 * it, so only queryById cursors fit here.
	 */
	public void reportLocationOf(Cursor mCursor, ContactList list) {
		// ---- View Location
		String locationName = mCursor.getString(mCursor.getColumnIndex("text03"));
		list.addItem(3, "Loc: " + locationName, locationName );
	}

}

/*
 * Wraps one writable SQLite database behind typed insert, update, delete and query calls for
 * tables whose columns carry generic names such as text01 or inte03. A caller builds the adapter
 * with a Context and calls open(), which creates the DbHelper and fills the public db field. Every
 * other method then works through that shared db handle until close(), and calling them before
 * open() fails because db and helper are still null. Row methods build their WHERE clauses by
 * joining numbers and caller strings into SQL text; bound ? arguments appear only in the name
 * lookups and where the caller passes them in. Many event reads and deletes add text05='N', so
 * rows carrying any other flag are left out, while maintenance methods at the end rebuild tables
 * from a name prefix, count rows, patch single columns and clear references to rows that no longer
 * exist.
 */
package com.dorviria.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;

/**
 * Section headers map the tables: EVENT is f001, ITEM f002, CATEGORY l001, links l002, ENTRY l003,
 * CLIENTS f003 and PROJECTS l004. All seven are listed in ACTIVE_TABLES. Each column array fixes both
 * the columns a cursor returns and their index order, so reordering one shifts every later index.
 * Putting _id first keeps these cursors usable with Android's CursorAdapter, which needs a column
 * with that name.
 */
public class DbAdapter {
	/*==================================
	 * columns
	 *==================================*/
	public static final String
	EVENT_COLUMNS[] = {
		"_id",
		"text01",
		"text03",
		"text04",
		"inte02",
		"inte03",
		"inte04",
		"inte01",
		"text07",
		"text06",
		"inte06",
		"inte05",
		"text05",
		"real01",
		"real02",
		"text08",
	},
	ITEM_COLUMNS[] = {
		"_id",
		"inte02",
		"text02",
		"text01",
		"inte01",
		"inte04",
	},
	CATEGORY_BRIEF_COLUMNS[] = {
		"_id",
		"inte01",
		"text01",
		"inte03",
	},
	CATEGORY_COLUMNS[] = {
		"_id",
		"inte01",
		"text01",
		"inte02",
		"inte03",
	},
	LINK_COLUMNS[] = {
		"_id",
		"inte01",
		"inte02",
	},
	ENTRY_COLUMNS[] = {
		"_id",
		"text01",
		"inte07",
		"inte01",
		"inte02",
		"inte03",
		"inte04",
		"inte06",
		"inte05"
	},
	SHORT_ENTRY_COLUMNS[] = {
		"_id",
		"text01",
		"inte04",
		"inte07",
		"inte06",
	},
	ENTRY_SUMMARY_COLUMNS[] = {
		"_id",
		"text01",
		"inte07",
		"inte01",
		"inte02",
		"inte03",
		"inte04",
		"inte06",
	},
	TITLE_COLUMNS[] = {
		"_id",
		"text01",
		"inte04",
	},
	ENTRY_VIEW_COLUMNS[] = {
		"_id",
		"text01",
		"inte07",
		"inte02",
		"inte03",
		"inte04",
		"inte06",
	},
	CLIENT_COLUMNS[] = {
		"_id",
		"text01",
		"text02",
		"text03",
		"text04",
		"text05",
		"text06",
		"text07",
	},
	PROJECT_COLUMNS[] = {
		"_id",
		"text01",
		"text02",
		"text03",
		"inte01",
		"inte02",
		"real01",
		"real02",
	},
	ALL_TABLES[] = {
			"f001",
			"f002",
			"f003",
			"f004",
			"f005",
			"l001",
			"l002",
			"l003",
			"l004",
			"l005",
			"l006",
			"l007",
			"l008",
		},
	ACTIVE_TABLES[] = {
		"f001",
		"f002",
		"l001",
		"l002",
		"l004",
		"f003",
		"l003",
	};
	/**
	 * Counts ALL_TABLES, five f tables and eight l tables, so it is 13, not the seven names in
	 * ACTIVE_TABLES.
	 */
	public static final int TABLE_COUNT = ALL_TABLES.length;

	/*==================================
	 * variables
	 *==================================*/
	private DbHelper helper;
	/**
	 * Kept from the constructor so that open() can build a new DbHelper at any later time.
	 */
	final private Context context;
	/**
	 * Null until open() runs; public, so code outside the adapter reaches the same handle the
	 * methods here use.
	 */
	public SQLiteDatabase db;

	/*==================================
	 * EVENT
	 *==================================*/
	public long insertEvent (String eName, String eLocation, String eNote,
			int eKind, long eProjectId, long eClientId, long eDate,
			String eTimes, String eMiles, String active,
			double rateTime, double rateDistance) {

		// Returns the new row id, or -1 when SQLiteDatabase.insert fails; the id comes from the
		// autoincrement _id column.
		ContentValues values = new ContentValues();
		values.put("text01", eName);
		values.put("text03", eLocation);
		values.put("text04", eNote);
		values.put("inte02", eKind);
		values.put("inte03", eProjectId);
		values.put("inte04", eClientId);
		values.put("inte01", eDate);
		values.put("text07", eTimes);
		values.put("text06", eMiles);
		// Both start at zero; updateEventAlarm later overwrites this pair with a time and a type.
		values.put("inte05", 0);
		values.put("inte06", 0);
		values.put("text05", active);
		values.put("real01", rateTime);
		values.put("real02", rateDistance);
		values.put("text08", "");
		return db.insert("f001", null, values);

	}
	public long insertEventWithId (long eId,
			String eName, String eLocation, String eNote,
			int eKind, long eProjectId, long eClientId, long eDate,
			String eTimes, String eMiles, String active,
			double rateTime, double rateDistance) {

		ContentValues values = new ContentValues();
		// An explicit _id lets a restored event keep the id that f002 items (inte01) and l002
		// links (inte01) refer to; an id already in use makes insert return -1.
		values.put("_id", eId);
		values.put("text01", eName);
		values.put("text03", eLocation);
		values.put("text04", eNote);
		values.put("inte02", eKind);
		values.put("inte03", eProjectId);
		values.put("inte04", eClientId);
		values.put("inte01", eDate);
		values.put("text07", eTimes);
		values.put("text06", eMiles);
		values.put("inte05", 0);
		values.put("inte06", 0);
		values.put("text05", active);
		values.put("real01", rateTime);
		values.put("real02", rateDistance);
		return db.insert("f001", null, values);

	}

	public int updateEvent (long rowId, String eName, String eLocation, String eNote,
			int eKind, long eProjectId, long eClientId, long eDate,
			String eTimes, String eMiles, String active,
			double rateTime, double rateDistance) {

		// Writes every event column except inte05, inte06 and text08, so alarm and calendar values
		// set earlier survive an edit; returns 0 when no row has rowId.
		String where = "_id="+rowId;
		ContentValues values = new ContentValues();
		values.put("text01", eName);
		values.put("text03", eLocation);
		values.put("text04", eNote);
		values.put("inte02", eKind);
		values.put("inte03", eProjectId);
		values.put("inte04", eClientId);
		values.put("inte01", eDate);
		values.put("text07", eTimes);
		values.put("text06", eMiles);
		values.put("text05", active);
		values.put("real01", rateTime);
		values.put("real02", rateDistance);
		return db.update("f001", values, where, null);

	}

	/**
	 * Each of these single-column updates matches one row by _id and returns 1 on success or 0
	 * when the id is absent.
	 */
	public int updateEventTimes (long rowId, String eTimes) {

		String where = "_id="+rowId;
		ContentValues values = new ContentValues();
		values.put("text07", eTimes);
		return db.update("f001", values, where, null);

	}
	public int updateEventDate (long rowId, long ref) {

		String where = "_id="+rowId;
		ContentValues values = new ContentValues();
		values.put("inte01", ref);
		return db.update("f001", values, where, null);

	}
	/**
	 * inte03 is the column that remapGroup, the group queries and clearOrphanProjectRefs all read.
	 */
	public int updateEventGroup (long rowId, long group) {
		String where = "_id="+rowId;
		ContentValues values = new ContentValues();
		values.put("inte03", group);
		return db.update("f001", values, where, null);

	}
	/**
	 * inte04 is the column that remapSubgroup, the subgroup queries and clearOrphanClientRefs
	 * read.
	 */
	public int updateEventSubgroup (long rowId, long subgroup) {

		String where = "_id="+rowId;
		ContentValues values = new ContentValues();
		values.put("inte04", subgroup);
		return db.update("f001", values, where, null);

	}
	public int updateEventCalendarUri (long rowId, String eCalendarUri) {

		String where = "_id="+rowId;
		ContentValues values = new ContentValues();
		values.put("text08", eCalendarUri);
		return db.update("f001", values, where, null);

	}
	/**
	 * eAlarmTime goes to inte05, the column queryActiveEventsAfterNow compares with the clock, and
	 * eAlarmType goes to inte06.
	 */
	public int updateEventAlarm(long rowId, int eAlarmType, long eAlarmTime) {
		String where = "_id="+rowId;
		ContentValues values = new ContentValues();
		values.put("inte05", eAlarmTime);
		values.put("inte06", eAlarmType);
		return db.update("f001", values, where, null);
	}
	/**
	 * Moves every f001 row regardless of its text05 flag; for example remapGroup(4, 9) turns each
	 * inte03=4 into 9 and returns how many rows changed.
	 */
	public int remapGroup(long oldGroup, long newGroup) {
		String where = "inte03="+oldGroup;
		ContentValues values = new ContentValues();
		values.put("inte03", newGroup);
		return db.update("f001", values, where, null);

	}
	public int remapSubgroup(long oldSubgroup, long newSubgroup) {
		String where = "inte04="+oldSubgroup;
		ContentValues values = new ContentValues();
		values.put("inte04", newSubgroup);
		return db.update("f001", values, where, null);

	}
	/**
	 * SQLite LIKE matches "calendar" anywhere in text08 and ignores ASCII case, so values holding
	 * "Calendar" are blanked too.
	 */
	public int clearCalendarNotes() {
		String where = "text08 LIKE '%calendar%'";
		ContentValues values = new ContentValues();
		values.put("text08", "");
		return db.update("f001", values, where, null);

	}

	/**
	 * Removes the event whatever its flag and touches no other table; its f002 items and l002
	 * links are removed only through deleteItemsByParentAndType and deleteLinksByItem.
	 */
	public int deleteEvent(long rowId) {
		String where = "_id="+rowId;
		return db.delete("f001", where, null);

	}

	/**
	 * Both bounds are inclusive: group1=100 and group2=200 delete N-flagged rows whose inte01 is
	 * 100, 200 or anything between.
	 */
	public int deleteEventsInRange (long group1, long group2) {
		String where = "text05='N'"
				+" AND inte01>="+group1
				+" AND inte01<="+group2;
		return db.delete("f001", where, null);

	}
	/**
	 * ids is pasted as raw text into the IN list, so it must be a comma-separated list such as
	 * "3,8,12"; matching rows with a flag other than N are kept.
	 */
	public int deleteEventsByIds(String ids) {
		String where = "text05='N'"
						 +" AND _id IN ("
						 +ids
						 +") ";
		return db.delete("f001", where, null);

	}
	public int deleteEventsByGroup (long group) {
		String where = "text05='N'"
				+" AND inte03="+group;
		return db.delete("f001", where, null);

	}
	public int deleteEventsBySubgroup (long subgroup) {
		String where = "text05='N'"
				+" AND inte04="+subgroup;
		return db.delete("f001", where, null);

	}
	public int deleteEventsInGroupRange (long group, long group1, long group2) {
		String where = "text05='N'"
				+" AND inte03="+group
				+" AND inte01>="+group1
				+" AND inte01<="+group2;
		return db.delete("f001", where, null);

	}
	public int deleteEventsInSubgroupRange (long subgroup, long group1, long group2) {
		String where = "text05='N'"
				+" AND inte04="+subgroup
				+" AND inte01>="+group1
				+" AND inte01<="+group2;
		return db.delete("f001", where, null);

	}

	/**
	 * No filter, so rows with every flag come back; byField is the ORDER BY text and null leaves
	 * the order to SQLite.
	 */
	public Cursor queryEvents (String columns[], String byField) {
		return db.query("f001", columns, null, null, null, null, byField);

	}
	/**
	 * The distinct flag is true, but since _id is the primary key the cursor holds at most one
	 * row.
	 */
	public Cursor queryEventById (String columns[], long rowId) {

		return db.query(true, "f001", columns,
				"_id="+rowId, null, null, null, null, null);

	}
	public Cursor queryEventsByIds (String columns[], String ids, String order) {

		String where = "text05='N'"
						 +" AND _id IN ("
						 +ids
						 +") ";
		return db.query("f001", columns, where, null, null, null, order);

	}
	public Cursor queryEventsInRange (String columns[], long group1, long group2, String order) {

		String where = "text05='N'"
				+" AND inte01>="+group1
				+" AND inte01<="+group2;
		return db.query("f001", columns, where, null, null, null, order);

	}
	/**
	 * The flag is wrapped in quotes, so "M" yields text05='M'; the only query here that selects a
	 * flag other than N.
	 */
	public Cursor queryEventsByFlag (String columns[], String flag, String order) {

		String where = "text05='"+flag+"'";
		return db.query("f001", columns, where, null, null, null, order);

	}

	public Cursor queryActiveEventsAfterNow (String columns[]) {

		// inte05 is compared against epoch milliseconds. insertEvent stores 0 there, so a new
		// event is not returned until updateEventAlarm writes a later time.
		String where = "text05='N'"
				+" AND inte05>"+System.currentTimeMillis();
		return db.query("f001", columns, where, null, null, null, null);

	}
	/**
	 * The subquery collects the event ids (inte01) of every l002 link whose inte02 equals
	 * categoryId, so an event linked twice still appears once.
	 */
	public Cursor queryEventsByLink (String columns[], long categoryId, String order) {

		String where = "text05='N'"
				+" AND _id IN ("
				+" SELECT inte01"
				+" FROM l002"
				+" WHERE inte02="+categoryId
				+" ) ";
		return db.query("f001", columns, where, null, null, null, order);

	}

	/**
	 * The four group and subgroup queries below share one pattern: text05='N', an equality on
	 * inte03 or inte04, and for the range forms inte01 between group1 and group2 inclusive.
	 */
	public Cursor queryEventsByGroup (String columns[], long group, String order) {

		String where = "text05='N'"
				+" AND inte03="+group;
		return db.query("f001", columns, where, null, null, null, order);

	}
	public Cursor queryEventsInGroupRange (String columns[], long group, long group1, long group2, String order) {

		String where = "text05='N'"
				+" AND inte03="+group
				+" AND inte01>="+group1
				+" AND inte01<="+group2;
		return db.query("f001", columns, where, null, null, null, order);

	}

	public Cursor queryEventsBySubgroup (String columns[], long subgroup, String order) {

		String where = "text05='N'"
				+" AND inte04="+subgroup;
		return db.query("f001", columns, where, null, null, null, order);

	}
	public Cursor queryEventsInSubgroupRange (String columns[], long subgroup, long group1, long group2, String order) {

		String where = "text05='N'"
				+" AND inte04="+subgroup
				+" AND inte01>="+group1
				+" AND inte01<="+group2;
		return db.query("f001", columns, where, null, null, null, order);

	}
	/**
	 * where and whereArgs pass straight to SQLite; each ? in where is bound to whereArgs in order,
	 * and a null where returns every row.
	 */
	public Cursor queryEventsWhere (String columns[], String where, String[] whereArgs, String order) {

		return db.query("f001", columns, where, whereArgs, null, null, order);

	}
	public Cursor queryEventsWithoutProject (String columns[], String order) {

		// text05!='M' keeps 'N' rows and any other flag, but drops NULL flags. An inte03 of -1
		// counts as having no project unless some l004 row has _id -1.
		String where = "text05!='M'"
				+" AND inte03 NOT IN ("
				+"  SELECT _id"
				+" FROM l004"
				+" ) ";
		return db.query("f001", columns, where, null, null, null, order);

	}
	/**
	 * Same rule as queryEventsWithoutProject, with inte04 checked against the _id values of f003.
	 */
	public Cursor queryEventsWithoutClient (String columns[], String order) {

		String where = "text05!='M'"
				+" AND inte04 NOT IN ("
				+"  SELECT _id"
				+" FROM f003"
				+" ) ";
		return db.query("f001", columns, where, null, null, null, order);

	}
	/**
	 * Returns N-flagged events that have no l002 row at all; the GROUP BY only collapses repeated
	 * ids and does not change which ids are excluded.
	 */
	public Cursor queryUnlinkedEvents (String columns[], String order) {

		String where = "text05='N'"
				+" AND _id NOT IN ("
				+"  SELECT inte01"
				+" FROM l002"
				+" GROUP BY inte01"
				+" ) ";
		return db.query("f001", columns, where, null, null, null, order);

	}

	/*==================================
	 * ITEM
	 *==================================*/
	public long insertItem (long eventId, int eventKind, String content, String extra, int mediaType) {

		// eventId lands in inte01 and eventKind in inte04, the pair that the parent-and-type
		// queries and deletes filter on and that deleteOrphanItemsProject and
		// deleteOrphanItemsClient check with inte04 of 1 or 2.
		ContentValues values = new ContentValues();
		values.put("inte01", eventId);
		values.put("inte04", eventKind);
		values.put("text01", content);
		values.put("text02", extra);
		values.put("inte02", mediaType);
		return db.insert("f002", null, values);

	}
	public long insertItemWithId (long id, long eventId, String content, String extra, int mediaType, int sort) {

		// Stores sort in inte03 and sets no inte04, so the column stays NULL and an inte04= filter
		// cannot match the row until it is written.
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("inte01", eventId);
		values.put("text01", content);
		values.put("text02", extra);
		values.put("inte02", mediaType);
		values.put("inte03", sort);
		return db.insert("f002", null, values);

	}

	public int deleteItem(long rowId) {
		String where = "_id="+rowId;
		return db.delete("f002", where, null);

	}

	/**
	 * Removes all items of one event and kind at once and returns the number deleted.
	 */
	public int deleteItemsByParentAndType (long eventId, int eventKind) {

		String where = "inte01="+eventId
				+" AND inte04="+eventKind;
		return db.delete("f002", where, null);

	}

	/**
	 * A null column array returns every column of f002, including ones that no column array names.
	 */
	public Cursor queryAllItems () {
		return db.query("f002", null, null, null, null, null, null);

	}
	/**
	 * ids is compared against inte02, not _id, and goes into the IN list as raw text such as
	 * "1,4".
	 */
	public Cursor queryItemsByIds (String columns[], String ids) {
		String where = "inte02 IN ("+ids+")";
		return db.query("f002", columns, where, null, null, null, null);

	}
	public Cursor queryItemsByParentAndType (String columns[], long eventId, int eventKind) {
		String where = "inte01="+eventId
				+" AND inte04="+eventKind;
		return db.query("f002", columns, where, null, null, null, null);

	}

	public Cursor queryItemsByParentTypeAndIds (String columns[], long eventId, int eventKind, String ids) {
		String where = "inte01="+eventId
				+" AND inte04="+eventKind
				+" AND inte02 IN ("+ids+")";
		// Results are sorted by inte02 ascending.
		return db.query("f002", columns, where, null, null, null, "inte02 ASC");

	}

	/*==================================
	 * ITEM Default
	 *==================================*/
	public long insertDefaultItem(long eventGroup, String name, int field2) {
		// The value 99 in inte02 marks these rows; updateItemName, deleteDefaultItems and
		// queryDefaultItemsInRange select them with inte02=99, and inte01 holds eventGroup.
		ContentValues values = new ContentValues();
		values.put("inte01", eventGroup);
		values.put("text01", name);
		values.put("text02", "");
		values.put("inte02", 99);
		values.put("inte03", field2);
		return db.insert("f002", null, values);
	}

	/**
	 * Updates every marked row of the group and returns the count; when none exists it returns 0
	 * and inserts nothing.
	 */
	public int updateItemName(long eventGroup, String name, int field2) {
		String where = "inte01="+eventGroup
			+" AND inte02=99";
		ContentValues values = new ContentValues();
		values.put("text01", name);
		values.put("inte03", field2);
		return db.update("f002", values, where, null);
	}

	public int deleteDefaultItems(long eventGroup) {
		String where = "inte01="+eventGroup
				+" AND inte02=99";
		return db.delete("f002", where, null);
	}

	public Cursor queryDefaultItemsInRange (String columns[], long group1, long group2, String order) {

		// Inclusive on both ends: group1=10, group2=20 returns marked rows whose inte01 is 10
		// through 20.
		String where = "inte01>="+group1
				+" AND inte01<="+group2
				+" AND inte02=99";
		return db.query("f002", columns, where, null, null, null, order);

	}

	/*==================================
	 * CATEGORY
	 *==================================*/
	public long insertCategory(int type, String name) {
		ContentValues values = new ContentValues();
		values.put("inte01", type);
		values.put("text01", name);
		// inte02 is where insertCategoryWithId stores a sort value; a new category gets -1 there.
		values.put("inte02", -1);
		return db.insert("l001", null, values);
	}
	public long insertCategoryWithId(long id, int type, String name, int sort) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("inte01", type);
		values.put("text01", name);
		values.put("inte02", sort);
		return db.insert("l001", null, values);
	}
	public int renameCategory(long rowId, String name) {
		String where = "_id="+rowId;
		ContentValues values = new ContentValues();
		values.put("text01", name);
		return db.update("l001", values, where, null);
	}
	public int deleteCategory(long rowId) {
		String where = "_id="+rowId;
		return db.delete("l001", where, null);
	}

	public Cursor queryAllCategories() {

		// COLLATE NOCASE sorts by name ignoring ASCII case, so "apple" comes before "Banana".
		return db.query("l001", CATEGORY_COLUMNS, null, null, null, null,
				"text01 COLLATE NOCASE");

	}
	public Cursor queryCategoriesByType(int type) {
		// Delegates with the full CATEGORY_COLUMNS set.
		return queryCategoriesByTypeWithColumns(CATEGORY_COLUMNS,type);

	}
	public Cursor queryCategoriesByTypeWithColumns(String columns[], int type) {

		String where = "inte01="+type;
		return db.query("l001", columns, where, null, null, null,
				"text01 COLLATE NOCASE");

	}
	public Cursor queryCategoryById(long rowId) {

		return db.query("l001", CATEGORY_COLUMNS,
				"_id="+rowId, null, null, null, null);

	}
	public Cursor queryCategoryByTypeAndName(int kind, String name) {

		String where = "inte01="+kind
				+" AND text01=?";
		// The name is bound as an argument, so quotes inside it need no escaping; the match is
		// exact and case-sensitive.
		String[] whereArgs = {name};
		return db.query("l001", CATEGORY_COLUMNS, where, whereArgs, null, null, null);

	}
	public Cursor queryCategoriesLinkedToItem(int kind, long itemId) {

		// The subquery takes the category ids (inte02) of every l002 link whose inte01 is itemId,
		// and the outer filter keeps only categories of that kind.
		String where = "inte01="+kind
				+" AND _id IN ( "
				+" SELECT inte02 FROM"
				+" l002 WHERE inte01="+itemId
				+" ) ";
		return db.query("l001", CATEGORY_COLUMNS, where, null, null, null, null);

	}

	/*==================================
	 * EV-CAT link
	 *==================================*/
	public long insertLink(long eventId, long categoryId) {
		// No existing pair is checked, so linking the same event and category twice creates two
		// rows, and deleteLink later removes both.
		ContentValues values = new ContentValues();
		values.put("inte01", eventId);
		values.put("inte02", categoryId);
		return db.insert("l002", null, values);
	}

	public long insertLinkWithId(long id, long eventId, long categoryId) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("inte01", eventId);
		values.put("inte02", categoryId);
		return db.insert("l002", null, values);
	}

	public int remapLinkTarget(long targetOld, long targetNew) {
		ContentValues values = new ContentValues();
		values.put("inte02", targetNew);
		String where = "inte02="+targetOld;
		// Repoints every link from targetOld to targetNew and returns how many rows moved.
		return db.update("l002", values, where, null);
	}

	public int deleteLinksByItem(long eventId) {
		String where = "inte01="+eventId;
		return db.delete("l002", where, null);
	}

	public int deleteLink(long eventId, long categoryId) {
		String where = "inte01="+eventId
						+" AND inte02="+categoryId;
		return db.delete("l002", where, null);
	}

	public int deleteLinksByTarget(long targetId) {
		String where = "inte02="+targetId;
		return db.delete("l002", where, null);
	}

	public Cursor queryAllLinks() {
		return db.query("l002", LINK_COLUMNS, null, null, null, null, null);
	}
	public Cursor queryLinksByTarget(String[] columns, long targetId) {

		String where = "inte02="+targetId;
		return db.query("l002", columns, where, null, null, null, null);
	}
	public Cursor queryLinksByItem(long eventId) {

		String where = "inte01="+eventId;
		return db.query("l002", LINK_COLUMNS, where, null, null, null, null);
	}

	/*==================================
	 * ENTRY
	 *==================================*/
	public long insertEntry (String name, int kind, int day, int itemId, long time1, long time2, long eventId, int active) {
		// Column map: kind to inte07, day to inte01, itemId to inte02, time1 to inte03, time2 to
		// inte04, eventId to inte06 and active to inte05; ENTRY_COLUMNS reads them back in the
		// order _id, text01, inte07, inte01, inte02, inte03, inte04, inte06, inte05.
		ContentValues values = new ContentValues();
		values.put("text01", name);
		values.put("inte07", kind);
		values.put("inte01", day);
		values.put("inte02", itemId);
		values.put("inte03", time1);
		values.put("inte04", time2);
		values.put("inte06", eventId);
		values.put("inte05", active);
		return db.insert("l003", null, values);
	}
	public int deleteEntry(long rowId) {
		// deleteEntry and deleteEntryById run the same statement.
		String where = "_id="+rowId;
		return db.delete("l003", where, null);
	}

	public Cursor queryEntryById(String columns[], long rowId) {
		String where = "_id="+rowId;
		return db.query("l003", columns,
				where, null, null, null, null);
	}
	public Cursor queryAllEntries(String columns[]) {
		return db.query("l003", columns, null, null, null, null, null);
	}

	public int renameEntry(long rowId, String name) {
		ContentValues values = new ContentValues();
		values.put("text01", name);
		return db.update("l003", values, "_id="+rowId, null);
	}
	public int updateEntrySubgroup(long rowId, long entrySubgroup) {
		ContentValues values = new ContentValues();
		values.put("inte04", entrySubgroup);
		return db.update("l003", values, "_id="+rowId, null);
	}

	public int updateEntryFlags(long rowId, int eEntryActive, long eventId) {
		String where = "_id="+rowId;
		ContentValues values = new ContentValues();
		// eventId goes to inte06, which queryActiveEntriesAfterNow compares with the clock, and
		// eEntryActive goes to inte07, not the inte05 column the flag queries filter on.
		values.put("inte06", eventId);
		values.put("inte07", eEntryActive);
		return db.update("l003", values, where, null);
	}

	public int updateEntryNameAndLink(long rowId, String name, long targetId) {
		ContentValues values = new ContentValues();
		values.put("text01", name);
		values.put("inte02", targetId);
		return db.update("l003", values, "_id="+rowId, null);
	}

	public int updateEntryTargetByGroup(long eventGroup, long categoryId) {

		ContentValues values = new ContentValues();
		values.put("inte02", categoryId);
		// Changes every l003 row whose inte03 equals eventGroup; inte03 is where insertEntry puts
		// time1 and setEntryGroup writes.
		return db.update("l003",
				values, "inte03="+eventGroup, null);
	}
	public int updateEntrySubgroupByGroup(long eventGroup, long entryGroup) {
		ContentValues values = new ContentValues();
		values.put("inte04", entryGroup);
		return db.update("l003",
				values, "inte03="+eventGroup, null);
	}

	public int setEntryTarget(long rowId, int categoryId) {
		ContentValues values = new ContentValues();
		values.put("inte02", categoryId);
		// Single-row counterpart of updateEntryTargetByGroup, matching by _id.
		return db.update("l003", values, "_id="+rowId, null);

	}
	public int setEntryItem(long rowId, int eventId ) {
		ContentValues values = new ContentValues();
		values.put("inte01", eventId);
		return db.update("l003", values, "_id="+rowId, null);

	}
	public int setItemByGroup(long eventGroup, int eventId ) {
		ContentValues values = new ContentValues();
		values.put("inte01", eventId);
		// Writes inte01 on every row whose inte03 equals eventGroup.
		return db.update("l003", values, "inte03="+eventGroup, null);

	}
	public int setEntryGroup (long rowId, long eventGroup ) {
		ContentValues values = new ContentValues();
		values.put("inte03", eventGroup);
		return db.update("l003", values, "_id="+rowId, null);

	}
	public int setEntrySubgroup(long rowId, long entryGroup) {
		ContentValues values = new ContentValues();
		values.put("inte04", entryGroup);
		return db.update("l003", values, "_id="+rowId, null);
	}
	public int deleteEntryById(long rowId) {
		return db.delete("l003",
				"_id="+rowId, null);
	}

	public int deleteEntriesByGroup(long group) {
		return db.delete("l003",
				"inte03="+group, null);
	}

	public Cursor queryEntriesByFlag(String columns[], int flag, String orderBy) {
		// inte05 holds the active value given to insertEntry.
		String where = "inte05="+flag;
		return db.query("l003", columns,
				where, null, null, null, orderBy);
	}

	public Cursor queryEntriesByFlagAndGroup(String columns[], int flag, long group, String query, String orderBy) {
		// query is appended verbatim, so it must be empty or begin with a space and an operator:
		// flag 1, group 7 and " AND inte04=3" give "inte05=1 AND inte03=7 AND inte04=3".
		String where = "inte05="+flag
				+" AND inte03="+group
				+query;
		return db.query("l003", columns,
				where, null, null, null, orderBy);
	}

	public Cursor queryEntriesByFlagExcludingId (String columns[], int entryActive, long rowId, String order) {

		// Returns every row with the flag except the one whose _id is rowId.
		String where = "inte05="+entryActive
				+" AND _id!="+rowId;
		return db.query("l003", columns, where, null, null, null, order);

	}

	public Cursor queryActiveEntriesAfterNow (String columns[], int entryActive) {

		// inte06 is compared with the current epoch milliseconds, so only rows whose inte06 lies
		// in the future are returned.
		String where = "inte05="+entryActive
				+" AND inte06>"+System.currentTimeMillis();
		return db.query("l003", columns, where, null, null, null, null);

	}

	public long insertEntryWithId (long id, String name, int day, int itemId, long time1, long time2, int active) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("text01", name);
		// inte07 and inte06 start at zero, so a restored entry is not returned by
		// queryActiveEntriesAfterNow until updateEntryFlags writes a later inte06.
		values.put("inte07", 0);
		values.put("inte01", day);
		values.put("inte02", itemId);
		values.put("inte03", time1);
		values.put("inte04", time2);
		values.put("inte06", 0L);
		values.put("inte05", active);
		return db.insert("l003", null, values);
	}

	/*==================================
	 * CLIENTS
	 *==================================*/
	public long insertClient (String name, String nickname,
			String phone1, String phone2, String address, String email,
			String website) {

		ContentValues values = new ContentValues();
		// The order matches CLIENT_COLUMNS after _id, so cursor indexes 1 to 7 read name,
		// nickname, phone1, phone2, address, email and website.
		values.put("text01", name);
		values.put("text02", nickname);
		values.put("text03", phone1);
		values.put("text04", phone2);
		values.put("text05", address);
		values.put("text06", email);
		values.put("text07", website);
		return db.insert("f003", "", values);
	}
	public long insertClientWithId (long id, String name, String nickname,
			String phone1, String phone2, String address, String email,
			String website) {

		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("text01", name);
		values.put("text02", nickname);
		values.put("text03", phone1);
		values.put("text04", phone2);
		values.put("text05", address);
		values.put("text06", email);
		values.put("text07", website);
		return db.insert("f003", "", values);
	}
	public int updateClient (long rowId, String name, String nickname,
			String phone1, String phone2, String address, String email,
			String website) {

		// Overwrites all seven text columns; a null argument stores NULL in its column.
		String where = "_id="+rowId;
		ContentValues values = new ContentValues();
		values.put("text01", name);
		values.put("text02", nickname);
		values.put("text03", phone1);
		values.put("text04", phone2);
		values.put("text05", address);
		values.put("text06", email);
		values.put("text07", website);
		return db.update("f003", values, where, null);
	}
	public int deleteClient(long rowId) {

		// Event inte04 references and inte04=2 items pointing at this client stay;
		// clearOrphanClientRefs and deleteOrphanItemsClient clear them afterwards.
		String where = "_id="+rowId;
		return db.delete("f003", where, null);
	}

	public Cursor queryClients  (String columns[], String order) {
		return db.query("f003", columns, null, null, null, null, order);
	}
	public Cursor queryClientById  (String columns[], long rowId) {
		String where = "_id="+rowId;
		return db.query("f003", columns, where, null, null, null, null);
	}
	public Cursor queryClientsByName  (String columns[], String name) {
		String[] whereArgs = {name};
		// Exact, case-sensitive match on text01 with the name bound as an argument.
		return db.query("f003", columns,
				"text01=?", whereArgs, null, null, null);
	}

	/*==================================
	 * PROJECTS
	 *==================================*/
	public long insertProject(String name, String note, String location,
			long rTime0, long rTime1, double rRate, double rDistance) {

		ContentValues values = new ContentValues();
		// The order matches PROJECT_COLUMNS after _id: name, note, location, then rTime0 in
		// inte01, rTime1 in inte02, rRate in real01 and rDistance in real02.
		values.put("text01", name);
		values.put("text02", note);
		values.put("text03", location);
		values.put("inte01", rTime0);
		values.put("inte02", rTime1);
		values.put("real01", rRate);
		values.put("real02", rDistance);
		return db.insert("l004", "", values);
	}
	public long insertProjectWithId(long id, String name, String note, String location,
			long rTime0, long rTime1, double rRate, double rDistance) {

		ContentValues values = new ContentValues();
			values.put("_id", id);
		values.put("text01", name);
		values.put("text02", note);
		values.put("text03", location);
		values.put("inte01", rTime0);
		values.put("inte02", rTime1);
		values.put("real01", rRate);
		values.put("real02", rDistance);
		return db.insert("l004", "", values);
	}
	public int updateProject(long rowId, String name, String note, String location,
			long rTime0, long rTime1, double rRate, double rDistance) {

		String where = "_id="+rowId;
		ContentValues values = new ContentValues();
		values.put("text01", name);
		values.put("text02", note);
		values.put("text03", location);
		values.put("inte01", rTime0);
		values.put("inte02", rTime1);
		values.put("real01", rRate);
		values.put("real02", rDistance);
		return db.update("l004", values, where, null);
	}
	public int deleteProject(long rowId) {

		// Leaves event inte03 references and inte04=1 items in place; clearOrphanProjectRefs and
		// deleteOrphanItemsProject clear them.
		String where = "_id="+rowId;
		return db.delete("l004", where, null);
	}

	public Cursor queryProjects  (String columns[], String order) {
		return db.query("l004", columns, null, null, null, null, order);
	}
	public Cursor queryProjectById  (String columns[], long rowId) {
		String where = "_id="+rowId;
		return db.query("l004", columns, where, null, null, null, null);
	}
	public Cursor queryProjectsByName  (String columns[], String name) {
		String[] whereArgs = {name};
		return db.query("l004", columns,
				"text01=?", whereArgs, null, null, null);
	}

	/*==================================
	 * DATABASE functions
	 *==================================*/
	public boolean exportDatabase(String path, String name) throws IOException {
		// Delegates to the helper; its boolean result and any IOException pass through unchanged.
		return helper.backupDatabase(path, name);
	}
	public boolean importDatabase(String path, String name) throws IOException {
		return helper.restoreDatabase(path, name);
	}

	public DbAdapter(Context context) {
		// Only stores the context; no database is opened until open().
		this.context = context;
	}

	public DbAdapter open() {
		// Each call builds a new helper, and returning this allows new DbAdapter(ctx).open() in
		// one expression.
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
		return this;
	}
	public void close() {
		// Closes through the helper; db still holds its old reference, so no other method may run
		// until open() is called again.
		helper.close();
	}
	public static void initDatabase(SQLiteDatabase db, Context context) {
	}

	public String getDatabasePath () {
		// Returns the file path of the open database.
		return db.getPath();

	}
	public void dropAndCreateTables (String[] TABLES) {

		// All drops finish before any create, so passing ACTIVE_TABLES first removes those seven
		// tables and then recreates them empty.
		final int size = TABLES.length;
		String sql = "DROP TABLE IF EXISTS replace_table";
		for (String table : TABLES) {
			// replace puts the table name into the placeholder of the template statement.
			db.execSQL(sql.replace("replace_table", table));
			if (MyApp.debug) Log.e("DBAdapter", "deleting "+table);
		}
		for (int i = 0; i < size; i++) {
			// The first letter of the name picks the schema; a name starting with any other letter
			// is dropped but not recreated, since the switch has no default.
			switch (TABLES[i].charAt(0)) {
				// create tables
				case 'f':sql = "create table replace_table"
						+" (_id integer primary key autoincrement"
						+", text01 text, text02 text, text03 text, text04 text, text05 text"
						+", text06 text, text07 text, text08 text, text09 text, text10 text"
						+", text11 text, text12 text, text13 text, text14 text, text15 text"
						+", text16 text, text17 text, text18 text, text19 text, text20 text"
						+", text21 text, text22 text, text23 text, text24 text, text25 text"
						+", inte01 integer, inte02 integer, inte03 integer, inte04 integer, inte05 integer"
						+", inte06 integer, inte07 integer, inte08 integer, inte09 integer, inte10 integer"
						+", inte11 integer, inte12 integer, inte13 integer, inte14 integer, inte15 integer"
						+", inte16 integer, inte17 integer, inte18 integer, inte19 integer, inte20 integer"
						+", real01 real, real02 real, real03 real, real04 real, real05 real"
						+", real06 real, real07 real, real08 real, real09 real, real10 real"
						+", real11 real, real12 real, real13 real, real14 real, real15 real"
						+")";
					// f tables get 25 text, 20 integer and 15 real columns besides _id, more than
					// any column array uses.
					db.execSQL(sql.replace("replace_table", TABLES[i]));
					break;
				case 'l':sql = "create table replace_table"
						+" (_id integer primary key autoincrement"
						+", text01 text, text02 text, text03 text, text04 text, text05 text"
						+", text06 text, text07 text, text08 text, text09 text, text10 text"
						+", inte01 integer, inte02 integer, inte03 integer, inte04 integer, inte05 integer"
						+", inte06 integer, inte07 integer, inte08 integer, inte09 integer, inte10 integer"
						+", real01 real, real02 real, real03 real, real04 real, real05 real"
						+", real06 real, real07 real, real08 real, real09 real, real010 real"
						+")";
					// l tables get 10 text, 10 integer and 10 real columns besides _id.
					db.execSQL(sql.replace("replace_table", TABLES[i]));
					break;
			}
			if (MyApp.debug) Log.e("DBAdapter", "creating "+TABLES[i]);
		}
	}


	private static final String SQL_COUNT = "SELECT COUNT(*) FROM ";
	private static final String WHERE = " WHERE ";
	public int countRows (String table, String column) {
		// The column argument becomes the whole WHERE text, so it must be a full condition:
		// countRows("f001", "text05='N'") runs "SELECT COUNT(*) FROM f001 WHERE text05='N'".
		return countRowsWhere(table, column, null);
	}
	public int countRowsWhere (String table, String field, String[] value) {
		String sql = SQL_COUNT + table + WHERE + field;
		// value fills the ? placeholders in field in order, for example field "text01=?" with
		// {"x"}.
		Cursor cursor = db.rawQuery(sql, value);
		int count = 0;
		// COUNT(*) always yields one row, so the zero fallback applies only if the cursor comes
		// back empty; the cursor is closed before returning.
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	public int updateIntColumn (String table, String column, int newValue, String oldValue ) {
		ContentValues values = new ContentValues();
			values.put(column, newValue);
		// oldValue is used as the entire WHERE clause, for example updateIntColumn("f001",
		// "inte03", -1, "inte03=5"); a null clause updates every row.
		return db.update(table, values, oldValue, null);
	}

	public int updateDoubleColumn (String table, String column, double newValue, String oldValue ) {
		ContentValues values = new ContentValues();
			values.put(column, newValue);
		return db.update(table, values, oldValue, null);
	}
	public int updateStringColumn (String table, String column, String newValue, String oldValue ) {
		ContentValues values = new ContentValues();
		values.put(column, newValue);
		return db.update(table, values, oldValue, null);
	}

	// any flag other than 'N' or 'M' is reset to 'N'
	public int resetInvalidEventFlags () {
		ContentValues values = new ContentValues();
		values.put("text05", "N");
		// A NULL text05 is not matched, because NOT IN against NULL is not true in SQL, so NULL
		// flags stay NULL.
		return db.update("f001", values, "text05 NOT IN ('N','M') ", null);
	}

	public int deleteOrphanLinks() {
		// Deletes each link whose inte02 is not the _id of a category with inte01=2, which also
		// removes links to existing categories of any other type.
		final String where = "inte02 NOT IN ("
			+"  SELECT _id"
			+" FROM l001"
			+" WHERE inte01=2"
			+" ) ";
		return db.delete("l002", where, null);
	}

	public int clearOrphanProjectRefs () {
		ContentValues values = new ContentValues();
		values.put("inte03", -1L);
		// Events whose inte03 names a project id missing from l004 are set to -1; rows already at
		// -1 are skipped, so the returned count holds only real changes.
		final String where = "inte03!=-1"
			+" AND inte03 NOT IN ("
			+"  SELECT _id"
			+" FROM l004"
			+" ) ";
		return db.update("f001", values, where, null);
	}
	public int clearOrphanClientRefs () {
		ContentValues values = new ContentValues();
		values.put("inte04", -1L);
		// Same rule as clearOrphanProjectRefs, applied to inte04 checked against f003.
		final String where = "inte04!=-1"
			+" AND inte04 NOT IN ("
			+"  SELECT _id"
			+" FROM f003"
			+" ) ";
		return db.update("f001", values, where, null);
	}
	public int deleteOrphanItemsProject () {
		// Items with inte04=1 whose inte01 is not an l004 _id are deleted; ones linked to existing
		// projects stay.
		final String where = "inte04=1"
			+" AND inte01 NOT IN ("
			+"  SELECT _id"
			+" FROM l004"
			+" ) ";
		return db.delete("f002", where, null);
	}
	public int deleteOrphanItemsClient () {
		// Same as deleteOrphanItemsProject, for inte04=2 items checked against f003.
		final String where = "inte04=2"
			+" AND inte01 NOT IN ("
			+"  SELECT _id"
			+" FROM f003"
			+" ) ";
		return db.delete("f002", where, null);
	}
	public int setIntIfEmpty (String table, String column, int value) {
		// Both an empty string and NULL count as empty: setIntIfEmpty("f001", "inte05", 0) writes
		// 0 into each such cell and returns how many changed.
		final String where = column+"='' OR "+column+" IS NULL";
		ContentValues values = new ContentValues();
		values.put(column, value);
		return db.update(table, values, where, null);
	}


}

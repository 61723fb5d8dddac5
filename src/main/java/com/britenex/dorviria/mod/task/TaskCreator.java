package com.britenex.dorviria.mod.task;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.britenex.share.utils.DateUtils2;
import com.britenex.share.utils.FileOps;
import com.britenex.share.utils.FileUtils;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.MyApp;
import com.dorviria.data.ShareDialogs;

import java.io.File;

/**
 * Task lists in table l003. A list is a row of kind 0 (inte05) with its name (text01), date
 * (inte04), reminder option (inte07) and alarm time (inte06, as ReminderReceiver reads them); a
 * task is a row of kind 1 under its list (inte03) with its name, date and done state (inte01).
 */
public class TaskCreator {

	public static final int KIND_LIST = 0, KIND_ITEM = 1;

	/** Orders of the lists; SORT_LABELS names them in the same order. */
	public static final String[] SORT_ORDERS = {"inte04 DESC", "inte04 ASC", "text01 COLLATE NOCASE ASC"};
	public static final String[] SORT_LABELS = {"Date (Descending)", "Date (Ascending)", "Name"};
	public static final String[] ITEM_SORT_ORDERS = {"inte04 ASC", "inte04 DESC", "text01 COLLATE NOCASE ASC", "inte01 ASC, inte04 ASC"};
	public static final String[] ITEM_SORT_LABELS = {"Date (Ascending)", "Date (Descending)", "Name", "Open first"};

	/** Columns of a task row: 0 id, 1 name, 2 done (1) or open (0), 3 date. */
	public static final String[] ITEM_COLUMNS = {"_id", "text01", "inte01", "inte04"};

	private final DbAdapter db;

	/** Set by deleteEntries: the rows removed, and the list's name with its number of tasks. */
	public int deletedCount;
	public String deletedLabel;

	public TaskCreator(Context context, DbAdapter db) {
		this.db = db;
	}

	/** A new empty list without reminder; its id, or -1. */
	public long create(String name, long time) {
		return db.insertEntry(name, 0, 0, 0, 0, time, 0, KIND_LIST);
	}

	/** The lists (headers only) with the given columns. */
	public Cursor queryLists(String[] columns, String order) {
		return db.queryEntriesByFlag(columns, KIND_LIST, order);
	}

	/** The tasks of a list, with ITEM_COLUMNS. */
	public Cursor queryItems(long listId, String order) {
		return db.queryEntriesByFlagAndGroup(ITEM_COLUMNS, KIND_ITEM, listId, "", order);
	}

	public long createEntryAt(long listId, String name, int done, long time) {
		return db.insertEntry(name, 0, done, 0, listId, time, 0, KIND_ITEM);
	}

	public int updateEntryDone(long id, String name, int done) {
		db.setEntryItem(id, done);
		return db.renameEntry(id, name);
	}

	/** Removes a list with its tasks. */
	public void deleteEntries(long listId) {
		Cursor list = db.queryEntryById(DbAdapter.TITLE_COLUMNS, listId);
		String name = list.moveToFirst() ? list.getString(1) : "";
		list.close();
		int items = db.deleteEntriesByGroup(listId);
		deletedCount = db.deleteEntryById(listId) + items;
		deletedLabel = name + ": " + items;
	}

	/** Copies a list with its tasks (not its reminder); the new list's id, or -1 when the list is gone. */
	public long duplicate(long listId) {
		long newId = -1;
		Cursor list = db.queryEntryById(DbAdapter.TITLE_COLUMNS, listId);
		if (list.moveToFirst()) {
			newId = create(list.getString(1), list.getLong(2));
			Cursor items = queryItems(listId, ITEM_SORT_ORDERS[0]);
			for (int i = 0; newId > 0 && i < items.getCount(); i++) {
				items.moveToPosition(i);
				createEntryAt(newId, items.getString(1), items.getInt(2), items.getLong(3));
			}
			items.close();
		}
		list.close();
		return newId;
	}

	/**
	 * HTML text of a list: mode 1 one line (name, date, tasks done of all), mode 0 the name and
	 * date, the reminder when one is set, then each task with its done mark on its own line. null
	 * when the list is gone.
	 */
	public String getListText(int mode, long listId) {
		Cursor list = db.queryEntryById(DbAdapter.SHORT_ENTRY_COLUMNS, listId);
		if (!list.moveToFirst()) {
			list.close();
			return null;
		}
		StringBuilder s = new StringBuilder("<b>").append(TextUtils.htmlEncode(list.getString(1)))
				.append("</b> ").append(DateUtils2.formatDate(MyApp.dateFormat, list.getLong(2)));
		long alarm = list.getLong(4);
		if (mode == 0 && alarm > 0) {
			s.append("<br>Reminder: ").append(DateUtils2.formatDate(MyApp.dateFormat, alarm)).append(" ")
					.append(DateUtils2.formatTime(MyApp.timeFormat, alarm));
		}
		list.close();

		int done = 0;
		Cursor items = queryItems(listId, ITEM_SORT_ORDERS[0]);
		for (int i = 0; i < items.getCount(); i++) {
			items.moveToPosition(i);
			done += items.getInt(2);
			if (mode == 0) {
				s.append("<br>").append(items.getInt(2) == 1 ? "[x] " : "[ ] ")
						.append(TextUtils.htmlEncode(items.getString(1)));
			}
		}
		if (mode == 1) {
			s.append(" (").append(done).append("/").append(items.getCount()).append(")");
		}
		items.close();
		return s.toString();
	}

	/** The header of an export after title: the column names for CSV (1), nothing for text (0). */
	public String formatHeader(int format, String title) {
		return title + (format == 1 ? "List,Date,Task,Done\n" : "");
	}

	/** One list as export text: a CSV line per task, or the list and its tasks as text. */
	public String formatRows(int format, long listId) {
		StringBuilder s = new StringBuilder();
		Cursor list = db.queryEntryById(DbAdapter.TITLE_COLUMNS, listId);
		if (list.moveToFirst()) {
			String name = list.getString(1);
			long date = list.getLong(2);
			if (format == 0) {
				s.append(name).append(" ").append(DateUtils2.formatDate(MyApp.dateFormat, date)).append("\n");
			}
			Cursor items = queryItems(listId, ITEM_SORT_ORDERS[0]);
			for (int i = 0; i < items.getCount(); i++) {
				items.moveToPosition(i);
				if (format == 1) {
					s.append(quote(name)).append(",").append(FileUtils.dateFormat.format(date)).append(",")
							.append(quote(items.getString(1))).append(",").append(items.getInt(2)).append("\n");
				} else {
					s.append(items.getInt(2) == 1 ? "  [x] " : "  [ ] ").append(items.getString(1)).append("\n");
				}
			}
			items.close();
			if (format == 0) {
				s.append("\n");
			}
		}
		list.close();
		return s.toString();
	}

	/** Writes all lists to <exportDir>/Task_<yyyyMMdd_HHmmss>.<txt|csv>; the file name. */
	public String export(int format) {
		StringBuilder s = new StringBuilder(formatHeader(format, ""));
		Cursor lists = queryLists(DbAdapter.TITLE_COLUMNS, SORT_ORDERS[0]);
		for (int i = 0; i < lists.getCount(); i++) {
			lists.moveToPosition(i);
			s.append(formatRows(format, lists.getLong(0)));
		}
		lists.close();
		String fileName = ShareDialogs.ExportFilePrefixes[1]
				+ ShareDialogs.timestampFormat.format(System.currentTimeMillis())
				+ "." + ShareDialogs.exportFileExtensions[format];
		FileOps.writeToFile(new File(MyApp.exportDir, fileName), s.toString(), false, false);
		return fileName;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\"", "\"\"") + "\"";
	}
}

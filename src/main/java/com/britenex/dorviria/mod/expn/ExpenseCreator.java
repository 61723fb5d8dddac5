package com.britenex.dorviria.mod.expn;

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
 * Expense lists in table l003. A list is a row of kind 2 (inte05) with its name (text01) and date
 * (inte04); an expense is a row of kind 3 under its list (inte03) with its name, date and amount
 * (real01).
 */
public class ExpenseCreator {

	public static final int KIND_LIST = 2, KIND_ITEM = 3;

	/** Orders of the lists; SORT_LABELS names them in the same order. */
	public static final String[] SORT_ORDERS = {"inte04 DESC", "inte04 ASC", "text01 COLLATE NOCASE ASC"};
	public static final String[] SORT_LABELS = {"Date (Descending)", "Date (Ascending)", "Name"};
	public static final String[] ITEM_SORT_ORDERS = {"inte04 ASC", "inte04 DESC", "text01 COLLATE NOCASE ASC", "real01 DESC"};
	public static final String[] ITEM_SORT_LABELS = {"Date (Ascending)", "Date (Descending)", "Name", "Amount"};

	/** Columns of an expense row: 0 id, 1 name, 2 amount, 3 date. */
	public static final String[] ITEM_COLUMNS = {"_id", "text01", "real01", "inte04"};

	private final Context context;
	private final DbAdapter db;

	/** Set by deleteEntries: the rows removed, and the list's name with its number of expenses. */
	public int deletedCount;
	public String deletedLabel;

	public ExpenseCreator(Context context, DbAdapter db) {
		this.context = context;
		this.db = db;
	}

	/** A new empty list; its id, or -1. */
	public long create(String name, long time) {
		return db.insertEntry(name, 0, 0, 0, 0, time, 0, KIND_LIST);
	}

	/** The lists (headers only) with the given columns. */
	public Cursor queryLists(String[] columns, String order) {
		return db.queryEntriesByFlag(columns, KIND_LIST, order);
	}

	/** The expenses of a list, with ITEM_COLUMNS. */
	public Cursor queryItems(long listId, String order) {
		return db.queryEntriesByFlagAndGroup(ITEM_COLUMNS, KIND_ITEM, listId, "", order);
	}

	public long createEntryAt(long listId, String name, double amount, long time) {
		long id = db.insertEntry(name, 0, 0, 0, listId, time, 0, KIND_ITEM);
		if (id > 0) {
			db.db.execSQL("UPDATE l003 SET real01=? WHERE _id=?", new Object[]{amount, id});
		}
		return id;
	}

	public int updateEntryAmount(long id, String name, double amount) {
		int n = db.renameEntry(id, name);
		db.db.execSQL("UPDATE l003 SET real01=? WHERE _id=?", new Object[]{amount, id});
		return n;
	}

	/** Removes a list with its expenses. */
	public void deleteEntries(long listId) {
		Cursor list = db.queryEntryById(DbAdapter.TITLE_COLUMNS, listId);
		String name = list.moveToFirst() ? list.getString(1) : "";
		list.close();
		int items = db.deleteEntriesByGroup(listId);
		deletedCount = db.deleteEntryById(listId) + items;
		deletedLabel = name + ": " + items;
	}

	/** Copies a list with its expenses; the new list's id, or -1 when the list is gone. */
	public long duplicate(long listId) {
		long newId = -1;
		Cursor list = db.queryEntryById(DbAdapter.TITLE_COLUMNS, listId);
		if (list.moveToFirst()) {
			newId = create(list.getString(1), list.getLong(2));
			Cursor items = queryItems(listId, ITEM_SORT_ORDERS[0]);
			for (int i = 0; newId > 0 && i < items.getCount(); i++) {
				items.moveToPosition(i);
				createEntryAt(newId, items.getString(1), items.getDouble(2), items.getLong(3));
			}
			items.close();
		}
		list.close();
		return newId;
	}

	/**
	 * HTML text of a list: mode 1 one line (name, date, number of expenses and total), mode 0 the
	 * name and date, then each expense and the total on its own line. null when the list is gone.
	 */
	public String getListText(int mode, long listId) {
		Cursor list = db.queryEntryById(DbAdapter.TITLE_COLUMNS, listId);
		if (!list.moveToFirst()) {
			list.close();
			return null;
		}
		StringBuilder s = new StringBuilder("<b>").append(TextUtils.htmlEncode(list.getString(1)))
				.append("</b> ").append(DateUtils2.formatDate(MyApp.dateFormat, list.getLong(2)));
		list.close();

		double total = 0;
		Cursor items = queryItems(listId, ITEM_SORT_ORDERS[0]);
		for (int i = 0; i < items.getCount(); i++) {
			items.moveToPosition(i);
			total += items.getDouble(2);
			if (mode == 0) {
				s.append("<br>").append(TextUtils.htmlEncode(items.getString(1))).append(": ")
						.append(formatAmount(items.getDouble(2)));
			}
		}
		if (mode == 1) {
			s.append(" (").append(items.getCount()).append(": ").append(formatAmount(total)).append(")");
		} else {
			s.append("<br><b>Total: ").append(formatAmount(total)).append("</b>");
		}
		items.close();
		return s.toString();
	}

	public String formatAmount(double amount) {
		return FileUtils.formatAmount(context, MyApp.currencySymbol, amount);
	}

	/** The header of an export after title: the column names for CSV (1), nothing for text (0). */
	public String formatHeader(int format, String title) {
		return title + (format == 1 ? "List,Date,Expense,Amount\n" : "");
	}

	/** One list as export text: a CSV line per expense, or the list and its expenses as text. */
	public String formatRows(int format, long listId) {
		StringBuilder s = new StringBuilder();
		Cursor list = db.queryEntryById(DbAdapter.TITLE_COLUMNS, listId);
		if (list.moveToFirst()) {
			String name = list.getString(1);
			long date = list.getLong(2);
			double total = 0;
			if (format == 0) {
				s.append(name).append(" ").append(DateUtils2.formatDate(MyApp.dateFormat, date)).append("\n");
			}
			Cursor items = queryItems(listId, ITEM_SORT_ORDERS[0]);
			for (int i = 0; i < items.getCount(); i++) {
				items.moveToPosition(i);
				total += items.getDouble(2);
				if (format == 1) {
					s.append(quote(name)).append(",").append(FileUtils.dateFormat.format(date)).append(",")
							.append(quote(items.getString(1))).append(",")
							.append(FileUtils.rawFormat.format(items.getDouble(2))).append("\n");
				} else {
					s.append("  ").append(items.getString(1)).append(": ")
							.append(formatAmount(items.getDouble(2))).append("\n");
				}
			}
			items.close();
			if (format == 0) {
				s.append("  Total: ").append(formatAmount(total)).append("\n\n");
			}
		}
		list.close();
		return s.toString();
	}

	/** Writes all lists to <exportDir>/Expense_<yyyyMMdd_HHmmss>.<txt|csv>; the file name. */
	public String export(int format) {
		StringBuilder s = new StringBuilder(formatHeader(format, ""));
		Cursor lists = queryLists(DbAdapter.TITLE_COLUMNS, SORT_ORDERS[0]);
		for (int i = 0; i < lists.getCount(); i++) {
			lists.moveToPosition(i);
			s.append(formatRows(format, lists.getLong(0)));
		}
		lists.close();
		String fileName = ShareDialogs.ExportFilePrefixes[2]
				+ ShareDialogs.timestampFormat.format(System.currentTimeMillis())
				+ "." + ShareDialogs.exportFileExtensions[format];
		FileOps.writeToFile(new File(MyApp.exportDir, fileName), s.toString(), false, false);
		return fileName;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\"", "\"\"") + "\"";
	}
}

package com.britenex.dorviria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;

import com.britenex.share.utils.FileUtils;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.DbAdapter;
import com.dorviria.data.LabelSelection;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectLists;

import java.util.ArrayList;
import java.util.List;

/** Builds the entry list rows in getView() from the cursor, resolving
 * project, client and tag names through cached label lists, and keeps
 * track of the selected list positions.
 */
public class EntryListCursorAdapter extends ResourceCursorAdapter {
private int layoutId;
private Cursor cursor;
private ProjectLists dataLoader;
private LabelSelection tagCache;
private LabelSelection projectCache, clientCache;
private int sortMode, displayMode;
private Context context;
private DbAdapter dbHelper;
/**
 * Holds positions, not record ids; after the cursor changes, a stored position may point at a
 * different row.
 */
private List<Integer> selectedPositions = new ArrayList<Integer>();


/** Stores the arguments, creates the label loader and the label caches,
 * then fills the caches from the db.
 * 
 * @param context
 * @param layoutId
 * @param cursor
 * @param displayMode
 * @param sortMode
 * @param dbHelper
 */
public EntryListCursorAdapter(Context context, int layoutId, Cursor cursor, 
		int displayMode, int sortMode, DbAdapter dbHelper) {
	super(context, layoutId, cursor);
	this.context = context;
	this.dbHelper = dbHelper;
	this.layoutId = layoutId;
	this.cursor = cursor;
	this.sortMode = sortMode;
	this.displayMode = displayMode;
	
	// The caches are created before reloadCaches() so it has objects to fill.
	dataLoader = new ProjectLists(this.context, this.dbHelper);
	tagCache = new LabelSelection();
	projectCache = new LabelSelection();
	clientCache = new LabelSelection();
	

	// Reload all label values from db to cache for faster access.
	reloadCaches();
}


// Rows are built in getView().
@Override
public void bindView(View view, Context context, Cursor cursor) {
	
}

/** Reads the row at the given position from the cursor and shows it in
 * the row view, marking it if the position is selected.
 */
@Override
public View getView(int position, View convertView, ViewGroup parent) {
	ListEntryDetailLinearLayout holder;
	// getView is overridden, so the base class never calls bindView; a recycled view must be a
	// ListEntryDetailLinearLayout.
	if (convertView == null) {
		holder = new ListEntryDetailLinearLayout(
			context,
			this.layoutId,
			this,
			displayMode
		);
	} else {
		holder = (ListEntryDetailLinearLayout)convertView;
	}

	// Columns are read by index, so the query's column order must not change.
	cursor.moveToPosition(position);
	long recordId = cursor.getLong(0);
	String detail = cursor.getString(2);
	long reminderTime = cursor.getLong(4);
	int reminderType = cursor.getInt(5);
	long projectRef = cursor.getLong(6);
	long clientRef = cursor.getLong(7);
	long entryDate = cursor.getLong(8);
	String timeStamps = cursor.getString(9);
	String durations = cursor.getString(10);
	double baseRate = cursor.getDouble(11);
	double timeRate = cursor.getDouble(12);

	// The two labels shown depend on the sort mode.
	String firstLabel;
	String secondLabel;

	// Sort mode 0 shows client and tags, 1 project and tags, any other value project and client.
	switch (sortMode) {
		case 0:
			firstLabel = clientName(clientRef);
			// tagNames() runs a db query each time a row is drawn.
			secondLabel = tagNames(recordId);
			break;
		case 1:
			firstLabel = projectName(projectRef);
			secondLabel = tagNames(recordId);
			break;
		default:
			firstLabel = projectName(projectRef);
			secondLabel = clientName(clientRef);
			break;
	}

	// Rows in f002 matching this key are counted, e.g. record 15 gives "inte01=15 AND inte04=0".
	String where = "inte01=" + String.valueOf(recordId) + " AND inte04=0";

	holder.bind(
		recordId,
		entryDate,
		firstLabel,
		secondLabel,
		detail,
		timeStamps,
		baseRate,
		durations,
		timeRate,
		reminderTime,
		reminderType,
		dbHelper.countRows("f002", where)
		);
	
	// save the original padding values - SetBackgroundResource removes these
	int origPaddingTop = holder.getPaddingTop();
	int origPaddingLeft = holder.getPaddingLeft();
	int origPaddingRight = holder.getPaddingRight();
	int origPaddingBottom = holder.getPaddingBottom(); 

	if (selectedPositions == null) {
		holder.setBackgroundResource(R.drawable.card_gen_g_normal);
	 } else {
		 // contains() compares by equals, so a boxed position matches a stored one.
		 Integer pos = new Integer(position);
		 if (selectedPositions.contains(pos)) {
		 	holder.setBackgroundResource(R.drawable.bt_gen_nnn_pressed);
		 } else {
		 	holder.setBackgroundResource(R.drawable.card_gen_g_normal);
		 }
	 }
		 
	 // restore the original padding
	 holder.setPadding(
		 origPaddingLeft, origPaddingTop,
		 origPaddingRight, origPaddingBottom);

	return holder;
}

// This forces db cursor re-query.
public void refresh() {
	cursor.requery();
}


/**
 * @param projectId
 * @return the cached project name, or "" if not found
 */
public String projectName(long projectId) {
	// Ids of 0 or below give "" without searching.
	if (projectId <= 0) return "";
	// Linear search over the cache; a name changed in the db shows only after reloadCaches().
	int length = projectCache.ids.length;
	for (int pos = 0; pos < length; pos++) {
		if (projectCache.ids[pos] == projectId) return
		projectCache.names[pos];
	}
	return "";
}


/**
 * @param clientId
 * @return the cached client name, or "" if not found
 */
public String clientName(long clientId) {
	// Ids of 0 or below give "" without searching the client cache.
	if (clientId <= 0) return "";
	int length = clientCache.ids.length;
	for (int pos = 0; pos < length; pos++) {
		if (clientCache.ids[pos] == clientId) return
		clientCache.names[pos];
	}
	return "";
}


/**
 * @param taskRecordId
 * @return the names of the tags linked to the entry, comma separated
 */
public String tagNames(long taskRecordId) {
	// Names come from column 2, joined by "," without spaces, e.g. tags a and b give "a,b"; no
	// tags give "".
	Cursor cursor = dbHelper.queryCategoriesLinkedToItem(
		2, taskRecordId);
	StringBuilder sb = new StringBuilder();
	int count = cursor.getCount();
	for (int pos = 0; pos < count; pos++) {
		cursor.moveToPosition(pos);
		if (pos > 0) sb.append(",");
		sb.append(cursor.getString(2));
	} 
	cursor.close();
	return sb.toString();
}


// Reloads the label caches from the db.
public void reloadCaches() {

	// tagCache holds the tags; each cursor is closed right after its cache is loaded.
	Cursor cursor = dataLoader.getTagCursor();
	tagCache.loadFromCursor(cursor);
	cursor.close();

	cursor = dataLoader.getProjectCursor();
	projectCache.loadFromCursor(cursor);
	cursor.close();

	cursor = dataLoader.getClientCursor();
	clientCache.loadFromCursor(cursor);
	cursor.close();

}

public void clearSelection() {
	// A new list replaces the old one, so a list returned earlier by getSelectedPositions() keeps
	// its old contents.
	selectedPositions = new ArrayList<Integer>();
}


/**
 * Adds the position if absent, removes it if present, then redraws the rows.
 */
public void toggleSelection(int p) {
	if (MyApp.debug) Log.e("CursorAdapterListEntry",
		"position: " + p);
	
	Integer pos = new Integer(p);
	if (selectedPositions.contains(pos)) {
		// pos is boxed, so remove(Object) drops the value; remove(int) would drop by index.
		selectedPositions.remove(pos);
	} else {
		selectedPositions.add(pos);
	}
	if(MyApp.debug) Log.e("CursorAdapterListEntry", "selected: " +
			FileUtils.listToString(selectedPositions));
	notifyDataSetChanged();
}


/**
 * Returns the live list; changing it changes which rows are highlighted.
 */
public List<Integer> getSelectedPositions() {
	return selectedPositions;	
}

// Adds the position unless it is already selected.
public void select(int p) {
	if (!selectedPositions.contains(p)) selectedPositions.add(p);
}


}

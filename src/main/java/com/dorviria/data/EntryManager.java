/*
 * Wraps the event store for time entries: creating, copying, updating, deleting and querying them,
 * and assembling a display-ready Entry with its attachments, tasks, expenses, project, client and
 * tags. Inserts and updates of regular entries call syncHelper.refreshEntry for that id only when
 * the store reports a positive id or row count. Every delete runs in two phases. The affected rows
 * are first read through a TAG_COLUMNS cursor, so cancelEntryAlarms can drop each entry's
 * attachments, pending alarm, calendar event, tag links and notification, and only then are the
 * rows removed. The text05 flag separates regular entries ("N") from templates ("M").
 */
package com.dorviria.data;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.britenex.share.mod.adapter.GridIconAdapter;
import com.britenex.share.mod.send.EntryShareSender;
import com.britenex.share.utils.FileUtils;
import com.britenex.timepunchdemz.R;
import com.britenex.dorviria.mod.alarm.AlarmReminder;
import com.britenex.dorviria.mod.calendar.CalendarSync;
import com.britenex.dorviria.mod.expn.ExpenseCreator;
import com.britenex.dorviria.mod.task.TaskCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EntryManager {
	
	/**
	 * Indexed in step with CREATED_SORT_LABELS: index 0 orders by inte01 ascending and index 1
	 * descending, and both break ties by text07 ascending.
	 */
	public final static String[] SORT_ORDERS = {"inte01 ASC, text07 ASC", "inte01 DESC, text07 ASC"};
	public final static String[] CREATED_SORT_LABELS = {"Created (Ascending)", "Created (Descending)"};
	
	public final static String[] NOTE_FILTER_LABELS = {"with One-line note","with Multi-line note"};
	
	/**
	 * Icons and labels for the quick-create grid, paired by index. EntryTypeClickListener maps the
	 * clicked position to an entry kind, so reordering either array changes which kind a cell
	 * starts.
	 */
	public final static int[] TYPE_ICONS = { R.drawable.ic_type_text,R.drawable.ic_type_template,R.drawable.ic_type_camera, 
        R.drawable.ic_type_image,R.drawable.ic_type_video,R.drawable.ic_type_voice, R.drawable.ic_type_audio };
	public final static String[] TYPE_LABELS = { "Text","Template", "Camera", "Images in gallery", "Video", "Voice Recording", "Audio" };
	
	/**
	 * Column order fixes the index each caller uses to read a value back from the returned cursor.
	 */
	public final static String[] FULL_COLUMNS = {"_id", "text03", "text04", "inte02", "inte05", "inte06", "inte03", "inte04",
			"inte01", "text07", "text06", "real01", "real02"};
	public final static String[] ID_COLUMNS = new String[] {"_id"};
	
	/**
	 * Read by position in deleteEntriesFromCursor and deleteEntriesByTag: index 0 is the entry id,
	 * 1 feeds the time argument, 2 the type and 3 the calendar reference. Changing the order
	 * changes what cancelEntryAlarms receives.
	 */
	public final static String[] TAG_COLUMNS = new String[] {"_id", "inte05", "inte06", "text08"};
	
	/**
	 * Left package-visible because EntryTypeClickListener reads store and context directly from
	 * its owner.
	 */
	DbAdapter store;
	private CalendarSync syncHelper;
	private AttachmentManager attachments;
	Context context;
	
	/**
	 * Both helpers share this store and context, so calendar refreshes and attachment removals
	 * work on the same data this manager writes.
	 */
	public EntryManager(Context context, DbAdapter mstor) {
		store = mstor;
		this.context = context;
		syncHelper = new CalendarSync(context,store);
		attachments = new AttachmentManager(context, store);
	}
	
	/**
	 * Inserts an empty regular entry at the given time with no project or client (-1) and zero
	 * rates. The first unit text is time~0~0, so a time of 5000 stores "5000~0~0". Only a positive
	 * id triggers the calendar refresh.
	 */
	public long createBlankEntry(long time) {
		String inte05 = time+"~0~0";
		long entryId = store.insertEvent("","","", 0, -1, -1,
				time, inte05, "0~0~0", "N",
				0, 0);
		
		if (entryId>0) {
			syncHelper.refreshEntry(entryId);
		}
		
	    return entryId;
	}

	/**
	 * Passes the entry's fields to insertEvent in its positional order with flag N, which marks a
	 * regular entry rather than a template (M). Totals appear only in the debug log, not among the
	 * stored arguments.
	 */
	public long insertEntry(Entry newEntry) {
		
		String title = newEntry.title;				
		String location = newEntry.location;
		String comment = newEntry.note;
		
		int type = newEntry.kind;
		
		long pjtid = newEntry.projectId;
		long clnid = newEntry.clientId;
		long createdstamp = newEntry.createdAt;
		
		String inte05 = newEntry.timeRateUnit;
		String inte06 = newEntry.mileRateUnit;
		
		double rate = newEntry.timeRate;
		double mileage = newEntry.mileRate;
		
		if (MyApp.debug) Log.e("Entry1","time: "+newEntry.totals.displayText());
			
		long entryId = store.insertEvent(title,location,comment, type, pjtid, clnid,
				createdstamp, inte05, inte06, "N",
				rate, mileage);
		
		if (entryId>0) {
			syncHelper.refreshEntry(entryId);
		}
		
	    return entryId;
	}
	
	/**
	 * Stamps the entry with the current clock time. Project and client keep whatever defaults
	 * Entry gives them.
	 */
	public long createEntry(String title, String comment, int type) {
		Entry entry = new Entry();
		entry.title = title;
		entry.note = comment;
		entry.kind = type;
		
		entry.createdAt = System.currentTimeMillis();
		
		return this.insertEntry(entry);
	}
	
	public long createEntryWithLabels(String title, String comment, long createdstamp, long projectId, long clientId) {
		
		Entry entry = new Entry();
		entry.title = title;
		entry.note = comment;
		
		entry.projectId = projectId;
		entry.clientId = clientId;
		entry.createdAt = createdstamp;
		
		long entryId = this.insertEntry(entry);
		
		if (entryId>0) {
			syncHelper.refreshEntry(entryId);
		}
		
		return entryId;
	}
	
	/** Method to copy/duplicate given entry by given entry ID,
	 *  together with its category links.
	 *  returns new entry ID (-1, if op unsuccessful) */
	public long duplicateEntry(long entryId) {
		long newEntryId = -1L;
		
		Entry oldEntry = new Entry();
		Cursor oldEvt = store.queryEventById(DbAdapter.EVENT_COLUMNS, entryId);
		if (oldEvt.moveToFirst()) {
		   oldEntry.loadFrom(oldEvt);
		   
		   // duplicate oldEntry as newEntry
		   Entry newEntry = oldEntry;
		   // newEntry is the same object as oldEntry, so this edits the loaded copy before it is
		   // inserted; a note "Call" is stored as "Duplicated: Call".
		   newEntry.note = "Duplicated: "+newEntry.note;
		   
		   newEntry.alarmType = 0;
		   newEntry.alarmTime = 0;

		   newEntryId = this.insertEntry(newEntry);
		   
		   if (newEntryId > 0) {
			   // linked items: categories
			   Cursor clink = store.queryLinksByItem(entryId);
			   // Column 2 of each link row holds the category id, which is relinked to the new
			   // entry. Links are copied only inside the success branch, so they are never
			   // attached to an id of 0 or less.
			   for (int i=0, ii=clink.getCount(); i<ii; i++) {
				   clink.moveToPosition(i);
				   long catId = clink.getLong(2);
				   store.insertLink(newEntryId, catId);
			   }
			   clink.close();
			   
			   syncHelper.refreshEntry(newEntryId);
		   }
		}
		oldEvt.close();
		
		return newEntryId;
	}
	
	/**
	 * Rewrites all stored fields of row entry.id with flag N. The calendar is refreshed only when
	 * at least one row changed, and that row count is returned.
	 */
	public int updateEntry(Entry entry) {
		long entryId = entry.id;
		String title = entry.title;				
		String location = entry.location;
		String comment = entry.note;
		int type = entry.kind;				
		long pjtid = entry.projectId;
		long clnid = entry.clientId;
		long createdstamp = entry.createdAt;
		String inte05 = entry.timeRateUnit;
		String inte06 = entry.mileRateUnit;
		double rate = entry.timeRate;
		double mileage = entry.mileRate;

		int affectedEnts = -1;
		
		affectedEnts = store.updateEvent(
				entryId,title,location,comment, type, pjtid, clnid,
				createdstamp, inte05, inte06, "N",
				rate, mileage);
		
		if (affectedEnts>0) {
			syncHelper.refreshEntry(entryId);
		}
		
		return affectedEnts;
	}
	
	/**
	 * The times are written only when the first update matched a row, and the return value is the
	 * count from that second update.
	 */
	public int updateDateAndTimes(long entryId, long date, String times) {
		int numRows = store.updateEventDate(entryId, date);
		
		if (numRows > 0) {
			numRows = store.updateEventTimes(entryId, times);
			syncHelper.refreshEntry(entryId);
		}
		return numRows;
	}
	
	/**
	 * Same pattern as the project and client updates below: write first, then refresh the calendar
	 * only if a row matched.
	 */
	public int updateTimes(long entryId, String times) {
		int numRows = store.updateEventTimes(entryId, times);
		if (numRows > 0) {
			syncHelper.refreshEntry(entryId);
		}
		
		return numRows;
	}

	public int updateProject(long entryId, long pjtid) {
		int numRows = store.updateEventGroup(entryId, pjtid);
		if (numRows > 0) {
			syncHelper.refreshEntry(entryId);
		}
		
		return numRows;
	}
	
	public int updateClient(long entryId, long clnid) {
		int numRows = store.updateEventSubgroup(entryId, clnid);
		if (numRows > 0) {
			syncHelper.refreshEntry(entryId);
		}
		
		return numRows;
	}
	
	// delete entries by multiple ids
	public int deleteEntriesByIds(String entryIds) {
		
		// The rows must be read before deleteEventsByIds runs, because their ids, types and
		// calendar references drive the cleanup. Reversing the two steps would leave attachments,
		// alarms and calendar events behind.
		Cursor tmpcur = queryEntries(TAG_COLUMNS, entryIds, null);
		deleteEntriesFromCursor(tmpcur);
		tmpcur.close();
				
		int noDeleted = store.deleteEventsByIds(entryIds);
		if (MyApp.debug) Log.e("Entry1","Delete entry for entryIds - deleted entries: "+noDeleted);
		
		return noDeleted;
	}
	
	public int deleteEntriesByProject(long pjtId) {
		
		Cursor tmpcur = queryEntriesByProject(TAG_COLUMNS, pjtId, null);
		deleteEntriesFromCursor(tmpcur);
		tmpcur.close();
		
		int noDeleted = store.deleteEventsByGroup(pjtId);
		if (MyApp.debug) Log.e("Entry1","Delete entry for pjt - deleted entries: "+noDeleted);
		
		return noDeleted;
	}
	
	public int deleteEntriesByClient(long clnId) {
		
		Cursor tmpcur = queryEntriesByClient(TAG_COLUMNS, clnId, null);
		deleteEntriesFromCursor(tmpcur);
		tmpcur.close();
		
		int noDeleted = store.deleteEventsBySubgroup(clnId);
		if (MyApp.debug) Log.e("Entry1","Delete entry for cln - deleted entries: "+noDeleted);
		
		return noDeleted;
	}
	
	/**
	 * Copies the rows into arrays and closes the cursor before any cleanup or delete. Rows are
	 * then deleted one at a time and the counts summed; three matches that each delete one row
	 * return 3.
	 */
	public int deleteEntriesByTag(long tagId) {
		Cursor entCursor = queryEntriesByTag(TAG_COLUMNS, tagId, null);

		int noEnts = entCursor.getCount();
		long[] tmpIds = new long[noEnts];
		int[] tmpTypes = new int[noEnts];
		long[] tmpTimes = new long[noEnts];
		String[] tmpGcal = new String[noEnts];
		
		for (int i=0; i<noEnts;i++) {
			entCursor.moveToPosition(i);
			tmpIds[i] = entCursor.getLong(0);
			tmpTimes[i] = entCursor.getLong(1);
			tmpTypes[i] = entCursor.getInt(2);
			tmpGcal[i] = entCursor.getString(3);						
		}
		entCursor.close();
		
		for (int i=0; i<noEnts;i++) {
			cancelEntryAlarms(tmpIds[i], tmpTypes[i], tmpTimes[i], tmpGcal[i]);
		}

		int noDeleted = 0;
		for (int i=0; i<noEnts;i++) {
			noDeleted += store.deleteEvent(tmpIds[i]);											
		}
		if (MyApp.debug) Log.e("Entry1","Delete entry for tag - deleted entries: "+noDeleted);
		
		return noDeleted;
	}
	
	/**
	 * Scoped by the group column within a time window; deleteEntriesByPeriodRange does the same by
	 * the subgroup column.
	 */
	public int deleteEntriesByPeriod(long clnId, long startTime, long endTime) {
		
		Cursor tmpcur = store.queryEventsInGroupRange(TAG_COLUMNS, clnId, startTime, endTime, null);
		deleteEntriesFromCursor(tmpcur);
		tmpcur.close();
		
		int noDeleted = store.deleteEventsInGroupRange(clnId, startTime, endTime);
		if (MyApp.debug) Log.e("Entry1","Delete entry for period - deleted entries: "+noDeleted);
		
		return noDeleted;
	}

	public int deleteEntriesByPeriodRange(long clnId, long startTime, long endTime) {
		
		Cursor tmpcur = store.queryEventsInSubgroupRange(TAG_COLUMNS, clnId, startTime, endTime, null);
		deleteEntriesFromCursor(tmpcur);
		tmpcur.close();
		
		int noDeleted = store.deleteEventsInSubgroupRange(clnId, startTime, endTime);
		if (MyApp.debug) Log.e("Entry1","Delete entry for period - deleted entries: "+noDeleted);
		
		return noDeleted;
	}

	public int deleteEntriesByTimeSpan(long startTime, long endTime) {
		
		Cursor tmpcur = queryEntriesInRange(TAG_COLUMNS, startTime, endTime, null);
		deleteEntriesFromCursor(tmpcur);
		tmpcur.close();
		
		int noDeleted = store.deleteEventsInRange(startTime, endTime);
		if (MyApp.debug) Log.e("Entry1","Delete entry for period - deleted entries: "+noDeleted);
		
		return noDeleted;
	}
	
	public int deleteEntry(long entryId) {				
		Cursor tmpcur = store.queryEventById(TAG_COLUMNS, entryId);
		deleteEntriesFromCursor(tmpcur);
		tmpcur.close();
				
		int noDeleted = store.deleteEvent(entryId);
		if (MyApp.debug) Log.e("Entry1","Delete entry single - deleted entries: "+noDeleted);
		
		return noDeleted;
	}
		
	/**
	 * Reads every row into arrays and only then calls cancelEntryAlarms for each, so the cursor is
	 * fully read before any cleanup. An empty cursor does nothing, and the caller keeps ownership
	 * and must close it.
	 */
	public void deleteEntriesFromCursor(Cursor curCursor) {		
		int noEnts = curCursor.getCount();
		long[] tmpIds = new long[noEnts];
		int[] tmpTypes = new int[noEnts];
		long[] tmpTimes = new long[noEnts];
		String[] tmpGcal = new String[noEnts];
		
		for (int i=0; i<noEnts;i++) {
			curCursor.moveToPosition(i);
			tmpIds[i] = curCursor.getLong(0);
			tmpTimes[i] = curCursor.getLong(1);
			tmpTypes[i] = curCursor.getInt(2);
			tmpGcal[i] = curCursor.getString(3);						
		}			
		
		for (int i=0; i<noEnts;i++) {
			cancelEntryAlarms(tmpIds[i], tmpTypes[i], tmpTimes[i], tmpGcal[i]);
		}
	}
	
	/** Removes attachments, reminder alarm, calendar event, tag links and notification of an entry. */
	public void cancelEntryAlarms(long entryId, int entryType, long entryTimeIn, String entryGcalInte05) {
		if (MyApp.debug) Log.e("Entry1","Delete entry - 0. processing att,rem,gcal: "+entryId+"("+entryType+","+entryTimeIn+","+entryGcalInte05+")");
		
		// Attachment rows for this entry go first; the count is only logged.
		int numRows = attachments.deleteItemsByObject(entryId);
		
		boolean alarmActivated = false;
		// A reminder is cancelled only when the time is at or after now. AlarmManager.cancel
		// removes only an alarm whose PendingIntent matches this action and request code.
		if (entryTimeIn >= System.currentTimeMillis()) {
	    	Intent remIntent = new Intent("com.britenex.timepunchdemz.ACTION_ALARM_ENTR");
	    	remIntent.putExtra("mExtraId", entryId);
	    	remIntent.putExtra("mExtraType", entryType);

	    	// The request code is the id cast to int, so an id beyond int range wraps to a
	    	// different code.
	    	PendingIntent sender = PendingIntent.getBroadcast(context, (int)entryId, remIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			
		    alarmManager.cancel(sender);
		    
		    alarmActivated = true;
		}
				
		int calRows = 0;
		// The calendar event is removed only when the stored reference is non-null, contains
		// "events" and the event still exists. The 100 ms pause follows that delete, before the
		// tag links go.
		if (entryGcalInte05 != null && entryGcalInte05.contains("events") && syncHelper.eventExists(entryGcalInte05)) {
			calRows = syncHelper.deleteEvent(entryGcalInte05);
			try {
			    Thread.sleep(100);
			} catch (InterruptedException iex) {}
		}
		
		// Tag links and the notification are cleared whether or not an alarm or calendar event
		// existed.
		int tagRows = this.deleteTags(entryId);
		
		new AlarmReminder(this.context).cancelNotification(entryId, 2);
		
		if (MyApp.debug) Log.e("Entry1","Delete entry - 1. deleted att: "+numRows);
		if (MyApp.debug) Log.e("Entry1","Delete entry - 2. deleted rem: "+(alarmActivated?1:0));
		if (MyApp.debug) Log.e("Entry1","Delete entry - 3. deleted cal: "+calRows);
		if (MyApp.debug) Log.e("Entry1","Delete entry - 4. deleted tag: "+tagRows);
		if (MyApp.debug) Log.e("Entry1","Delete entry - 5. deleted ntf: "+((int)entryId));
		
	}
		
	/**
	 * Thin query wrappers; each returns an open cursor that the caller must close.
	 */
	public Cursor queryEntries(String[] fullColumns, String selection, String sortOrder) {
		return store.queryEventsByIds(fullColumns, selection, sortOrder);
    }
	
	public Cursor queryEntriesByTag(String[] fullColumns, long tagId, String sortOrder) {
		return store.queryEventsByLink(fullColumns, tagId, sortOrder);
	}
	
	public Cursor queryEntriesInRange(String[] fullColumns, long startTime, long endTime, String sortOrder) {		
		return store.queryEventsInRange(fullColumns, startTime, endTime, sortOrder);
	}
	
	public Cursor queryEntriesWithoutTag(String[] fullColumns, String sortOrder) {
		return store.queryUnlinkedEvents(fullColumns, sortOrder);
	}
	
	public Cursor queryEntriesWithoutProject(String[] fullColumns, String sortOrder) {
		return store.queryEventsWithoutProject(fullColumns, sortOrder);
	}
	
	public Cursor queryEntriesByProject(String[] fullColumns, long pjtId, String sortOrder) {
		return store.queryEventsByGroup(fullColumns, pjtId, sortOrder);
	}
	
	public Cursor queryEntriesWithoutClient(String[] fullColumns, String sortOrder) {
		return store.queryEventsWithoutClient(fullColumns, sortOrder);
	}
	
	public Cursor queryEntriesByClient(String[] fullColumns, long clnId, String sortOrder) {
		return store.queryEventsBySubgroup(fullColumns, clnId, sortOrder);
	}
	
	public Cursor queryEntriesWithArgs(String[] fullColumns, String whereClause, String[] selectionArgs, String sortOrder) {
		return store.queryEventsWhere(fullColumns,whereClause,selectionArgs,sortOrder);
	}
	
	public Cursor queryEntriesNotTemplate(String[] fullColumns, String sortOrder) {
		// Excludes templates. Rows whose flag is NULL are excluded too, because an SQL comparison
		// with NULL is not true.
		return store.queryEventsWhere(fullColumns,"text05!='M'",null,sortOrder);
	}
	
	public long addTag(long entryId, long categoryId) {
		return store.insertLink(entryId, categoryId);
	}
	
	/**
	 * Deletes all category links of the entry and returns how many were removed.
	 */
	public int deleteTags(long entryId) {
		return store.deleteLinksByItem(entryId);
	}
	
	/**
	 * The 2 is passed through unchanged. getTagIds reads column 0 of this cursor and getTagNames
	 * reads column 2.
	 */
	public Cursor getTagCursor(long entryId) {
		return store.queryCategoriesLinkedToItem(2, entryId);
	}
	
	public List<Long> getTagIds(long entryId) {
		List<Long> tagIds = new ArrayList<Long>();
		Cursor tagCursor = getTagCursor(entryId);
		long tempId;		
		
		for (int i=0, noCats = tagCursor.getCount(); i<noCats;i++) {
			tagCursor.moveToPosition(i);
			tempId = tagCursor.getLong(0);						
			
			tagIds.add(tempId);
		}
		tagCursor.close();
		
		return tagIds;
	}
	
	/**
	 * Joins with ", ". An entry with no tags returns an empty string.
	 */
	public String getTagNames(long entryId) {
		String tagNames = "";
		
		Cursor tagCursor = getTagCursor(entryId);
		StringBuilder tagsSB = new StringBuilder();
		
		for (int i=0, noCats = tagCursor.getCount(); i<noCats;i++) {
			tagCursor.moveToPosition(i);
			if (i>0) {
				tagsSB.append(", ");
			}
			tagsSB.append(tagCursor.getString(2));
		}
		tagCursor.close();
				
		tagNames = tagsSB.toString();
		
		return tagNames;
	}
	
	/**
	 * The cursor must already sit on a row whose column 0 is the entry id.
	 */
	public Entry buildEntryFromCursor(Cursor cursor) {				
		long entryId = cursor.getLong(0);					
		
		Entry details = new Entry(cursor);
		details.refreshDateText();
		
		// attachments list
		StringBuilder attNameSB = new StringBuilder();
		String[] fullColumns = new String[] {"text02","inte02"};

		// Item types 0 to 5 are listed as files, 6 as tasks and 7 as expenses. All three queries
		// share this two-column projection, where column 0 holds a path for files and an id as
		// text for tasks and expenses.
		Cursor attCursor = store.queryItemsByParentTypeAndIds(fullColumns, entryId, 0, "0,1,2,3,4,5");
		for (int i=0, noAtts=attCursor.getCount(); i<noAtts; i++) {
			attCursor.moveToPosition(i);
			
			String filepath = attCursor.getString(0);
			int filetype = attCursor.getInt(1);
			
			// A path that does not resolve, or that no longer names a regular file, is skipped
			// without notice. Types 0 and 1 are also collected as photo paths.
			String actualFilepath = MediaStore2.resolvePath(filetype, filepath);			
			if (actualFilepath != null && actualFilepath.length()>0) {

				File attfile = new File(actualFilepath);
				if (attfile != null) {
					if (attfile.isFile()) {
						
						details.fileNames.add(actualFilepath);
						if (filetype == 0 || filetype == 1) {
							details.photoPaths.add(actualFilepath);
						}
					
						String filename = actualFilepath;
					
						// replaceAll reads storageRoot as a regular expression and strips every
						// match. With storageRoot "/sdcard/tp/", "/sdcard/tp/a.jpg" is listed as "*
						// a.jpg".
						filename = filename.replaceAll(MyApp.storageRoot, "");

						// Files are separated by single newlines; two files give "* a.jpg\n*
						// b.mp4" before any task or expense text.
						if (attNameSB!=null && attNameSB.length()>0) {
							attNameSB.append("\n");
						}
						attNameSB.append("* "+filename);
					}
				}
			}
		}
		attCursor.close();
		
		// tasks list
		Cursor taskCursor = store.queryItemsByParentTypeAndIds(fullColumns, entryId, 0, "6");
		for (int i=0, ii=taskCursor.getCount(); i<ii; i++) {
			taskCursor.moveToPosition(i);
			long tskId = FileUtils.parseLong(taskCursor.getString(0));
			TaskCreator taski = new TaskCreator(context, store);
			// Each task is preceded by a blank line; expenses below follow on the next line. The
			// list text is HTML and null for a list that is gone.
			String taskText = taski.getListText(0,tskId);
			if (taskText != null)
				attNameSB.append("\n\n"+Html.fromHtml(taskText));
		}
		taskCursor.close();
		
		// expenses list
		Cursor expenseCursor = store.queryItemsByParentTypeAndIds(fullColumns, entryId, 0, "7");
		for (int i=0, ii=expenseCursor.getCount(); i<ii; i++) {
			expenseCursor.moveToPosition(i);
			long expId = FileUtils.parseLong(expenseCursor.getString(0));
			ExpenseCreator expi = new ExpenseCreator(context, store);
			String expenseText = expi.getListText(0,expId);
			if (expenseText != null)
				attNameSB.append("\n"+Html.fromHtml(expenseText));
		}
		expenseCursor.close();
		
		// summary keeps its Entry default when there is nothing to list.
		if (attNameSB!=null && attNameSB.length()>0) {
			details.summary = attNameSB.toString();
		}
		
		// A negative id, such as the -1 used for no project, gives an empty name instead of a
		// lookup. The client below follows the same rule.
		if (details.projectId >= 0) {
		   ProjectOps pi = new ProjectOps(context, store);
		   details.project = pi.nameById(details.projectId);
		} else {
			details.project = "";
		}
		
		if (details.clientId >= 0) {
			details.client = new ClientOper(context, store).getName(details.clientId);
		} else {
			details.client = "";
		}
		
		// All names are loaded once, then each link's column 2 category id is looked up. Names are
		// joined with a bare comma, unlike the ", " in getTagNames.
		ProjectLists boi = new ProjectLists(context, store);
		boi.loadNames();
		
		StringBuffer tagsSB = new StringBuffer();
		Cursor catCursor = store.queryLinksByItem(details.id);
		for (int i=0, noCats = catCursor.getCount(); i<noCats;i++) {
			catCursor.moveToPosition(i);
			long tempId = catCursor.getLong(2);						
			if (i>0) {
				tagsSB.append(",");
			}
			tagsSB.append(boi.names.get(tempId));
		}
		catCursor.close();
		details.tag = tagsSB.toString();
		
		return details;
	}
	
	/**
	 * Loads the entry by id and shares it: type 0 sends an email, type 1 opens a calendar event,
	 * and any other type stops after loading. An unknown id does nothing.
	 */
	public void sendEntry(Context mContext,long entryId, int type) {		
		
		String[] fullColumns = DbAdapter.EVENT_COLUMNS;
		
		Entry details;
		Cursor exptCursor = store.queryEventById(fullColumns, entryId);	
		if (exptCursor.moveToFirst()) {
			
			// entry details
			details = this.buildEntryFromCursor(exptCursor);
			// close cursor
			exptCursor.close();
		
			EntryShareSender bt = new EntryShareSender(this.context);
			
			switch(type) {
				case 0: // email
					// An empty or unset subject preference falls back to "TP entry". Attachments
					// are sent only when buildEntryFromCursor found existing files.
					String subject = PreferenceManager.getDefaultSharedPreferences(this.context)
							.getString("default_email_subject", "");
					if (subject.length()<=0)
						subject = "TP entry";
					String text = details.format(3);
					if (details.fileNames.size()>0) {
						bt.sendEmailWithAttachments(subject, text, details.fileNames);
					} else {
						bt.sendEmail(subject, text);
					}
					
					break;
				case 1: // calendar
					
					// A start or end that is not positive is filled in: the start becomes now and
					// the end becomes start plus one hour. A start T with no end gives T +
					// 3,600,000 ms.
					String title = details.project+", "+details.client;
					
					long timeIn;
					if (details.totals.startTime > 0)
						timeIn = details.totals.startTime;
					else
						timeIn = System.currentTimeMillis();
					
					long timeOut;
					if (details.totals.endTime > 0)
						timeOut = details.totals.endTime;
					else
						timeOut = timeIn + DateUtils.HOUR_IN_MILLIS;
					
					bt.addCalendarEvent(timeIn, timeOut, title, details.note, details.location);
									
					if (MyApp.debug) Log.e("Entry1",details.totals.endTime+"/"+details.totals.durationTime+"/"
						    	+DateFormat.format("yyyy-MM-dd kk:mm", timeOut));
					
					break;
			}
		}
		exptCursor.close();
	}
	
	/**
	 * parentType becomes the listener's mode, so 0, 1 or 2 attach parentId as project, client or
	 * tag. dialogId is the managed-dialog id the listener removes after starting the editor.
	 */
	public Dialog createQuickEntryDialog(int dialogId, long timeInMillis, int parentType, long parentId) {		
		
        View envelope = LayoutInflater.from(context).inflate(R.layout.diag_gv, null);
        GridView gv = (GridView) envelope.findViewById(R.id.gv_01);
        
        gv.setAdapter(new GridIconAdapter(context, TYPE_ICONS, TYPE_LABELS, -1));
        gv.setOnItemClickListener(new EntryTypeClickListener(this, parentType, parentId, timeInMillis, dialogId));
        
        return new AlertDialog.Builder(context)
            .setTitle("Create a time entry with...")
            .setView(envelope)
            .setNegativeButton(R.string.share_close, null)
            .create();
    }
	
	/**
	 * Stores the same fields as insertEntry but with flag M, which queryTemplates selects. No
	 * calendar refresh is done for templates.
	 */
	public long insertTemplateEntry(Entry newTemplate) {
		String title = newTemplate.title;				
		String location = newTemplate.location;
		String comment = newTemplate.note;
		
		int type = newTemplate.kind;
		
		long pjtid = newTemplate.projectId;
		long clnid = newTemplate.clientId;
		long createdstamp = newTemplate.createdAt;
		
		String inte05 = newTemplate.timeRateUnit;
		String inte06 = newTemplate.mileRateUnit;
		
		double rate = newTemplate.timeRate;
		double mileage = newTemplate.mileRate;
			
		long entryId = store.insertEvent(title,location,comment, type, pjtid, clnid,
				createdstamp, inte05, inte06, "M",
				rate, mileage);

	    return entryId;
	}
	
	/**
	 * Template counterpart of updateEntry: uses flag M and returns the affected-row count without
	 * a calendar refresh.
	 */
	public int updateTemplateEntry(Entry tmplType) {
		long entryId = tmplType.id;
		String title = tmplType.title;				
		String location = tmplType.location;
		String comment = tmplType.note;
		int type = tmplType.kind;				
		long pjtid = tmplType.projectId;
		long clnid = tmplType.clientId;
		long createdstamp = tmplType.createdAt;
		String inte05 = tmplType.timeRateUnit;
		String inte06 = tmplType.mileRateUnit;
		double rate = tmplType.timeRate;
		double mileage = tmplType.mileRate;
		
		int affectedEnts = -1;
		affectedEnts = store.updateEvent(
				entryId,title,location,comment, type, pjtid, clnid,
				createdstamp, inte05, inte06, "M",
				rate, mileage);
		return affectedEnts;
	}
	
	public int deleteEntriesByPeriodSingle(long entryId) {
		Cursor tmpcur = store.queryEventById(TAG_COLUMNS, entryId);
		deleteEntriesFromCursor(tmpcur);
		tmpcur.close();
		
		// delete entry by primary ID
	    return this.deleteEntry(entryId);
	}
	
	/** Queries the template entries, sorted by text01. */
	public Cursor queryTemplates() {
		String[] fullColumns = DbAdapter.EVENT_COLUMNS;
		return store.queryEventsByFlag(fullColumns, "M", "text01");
	}
}

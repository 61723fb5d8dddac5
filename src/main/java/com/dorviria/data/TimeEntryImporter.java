/*
 * Writes parsed time entries into the database one by one, turning each entry's project, client
 * and tag names into ids and creating any that do not exist yet. importEntries calls saveEntry for
 * each entry, and saveEntry uses the three resolve methods before inserting the entry and linking
 * its tags. A true aborted flag stops the loop before the next entry, and entries already saved
 * stay.
 */
package com.dorviria.data;

import android.content.Context;

import com.britenex.dorviria.mod.entry.TimeEntry;

import java.util.List;

public class TimeEntryImporter
{
	private DbAdapter store;
	private Context context;
	
	private EntryManager entryWriter;
	public boolean aborted = false;
	
	public TimeEntryImporter(Context context, DbAdapter store)
	{
		this.store = store;
		this.context = context;
		
		entryWriter = new EntryManager(this.context, this.store);
	}
	
	public int importEntries(List<TimeEntry> entryList)
	{
		int successCount = 0;
		final int listCap = entryList.size();
		for(int i=0; (i < listCap) && !aborted; i++)
		{
			// Counts only entries whose insert returned an id above 0; a failure does not stop the
			// loop.
			if(saveEntry(entryList.get(i)) > 0)
			{
				++successCount;
			}
		}
		
		return successCount;
	}
	
	public long saveEntry(TimeEntry timeEntry)
	{
		Entry entry = new Entry();
		entry.location = timeEntry.location;
		entry.note = timeEntry.note;
		// Every imported entry gets kind 0.
		entry.kind = 0;
		entry.projectId = resolveProjectId(timeEntry.project);
		entry.clientId = resolveClientId(timeEntry.client);
		entry.createdAt = timeEntry.dateMillis;
		entry.totals = new TimeStampData();
		// Times are set first, then the mileage values are turned into strings by concatenation
		// for parseSeconds; both encodings are read back from the same totals object.
		entry.totals.setTimes(timeEntry.startMillis, timeEntry.endMillis, timeEntry.breakMillis, timeEntry.rate);
		
		entry.totals.parseSeconds(""+timeEntry.mileStartValue, ""+timeEntry.mileEndValue, ""+timeEntry.mileBreakValue, ""+timeEntry.mileRateValue);
		entry.timeRateUnit = entry.totals.encodeTimes();
		entry.mileRateUnit = entry.totals.encodeSeconds();
		entry.timeRate = timeEntry.rate;
		entry.mileRate = timeEntry.mileRateValue;
		
		long entryId = entryWriter.insertEntry(entry);
		
		final int tagCount = timeEntry.tags.size();
		for(int i=0; i < tagCount; i++)
		{
			// The tag is looked up or created before the id check, so it may be created even when
			// the entry insert failed; insertLink runs once per listed tag, repeats included.
			final long linkId = resolveObjectId(2, timeEntry.tags.get(i)); //2: tag
			if (entryId > 0 && linkId > 0)
				store.insertLink(entryId, linkId);
		}
		return entryId;
	}
	
	/**
	 * Looks up the id of a named object of the given type, creating it when missing.
	 * Returns -1 for an empty title.
	 */
	public long resolveObjectId(int typeId, String title)
	{
		long resolvedId = -1;
		
		if((title != null) && (title.length() > 0))
		{
			ProjectLists pressets = new ProjectLists(context, store);
			resolvedId = pressets.findId(typeId, title);
			// -1 from findId means not found, and getOrInsert then supplies the id.
			if(resolvedId == -1)
			{
				resolvedId = pressets.getOrInsert(typeId, title);
			}
		}
		
		return resolvedId;
	}
	
	public long resolveProjectId(String label)
	{
		long resId = -1;
		
		if((label != null) && (label.length() > 0))
		{
			ProjectOps pjs = new ProjectOps(context, store);
			resId = pjs.idByName(label);
			if(resId == -1)
			{
				resId = pjs.insertNamed(label);
			}
		}
		
		return resId;
	}
	
	/**
	 * Same find-or-insert, applied to clients. Returns -1 for a null or empty name.
	 */
	public long resolveClientId(String name)
	{
		long clientId = -1;
		
		if((name != null) && (name.length() > 0))
		{
			ClientOper presets = new ClientOper(context, store);
			clientId = presets.findId(name);
			if(clientId == -1)
			{
				clientId = presets.insertName(name);
			}
		}
		
		return clientId;
	}
}

/*
 * Holds a pick list of labels as four parallel arrays of equal length (id, name, checked flag,
 * index), filled from a database cursor or from plain names. Selection is set from a
 * comma-separated id string, an id list or a single id, and read back as comma-joined names or
 * ids. The arrays stay null until a load with at least one row. Most methods skip their work while
 * ids is null or empty; toggle does not.
 */
package com.dorviria.data;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LabelSelection
{
	public long[] ids;
	public String[] names;
	public boolean[] checked;
	public int[] indexes;
	
	//--
	public LabelSelection()
	{
		
	}
	
	public LabelSelection(Cursor cursor)
	{
		loadFromCursor(cursor);
	}
	
	public void loadFromCursor(Cursor cursor)
	{
		// An empty cursor leaves all four arrays as they were, so an earlier load survives;
		// columns are read by position (0 id, 2 name, 3 index), and column 1 is not read.
		final int resultCount = cursor.getCount();
		if(resultCount > 0)
		{
			ids = new long[resultCount];
			names = new String[resultCount];
			checked = new boolean[resultCount];
			indexes = new int[resultCount];
			for(int i=0; i < resultCount; i++)
			{
				cursor.moveToPosition(i);
				
				ids[i] = cursor.getLong(0);
				names[i] = cursor.getString(2);
				indexes[i] = cursor.getInt(3); 
				checked[i] = false; //not-selected
			}
		}
	}
	
	public void setNames(String[] labelNames)
	{
		final int resultCount = labelNames.length;
		if(resultCount > 0)
		{
			ids = new long[resultCount];
			names = new String[resultCount];
			checked = new boolean[resultCount];
			indexes = new int[resultCount];
			for(int i=0; i < resultCount; i++)
			{
				// Without database rows, each name's id is its position (0, 1, 2 …) and its index
				// is -1.
				ids[i] = i;
				names[i] = labelNames[i];
				indexes[i] = -1; 
				checked[i] = false; //not-selected
			}
		}
	}
	
	/**
	 * Parses comma-separated ids and checks the matching entries; unparsable parts are skipped.
	 * @param selIdsCsv
	 */
	public void selectFromCsv(String selIdsCsv)
	{
		if( ( ids != null && ids.length > 0 ) && ( selIdsCsv!=null && selIdsCsv.length() > 0 ) )
		{
			final String[] selIds = selIdsCsv.split(",");
			if(selIds != null && selIds.length > 0)
			{
				final List<Long> selLongIds = new ArrayList<Long>();
				for(int i=0, isize=selIds.length; i<isize; i++)
				{
					try
					{
						// Parts are parsed as given: "3,x,7" yields 3 and 7, but "3, 7" yields
						// only 3 because " 7", with its space, fails and is dropped.
						selLongIds.add( Long.parseLong(selIds[i]) );
					} catch(Exception e) {
					}
				}
				
				// If nothing parsed, selectIds gets an empty list and keeps the current checks.
				selectIds(selLongIds);
			}
		}
	}
	
	/**
	 * Checks the entries whose ids are in the list and unchecks the rest
	 * @param selIds
	 */
	public void selectIds(List<Long> selIds)
	{
		if( (ids != null && ids.length > 0) && (selIds != null && selIds.size() > 0) )
		{
			for(int i=0, cap=ids.length; i<cap; i++)
			{
				// Ids absent from the list become unchecked, so this replaces the selection rather
				// than adding to it; a null or empty list changes nothing.
				checked[i] = (selIds.contains(ids[i]));
			}
	    }
	}
	
	/**
	 * Checks only the entry with the matching id
	 * @param selId
	 */
	public void selectById(long selId)
	{
		if( ids!= null && ids.length > 0 )
		for(int i=0, isize=ids.length; i<isize; i++)
		{
			// An id that is not present leaves every entry unchecked.
			checked[i] = (ids[i]==selId);
		}
	}
	
	public String describeSelection()
	{
		StringBuilder labelText = new StringBuilder();
		if( ids!= null && ids.length > 0 )
		for(int i=0, cap=ids.length; i<cap; i++)
		{
			// Checked names are joined in array order, e.g. names Work, Home, Travel with 0 and 2
			// checked give "Work,Travel"; with nothing checked the result is an empty string.
			if(checked[i])
			{
				if(labelText.length() > 0)
				{
					labelText.append(",");
				}
				labelText.append(names[i]);
			}
		}
		if(MyApp.debug)Log.e("LabelData","getLabelDesc: "+labelText.toString());
		return labelText.toString();
	}
	
	public String selectedIdsCsv()
	{
		StringBuilder idsRef = new StringBuilder();
		if( ids!= null && ids.length > 0 )
		for(int i=0, cap=ids.length; i<cap; i++)
		{
			if(checked[i] )
			{
				if(idsRef.length() > 0)
				{
					idsRef.append(",");
				}
				// Same order as describeSelection, so ids 3, 5, 7 with the first and last checked
				// give "3,7", which selectFromCsv reads back.
				idsRef.append(ids[i]);
			}
		}
		return idsRef.toString();
	}
	
	public int indexOfId(long searchIndex)
	{
		int index=-1;
		if( ids!= null && ids.length > 0 )
		for(int i=0, isize=ids.length; i<isize; i++)
		{
			// The first match wins; the result is -1 when the id is absent or nothing is loaded.
			if(ids[i] == searchIndex)
			{
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Sets the check of the entry at index and returns the new description.
	 */
	public String toggle(int index, boolean isChecked)
	{
		// index must lie inside the loaded arrays; there is no guard, so an unloaded selection or
		// an out-of-range index throws.
		checked[index] = isChecked;
		return describeSelection();
	}
	
}

/*
 * Builds an SQL selection over regular entries (text05 'N') from an optional time window and
 * optional project, client and tag filters, along with a readable description. Each filter CSV is
 * resolved through LabelSelection against the full label list from ProjectLists. That gives the id
 * list for an IN clause and the text for the description. The results stay in the public fields
 * for the caller to pass to a query. selectionArgs is always null because every value is written
 * into the string.
 */
package com.dorviria.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class EntrySearch {
	
	public String selection;

	public String[] selectionArgs;
	
	public String description;

	/**
	 * A bound of 0 or less is skipped; start 1000 and end 0 give "text05 ='N' AND inte01>=1000".
	 */
	public void buildSearchSelection(Context context,long searchTimeInRangeStart, long searchTimeInRangeEnd,
			ProjectLists boi, String searchPjtFilter, String searchClnFilter, String searchCatFilter) {
		StringBuilder searchStr = new StringBuilder();
		StringBuilder searchDesc = new StringBuilder();
		
		// Because this seeds the clause, every later length check is true and each filter is
		// joined with AND.
		searchStr.append("text05"+" ='N'");
		
		// extra Query: TimeFrom
		if (searchTimeInRangeStart>0) {
			if (searchStr.length()>0)
				searchStr.append(" AND ");
			searchStr.append("inte01"+">="+searchTimeInRangeStart);
		}
		// extra Query: TimeTo
		if (searchTimeInRangeEnd>0) {
			if (searchStr.length()>0)
				searchStr.append(" AND ");
			searchStr.append("inte01"+"<="+searchTimeInRangeEnd);
		}
		
		
		// extra Query: Projects
		if (searchPjtFilter != null && searchPjtFilter.length() > 0) {
			Cursor tmpCursor = boi.getProjectCursor();
			LabelSelection selectd = new LabelSelection(tmpCursor);
			// The cursor is closed before selectFromCsv() runs, so LabelSelection must read what it needs
			// in its constructor.
			tmpCursor.close();
			selectd.selectFromCsv(searchPjtFilter);
			
			String key = selectd.selectedIdsCsv();
			String desc = selectd.describeSelection();
			
			// A filter that resolves to no ids adds neither a clause nor description text;
			// descriptions are joined with " • ".
			if (key != null && key.length() > 0) {
				if (searchStr.length() > 0)
					searchStr.append(" AND ");
				searchStr.append("inte03" +" IN ("+key+")");
				
				if (searchDesc.length()>0)
					searchDesc.append(" \u2022 ");
				searchDesc.append(desc);
			}
		}
		
		// extra Query: Clients
		if (searchClnFilter != null && searchClnFilter.length() > 0) {	
			
			Cursor tmpCursor = boi.getClientCursor();		
			LabelSelection selectd = new LabelSelection(tmpCursor);
			tmpCursor.close();
			selectd.selectFromCsv(searchClnFilter);
			
			String key = selectd.selectedIdsCsv();
			String desc = selectd.describeSelection();
			
			if (key != null && key.length() > 0) {
				if (searchStr.length()>0)
					searchStr.append(" AND ");
				searchStr.append("inte04"+" IN ("+key+")");
				
				if (searchDesc.length()>0)
					searchDesc.append(" \u2022 ");
				searchDesc.append(desc);
			}
		}
		
		// extra Query: Tags
		if (searchCatFilter != null && searchCatFilter.length() > 0) {
			Cursor tmpCursor = boi.getTagCursor();
			LabelSelection selectd = new LabelSelection(tmpCursor);
			tmpCursor.close();
			selectd.selectFromCsv(searchCatFilter);
			
			String key = selectd.selectedIdsCsv();
			String desc = selectd.describeSelection();
			
			if (key != null && key.length() > 0) {
				if (searchStr.length()>0)
					searchStr.append(" AND ");
				// Tags are matched through the link table l002: an entry is kept when its _id
				// appears as inte01 in a link row whose inte02 is one of the chosen tag ids.
				searchStr.append("_id IN ( SELECT inte01 FROM l002 WHERE inte02 IN ("
								+key+") ) ");
				
				if (searchDesc.length()>0)
					searchDesc.append(" \u2022 ");
				searchDesc.append(desc);
			}
		}
		
		selection = searchStr.toString();
		selectionArgs = null;
		description = searchDesc.toString();
		
		if (MyApp.debug) Log.e("EntrySearch", "mSrchSelStr: "+selection);
		if (MyApp.debug) Log.e("EntrySearch", "mSrchSelDesc: "+description);
	}
}

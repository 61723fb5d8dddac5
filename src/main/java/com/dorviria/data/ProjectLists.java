/*
 * Looks up, creates, renames, lists and deletes labels of three kinds, where type 0, 1 and 2 index
 * the parallel typeNames, tableNames, iconIds, addIconIds, colors and lightColors arrays. Every
 * name passes through normalize before lookup, insert or rename, so names written here carry no
 * surrounding spaces or commas. buildList turns a type's cursor into a LabelChoices list, prefixes
 * each item with its ancestors and sorts it with NameComparator. The tag helpers delete or merge
 * tags together with their link rows.
 */
package com.dorviria.data;

import android.content.Context;
import android.database.Cursor;

import com.britenex.share.label.LabelChoices;
import com.britenex.timepunchdemz.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ProjectLists {
	
	
	private DbAdapter db;
		
	public static final String[] typeNames = {

		"Project",
		"Client",
		"Tag"
	};

	public static final String[] tableNames = {

		"Projects",
		"Clients",
		"Tags"
	};

	
	public static final String[] projectColumns = {
			
		"_id",
		"_id",
		"text01",
		"inte03"
		};

	public static final String[] clientColumns = {
			
		"_id",
		"_id",
		"text01",
		"inte01"
		};
	
	
	public static final int[] iconIds = {
		
		R.drawable.ic_md_pjt_5,
		R.drawable.ic_md_contact_5,
		R.drawable.ic_md_tag_5
	};

	public static final int[] addIconIds = {
		
		R.drawable.ic_md_pjt_add_l,
		R.drawable.ic_md_contact_add_l,
		R.drawable.ic_md_tag_add_l
	};

	public static final int[] colors = {
	    
		0xFF0099CC, 
		0xFFCC0000,
		0xFF9933CC 
	};
	
	public static final int[] lightColors = {
	    
		0xFF6DCAEC, 
		0xFFFF7979,
		0xFF999999 
	};
	
		
	/**
	 * Cache that maps tag ids to names; it stays empty until loadNames fills it.
	 */
	public Map<Long, String> names;
	
	
	public ProjectLists(Context context, DbAdapter db) {
		
		this.db = db;
		
		names = new HashMap<Long, String>();
	}

	
	/**
	 * Link rows that target the tag are deleted before the tag itself; the method returns the
	 * count from deleteCategory.
	 */
	public int deleteTagAndLinks( long sourceId ) {
		
		// Delete link entries for sourceId
		db.deleteLinksByTarget( sourceId );
		
		// the Tag is finally deleted
		return db.deleteCategory( sourceId );
	}
	
	
	/**
	 * Unlike deleteTagAndLinks, this leaves any link rows that point at the tag in place.
	 */
	public int deleteTag( long sourceId ) {

		// the Tag is finally deleted
		return db.deleteCategory( sourceId );
	}
	

	/**
	 * Example: items A and B link to source 5, and B also links to target 9. Removing B's link to
	 * 9 first means that remapping 5 to 9 leaves B with one link to 9 instead of two. Returns 0
	 * when the two ids are equal.
	 */
	public int mergeTags( long sourceId, long targetId ) {
		
		int rowCount = 0;
		
		if ( sourceId != targetId ) {
			
			// For each item linked to sourceId, remove its link to targetId
			String[] columns = {"inte01"};
			Cursor cursor = db.queryLinksByTarget( columns, sourceId );
			int count = cursor.getCount();
			
			for (int i=0; i<count; i++) {
				
				cursor.moveToPosition(i);
				// Column 0 is inte01, the id of the linked item.
				long id = cursor.getLong( 0 );
				db.deleteLink( id, targetId );
			}
			
			cursor.close();

			// Remap link target from source to target tag
			db.remapLinkTarget( sourceId, targetId );

			// the source Tag is finally deleted
			rowCount = db.deleteCategory( sourceId );
		}
		
		return rowCount;
	}

	
	public Cursor getTagCursor() {

		return db.queryCategoriesByType( 2 );
	}
	
	
	/**
	 * Assigns a new map instead of clearing the old one, so anyone still holding the previous map
	 * keeps the old names; column 0 holds the id and column 2 the name.
	 */
	public void loadNames() {
		
 		// Create Tag list and cache its label names

		names = new HashMap<Long, String>();
		
		Cursor cursor = getTagCursor();
		int count = cursor.getCount();
		
		for( int i=0; i<count; i++ ) {
			
			cursor.moveToPosition(i);
			Long id = cursor.getLong(0);
			String n = cursor.getString(2);
			names.put( id, n );
		}
		
		cursor.close();
	}
	

	
	public Cursor getProjectCursor() {

		return db.queryProjects( projectColumns, "text01 COLLATE NOCASE" );
	}

	public Cursor getClientCursor() {

		return db.queryClients( clientColumns, "text01 COLLATE NOCASE" );
	}
	
	
	
	/**
	 * Example: " Work, Ltd " is normalized to "Work Ltd"; the stored id is returned if that name
	 * exists, otherwise the id of the newly inserted category.
	 */
	public long getOrInsert( int type, String name ) {

		name = normalize( name );
		long id = findId( type, name );
		return ( id >= 0 ) ? id : db.insertCategory( type, name );
	}

	
	public int updateName( long id, String name ) {

		name = normalize( name );
		return db.renameCategory( id, name );
	}

	
	/**
	 * Any type other than 0, 1 or 2 gives a null cursor.
	 */
	public Cursor getCursor( int type ) {
		
		Cursor cursor = null;

		switch ( type ) {
			case 0:  cursor = getProjectCursor();  break;
			case 1:  cursor = getClientCursor();  break;
			case 2:  cursor = getTagCursor();  break;
		}
		
		return cursor;
	}


	public LabelChoices getList( int type ) {

		return buildList( type, -1, typeNames[type] );
	}
	
	
	public LabelChoices getList( int list, int filter ) {

		return buildList( list, filter, typeNames[list] );
	}
	
	
	
	/**
	 * Each item walks up its parent chain until it reaches parentId 0. At every ancestor, ".. " is
	 * added in front of the name, and the ancestor's label plus " .. " is added in front of the
	 * sortKey. Example, if a sortKey starts as its label: Leaf under Sub under Top becomes ".. ..
	 * Leaf" with the key "Top .. Sub .. Leaf", which sorts after "Top".
	 */
	public LabelChoices buildList( int type, int filter, String baseName ) {

		Cursor cursor = getCursor( type );

		LabelChoices list = new LabelChoices( cursor, 0, filter, baseName );

		cursor.close();
		
		
		if (list != null && list.items != null && list.items.size()>0) {

			int listSize = list.items.size();
			int listSize2 = list.items.size();
			long nextId;

			for( int i=0; i< listSize; i++ ) {

				nextId = list.items.get(i).parentId;

				// Walk up the parent chain, prefixing the name and the sort key
				while ( nextId != 0 ) {
					for( int j=0; j< listSize2; j++ ) {
						if ( list.items.get(j).id == nextId ) {
							nextId = list.items.get(j).parentId;
							list.items.get(i).name = ".. " + list.items.get(i).name;
							list.items.get(i).sortKey = list.items.get(j).label + " .. " + list.items.get(i).sortKey;
							break;
						}
					}
				}
			}

			Collections.sort( list.items, new NameComparator( this ) );
		}
		
		return list;
	}

	
	/**
	 * Types 0 and 1 pick projects and clients, and every other type falls back to tags; the cursor
	 * is closed once LabelSelection has been built from it.
	 */
	public LabelSelection getSummary( int type ) {

		Cursor cursor;
		
		if ( type == 0 ) cursor = getProjectCursor();
		else if ( type == 1 ) cursor= getClientCursor();
		else cursor= getTagCursor();

		String baseName = typeNames[type];

		LabelSelection summary = new LabelSelection( cursor );

		cursor.close();
		
		return summary;
	}

	
	
	/**
	 * Returns -1 when no category of that type has the normalized name; otherwise it returns
	 * column 0 of the first matching row.
	 */
	public long findId( int type, String name ) {

		name = normalize( name );
		long id = -1;
		
		Cursor cursor = db.queryCategoryByTypeAndName(type, name);

		if ( cursor.moveToFirst() ) {
			id = cursor.getLong(0);
		}
		
		cursor.close();
		
		return id;
	}

	
	
	/**
	 * Returns column 2 of the matching row, or "" when there is no such id.
	 */
	public String getNameById( long id ) {


		String name = "";
		Cursor cursor = db.queryCategoryById( id );

		if ( cursor.moveToFirst() ) {
			name = cursor.getString(2);
		}

		cursor.close();

		return name;
	}

	
	
	
	/**
	 * Null is returned unchanged. Otherwise the name is trimmed and all commas are removed, so "
	 * a,b " becomes "ab".
	 */
	public String normalize( String name ) {

		if (name != null)  name = name.trim();

		if (name != null && name.length() > 0)  name = name.replaceAll(",", "");

		return name;
	}


}

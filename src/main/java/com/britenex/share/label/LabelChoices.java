package com.britenex.share.label;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a project, client or tag cursor (column 0 the id, 2 the name, 3 the value the
 * filter compares) as a single choice (selectedIndex) or multiple choice (checked) list.
 */
public class LabelChoices
{
	public ArrayList<LabelItem> items = new ArrayList<LabelItem>();
	public int selectedIndex = -1;
	/** Shown by getSelectedText while nothing is picked, e.g. "Project". */
	public String baseName;

	/**
	 * Every row becomes an item under parentId. With a filter of 0 or more only the rows whose
	 * column 3 equals it are taken.
	 */
	public LabelChoices(Cursor cursor, int parentId, int filter, String baseName)
	{
		this.baseName = baseName;
		if (cursor == null) return;
		for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext())
		{
			if (filter >= 0 && cursor.getInt(3) != filter) continue;
			items.add(new LabelItem(cursor.getLong(0), parentId, cursor.getString(2)));
		}
	}

	public String[] getNames()
	{
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) names[i] = items.get(i).name;
		return names;
	}

	public boolean[] getChecked()
	{
		boolean[] checked = new boolean[items.size()];
		for (int i = 0; i < checked.length; i++) checked[i] = items.get(i).checked;
		return checked;
	}

	/** The position of the item with this id, -1 when there is none. */
	public int indexOf(long id)
	{
		for (int i = 0; i < items.size(); i++)
		{
			if (items.get(i).id == id) return i;
		}
		return -1;
	}

	/** Checks the items whose ids are listed and unchecks the others. */
	public void check(List<Long> ids)
	{
		for (LabelItem item : items)
		{
			item.checked = ids != null && ids.contains(item.id);
		}
	}

	public void setSelection(long id)
	{
		selectedIndex = indexOf(id);
	}

	/**
	 * The names of the checked items, else the name of the selected item, else baseName.
	 */
	public String getSelectedText()
	{
		StringBuilder text = new StringBuilder();
		for (LabelItem item : items)
		{
			if (!item.checked) continue;
			if (text.length() > 0) text.append(", ");
			text.append(item.label);
		}
		if (text.length() > 0) return text.toString();
		if (selectedIndex >= 0 && selectedIndex < items.size()) return items.get(selectedIndex).label;
		return baseName;
	}
}

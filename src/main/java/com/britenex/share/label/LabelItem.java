package com.britenex.share.label;

/**
 * One project, client or tag of a pick list. name is the text shown (indented under its parent),
 * label the plain name, sortKey the key the list is sorted by.
 */
public class LabelItem
{
	public long id;
	public long parentId;
	public String name;
	public String label;
	public String sortKey;
	public boolean checked;

	public LabelItem(long id, long parentId, String name)
	{
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.label = name;
		this.sortKey = name;
	}
}

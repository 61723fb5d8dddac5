package com.britenex.share.mod.dialog;

/**
 * One row of a pick list: its text and its icon.
 */
public class DialogItem
{
	public final String content;
	public final int icon;

	public DialogItem(String content, int icon)
	{
		this.content = content;
		this.icon = icon;
	}
}

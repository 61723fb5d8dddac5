package com.britenex.share.mod.feed;

/**
 * One worksheet entry as SheetFeedHandler reads it, with the gs:colCount text.
 */
public class SheetItem {
	public String id, updated, title, content, colCount;
}

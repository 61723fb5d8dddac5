package com.britenex.share.mod.feed;

/**
 * One Atom entry as AtomFeedHandler reads it; src is the content element's src attribute.
 */
public class FeedEntry {
	public String id, updated, title, content, src;
}

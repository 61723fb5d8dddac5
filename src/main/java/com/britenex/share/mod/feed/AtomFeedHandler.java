/*
 * Collects the entries of an Atom feed as FeedEntry objects while a SAX parser streams the
 * document. startElement opens a new entry at each entry element and raises a flag for the id,
 * updated, title or content child being read. characters appends text to the field named by the
 * raised flag, and endElement clears the flag and stores the finished entry. Elements outside an
 * entry are ignored, and getEntries returns the live list once parsing is over.
 */
package com.britenex.share.mod.feed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class AtomFeedHandler extends DefaultHandler {
	
	public static final SimpleDateFormat dateTimeFormat = 
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	public static final SimpleDateFormat dateFormat = 
		new SimpleDateFormat("yyyy-MM-dd");

	private final List<FeedEntry> entries = new ArrayList<FeedEntry>();

	private FeedEntry currentEntry;
	private boolean inEntry, inId, inUpdated, inTitle, inContent;

	@Override
	public void startDocument() {}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Matching uses localName, which SAX leaves empty unless the parser is namespace-aware, so
		// such a parser is needed here.
		if (localName.equals("entry")) {
			inEntry = true;
			currentEntry = new FeedEntry();
			}
		if (inEntry) {
			if (localName.equals("id")) {
				inId = true;
				}
			else if (localName.equals("updated")) {
				inUpdated = true;
				}
			else if (localName.equals("title")) {
				inTitle = true;
			}
			else if (localName.equals("content")) {
				// getValue gives null when the content element has no src attribute.
				currentEntry.src = attributes.getValue("src");
				inContent = true;
			}
		}
	}

	@Override
	public void endDocument() {}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		if (localName.equals("entry")) {
			// The flag is cleared before the check below, so the entry's own end tag never reaches
			// the child branches.
			inEntry = false;
			entries.add(currentEntry);
		}
		if (inEntry) {
			if (localName.equals("id")) {
				inId = false;
			}
			else if (localName.equals("updated")) {
				inUpdated = false;
			}
			else if (localName.equals("title")) {
				inTitle = false;
			}
			else if (localName.equals("content")) {
				inContent = false;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		
		String content = "";
		if (ch!=null) content = new String(ch, start, length);
		
		// SAX may split one text node across several calls, so later chunks are appended instead
		// of replacing the first.
		if (inId) {
			if (currentEntry.id==null) currentEntry.id = content;
			else currentEntry.id += content;
		}
		else if (inUpdated) {
			if (currentEntry.updated==null) currentEntry.updated = content;
			else currentEntry.updated += content;
		}
		else if (inTitle) {
			if (currentEntry.title==null) currentEntry.title = content;
			else currentEntry.title += content;
		}
		else if (inContent) {
			if (currentEntry.content==null) currentEntry.content = content;
			else currentEntry.content += content;
		}
	}

	public List<FeedEntry> getEntries() {
		return entries;
	}

}

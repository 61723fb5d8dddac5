/*
 * Turns the entries of a spreadsheet-style Atom feed into SheetItem objects during SAX parsing.
 * Each entry element starts a new item, and a flag is raised for whichever of its id, updated,
 * title, content or colCount children is open. characters appends the text it receives to the
 * matching field, and the entry's end tag adds the item to the list that getEntries returns. Tags
 * outside an entry are ignored, and all values, the column count included, stay strings.
 */
package com.britenex.share.mod.feed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SheetFeedHandler extends DefaultHandler {
	
	public static final SimpleDateFormat dateTimeFormat = 
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	public static final SimpleDateFormat dateFormat = 
		new SimpleDateFormat("yyyy-MM-dd");

	private final List<SheetItem> entries = new ArrayList<SheetItem>();

	private SheetItem currentRow;
	private boolean inRow, inId, inUpdated, inTitle, inContent, inColCount;

	@Override
	public void startDocument() {}

	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// localName is filled only by a namespace-aware SAX parser, so these matches need one.
		if (localName.equals("entry")) {
			inRow = true;
			currentRow = new SheetItem();
			}
		if (inRow) {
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
				inContent = true;
			}
			else if (localName.equals("colCount")) {
				inColCount = true;
			}
		}
	}
	

	@Override
	public void endDocument() {}

	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		if (localName.equals("entry")) {
			// Cleared first, so the entry's own end tag skips the child branches below.
			inRow = false;
			entries.add(currentRow);
		}
		if (inRow) {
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
			else if (localName.equals("colCount")) {
				inColCount = false;
			}
		}
	}


	@Override
	public void characters(char[] ch, int start, int length) {
		
		String content = "";
		if (ch!=null) content = new String(ch, start, length);
		
		// Text of one element can arrive in several chunks, so each chunk after the first is
		// appended.
		if (inId) {
			if (currentRow.id==null) currentRow.id = content;
			else currentRow.id += content;
		}
		else if (inUpdated) {
			if (currentRow.updated==null) currentRow.updated = content;
			else currentRow.updated += content;
		}
		else if (inTitle) {
			if (currentRow.title==null) currentRow.title = content;
			else currentRow.title += content;
		}
		else if (inContent) {
			if (currentRow.content==null) currentRow.content = content;
			else currentRow.content += content;
		}
		else if (inColCount) {
			if (currentRow.colCount==null) currentRow.colCount = content;
			else currentRow.colCount += content;
		}
	}
	
	
	public List<SheetItem> getEntries() {
		return entries;
	}

}

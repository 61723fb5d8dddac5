/*
 * Rebuilds TimeEntry objects from XML through SAX callbacks. startElement opens a new entry on an
 * "entry" element and, while inside one, raises the flag for a recognised child element.
 * characters appends text to the field whose flag is raised. endElement clears that flag and, at
 * the end of "entry", keeps the entry only when at least one field has text. The flags and
 * currentEntry are state shared across the three callbacks, so they depend on the parser calling
 * them in document order; kept entries collect in the list that getEntries returns.
 */
package com.britenex.dorviria.mod.entry;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class EntryXmlHandler extends DefaultHandler {
    
    public EntryXmlHandler() {}
    
    public void startDocument() {}
    
    public void endDocument() {}
    
    
    
    /**
     * Gates the child flags: child elements that appear outside an entry raise nothing, so their
     * text is ignored.
     */
    private boolean inEntry = false;
    
    private boolean inProject = false;
    private boolean inClient = false;
    private boolean inTag = false;
    private boolean inDate = false;
    private boolean inTimeStart = false;
    private boolean inTimeEnd = false;
    private boolean inTimeBreak = false;
    private boolean inTimeRate = false;
    
    private boolean inMileStart = false;
    private boolean inMileEnd = false;
    private boolean inMileBreak = false;
    private boolean inMileRate = false;
    
    private boolean inLocation = false;
    
    private boolean inNote = false;
    
    
    
    /**
     * Replaced at each entry start; characters touches it only while a child flag is raised, and
     * that requires an entry to have started.
     */
    private TimeEntry currentEntry;
    
    
    
    
	/**
	 * Names are compared with lower-case constants, so only all-lowercase tags such as
	 * entryproject match, and a tag spelled entryProject is ignored. Matching uses localName,
	 * which SAX parsers fill only when namespace-aware.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		
		// create new entry if starting a new entry
		if (localName.equals("entry")) {
			inEntry = true;
			currentEntry = new TimeEntry();
		}
		
		if (inEntry) {
			if (localName.equals("entryProject".toLowerCase()))           inProject = true;
			else if (localName.equals("entryClient".toLowerCase()))       inClient = true;
			else if (localName.equals("entryTag".toLowerCase()))          inTag = true;
			else if (localName.equals("entryDate".toLowerCase()))         inDate = true;
			else if (localName.equals("entryTimeStart".toLowerCase()))    inTimeStart = true;
			else if (localName.equals("entryTimeEnd".toLowerCase()))      inTimeEnd = true;
			else if (localName.equals("entryTimeBreak".toLowerCase()))    inTimeBreak = true;
			else if (localName.equals("entryTimeRate".toLowerCase()))     inTimeRate = true;
			else if (localName.equals("entryMileStart".toLowerCase()))    inMileStart = true;
			else if (localName.equals("entryMileEnd".toLowerCase()))      inMileEnd = true;
			else if (localName.equals("entryMileBreak".toLowerCase()))    inMileBreak = true;
			else if (localName.equals("entryMileRate".toLowerCase()))     inMileRate = true;
			else if (localName.equals("entryLocation".toLowerCase()))     inLocation = true;
			else if (localName.equals("entryNote".toLowerCase()))         inNote = true;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		
		// add entry to list if leaving Entry
		if (localName.equals("entry")) {
			// The check calls length() on every field, so each TimeEntry field must start
			// non-null. An entry whose children are all empty or absent, such as <entry/>, is
			// dropped.
			inEntry = false;
			
			// confirm that at least one data point is not empty
			if (currentEntry.project.length() != 0 ||    // project
				currentEntry.client.length() != 0 ||     // client
				currentEntry.tag.length() != 0 ||        // tag
				
				currentEntry.date.length() != 0 ||       // date
				
				currentEntry.timeStart.length() != 0 ||  // time start
				currentEntry.timeEnd.length() != 0 ||    // time end
				currentEntry.timeBreak.length() != 0 ||  // time break
				currentEntry.timeRate.length() != 0 ||   // time rate
				
				currentEntry.mileStart.length() != 0 ||  // mile start
				currentEntry.mileEnd.length() != 0 ||    // mile end
				currentEntry.mileBreak.length() != 0 ||  // mile break
				currentEntry.mileRate.length() != 0 ||   // mile rate
				
				currentEntry.location.length() != 0 ||   // location
				currentEntry.note.length() != 0)         // note
				
				entries.add(currentEntry); // add entry
		}
		
		// Runs after the entry check; at the end of "entry", inEntry is already false, so only
		// child end tags clear their flags here.
		if (inEntry) {
			if (localName.equals("entryProject".toLowerCase()))           inProject = false;
			else if (localName.equals("entryClient".toLowerCase()))       inClient = false;
			else if (localName.equals("entryTag".toLowerCase()))          inTag = false;
			else if (localName.equals("entryDate".toLowerCase()))         inDate = false;
			else if (localName.equals("entryTimeStart".toLowerCase()))    inTimeStart = false;
			else if (localName.equals("entryTimeEnd".toLowerCase()))      inTimeEnd = false;
			else if (localName.equals("entryTimeBreak".toLowerCase()))    inTimeBreak = false;
			else if (localName.equals("entryTimeRate".toLowerCase()))     inTimeRate = false;
			else if (localName.equals("entryMileStart".toLowerCase()))    inMileStart = false;
			else if (localName.equals("entryMileEnd".toLowerCase()))      inMileEnd = false;
			else if (localName.equals("entryMileBreak".toLowerCase()))    inMileBreak = false;
			else if (localName.equals("entryMileRate".toLowerCase()))     inMileRate = false;
			else if (localName.equals("entryLocation".toLowerCase()))     inLocation = false;
			else if (localName.equals("entryNote".toLowerCase()))         inNote = false;
		}
	}
	
	/**
	 * SAX may split one text node over several calls, and += joins the pieces, e.g. "Pro" then
	 * "ject" gives "Project". Only the first raised flag in this order receives the text. A null
	 * array appends an empty string.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		
		String s = "";
		if (ch != null) // if data was passed
			s = new String(ch, start, length); // parse data
		
		// Append data to correct variable, depending on tag type
		if (inProject)          currentEntry.project += s;
		else if (inClient)      currentEntry.client += s;
		else if (inTag)         currentEntry.tag += s;
		else if (inDate)        currentEntry.date += s;
		else if (inTimeStart)   currentEntry.timeStart += s;
		else if (inTimeEnd)     currentEntry.timeEnd += s;
		else if (inTimeBreak)   currentEntry.timeBreak += s;
		else if (inTimeRate)    currentEntry.timeRate += s;
		else if (inMileStart)   currentEntry.mileStart += s;
		else if (inMileEnd)     currentEntry.mileEnd += s;
		else if (inMileBreak)   currentEntry.mileBreak += s;
		else if (inMileRate)    currentEntry.mileRate += s;
		else if (inLocation)    currentEntry.location += s;
		else if (inNote)        currentEntry.note += s;
	}
	
	
	
	
	/**
	 * Never cleared, not even by startDocument, so reusing one handler for a second parse adds to
	 * the earlier results. getEntries returns this same list, not a copy.
	 */
	private final List<TimeEntry> entries = new ArrayList<TimeEntry>();
	// Returns the parsed entries.
	public List<TimeEntry> getEntries() { return entries; }
}

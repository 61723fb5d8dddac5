/*
 * Holds one calendar event's fields as plain public values and can stamp it with a marker.
 * appendAndSetSeconds adds text to the description and forces the start and end second-of-minute
 * to given values, keeping the rest of each time.
 */
package com.britenex.share.mod.calendar;

import java.util.Calendar;

public class CalendarEvent {

	public String eventId;
	public String title;
	public String description;
	public String location;
	public long startMillis;
	public long endMillis;
	public int allDay;
	
	public CalendarEvent() {
		this.eventId = "";
		this.title = "";
		this.description = "";
		this.location = "";

		this.startMillis = System.currentTimeMillis();
		this.endMillis = System.currentTimeMillis() + (60 * 60 * 1000);
		this.allDay = 0;
		}
	
	
	public void appendAndSetSeconds(String marker, int startSeconds, int endSeconds) {
		this.description += marker;
		Calendar calendar = Calendar.getInstance();
		
		// Set Starttime seconds
		calendar.setTimeInMillis(this.startMillis);
		// Only the second and millisecond fields change, in the default time zone; e.g. a start at
		// 10:15:42.350 with startSeconds 21 becomes 10:15:21.000.
		calendar.set(Calendar.SECOND, startSeconds);
		calendar.set(Calendar.MILLISECOND, 0);
		this.startMillis = calendar.getTimeInMillis();
		
		// Set Endtime seconds
		calendar.setTimeInMillis(this.endMillis);
		calendar.set(Calendar.SECOND, endSeconds);
		calendar.set(Calendar.MILLISECOND, 0);
		this.endMillis = calendar.getTimeInMillis();
		}
	
	}

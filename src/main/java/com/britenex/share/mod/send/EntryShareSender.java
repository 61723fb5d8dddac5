package com.britenex.share.mod.send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands entries and files to the mail, messaging and calendar apps. Each method starts its intent
 * (through the chooser for sends).
 */
public class EntryShareSender
{
	private final Context context;

	public EntryShareSender(Context context)
	{
		this.context = context;
	}

	/** An email with one file attached. */
	public void send(String subject, String body, File file)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		choose(intent, "Send");
	}

	/** Shares several files, e.g. photos. */
	public void sendFiles(String subject, String body, List<String> paths)
	{
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, toUris(paths));
		choose(intent, "Share");
	}

	/** Shares one file. */
	public void sendFile(String subject, String body, File file)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		choose(intent, "Share");
	}

	public void sendEmail(String subject, String body)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		choose(intent, "Send email");
	}

	/** An email with the files at these paths attached. */
	public void sendEmailWithAttachments(String subject, String body, List<String> paths)
	{
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, toUris(paths));
		choose(intent, "Send email");
	}

	/** Opens the calendar app on a new event with these fields. */
	public void addCalendarEvent(long begin, long end, String title, String description, String location)
	{
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin);
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
		intent.putExtra(CalendarContract.Events.TITLE, title);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		start(intent);
	}

	private static ArrayList<Uri> toUris(List<String> paths)
	{
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (String path : paths) uris.add(Uri.fromFile(new File(path)));
		return uris;
	}

	private void choose(Intent intent, String title)
	{
		start(Intent.createChooser(intent, title));
	}

	private void start(Intent intent)
	{
		// Outside an activity (e.g. the data layer's application context) a new task is needed.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

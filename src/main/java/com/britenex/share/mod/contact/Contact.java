package com.britenex.share.mod.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the address book: its name, phone numbers and email addresses.
 */
public class Contact
{
	public String name;
	public List<String> phones = new ArrayList<String>();
	public List<String> emails = new ArrayList<String>();

	/** HTML: the name in bold, then the first phone number and email address. */
	public String getSummary()
	{
		StringBuilder text = new StringBuilder("<b>").append(TextUtils.htmlEncode(name)).append("</b>");
		if (!phones.isEmpty()) text.append("<br>").append(TextUtils.htmlEncode(phones.get(0)));
		if (!emails.isEmpty()) text.append("<br>").append(TextUtils.htmlEncode(emails.get(0)));
		return text.toString();
	}

	/** HTML: the name, then every phone number and email address on its own line. */
	public String getDetails()
	{
		StringBuilder text = new StringBuilder(TextUtils.htmlEncode(name));
		for (String phone : phones) text.append("<br>").append(TextUtils.htmlEncode(phone));
		for (String email : emails) text.append("<br>").append(TextUtils.htmlEncode(email));
		return text.toString();
	}
}

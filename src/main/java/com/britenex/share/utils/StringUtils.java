package com.britenex.share.utils;

public class StringUtils
{
	/** True for text with more than blanks. */
	public static boolean isValid(String text)
	{
		return text != null && text.trim().length() > 0;
	}
}

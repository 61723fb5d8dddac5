package com.britenex.share.utils;

public class TextSymbols
{
	/** Starts each detail line of a list row. */
	public static final String linePrefix = "\u2022";
}

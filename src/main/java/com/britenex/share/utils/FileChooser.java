package com.britenex.share.utils;

/**
 * Base of AppFileChooser: a file choice rooted at a folder, type the kind of file offered.
 * Nothing opens a chooser of this kind, so it keeps neither.
 */
public class FileChooser
{
	public FileChooser(String rootDir)
	{
	}

	public FileChooser(String rootDir, int type)
	{
	}
}

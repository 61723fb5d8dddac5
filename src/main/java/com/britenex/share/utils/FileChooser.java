package com.britenex.share.utils;

/**
 * A file choice rooted at a folder; type selects the kind of file offered.
 */
public class FileChooser
{
	protected String rootDir;
	protected int type;

	public FileChooser(String rootDir)
	{
		this(rootDir, 0);
	}

	public FileChooser(String rootDir, int type)
	{
		this.rootDir = rootDir;
		this.type = type;
	}
}

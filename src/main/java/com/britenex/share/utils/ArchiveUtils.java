/*
 * Writes the given files into one zip archive, one entry each, and returns true; on any I/O error
 * it closes the stream, deletes the partial archive and returns false.
 */
package com.britenex.share.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives; FileOps.extract unpacks them.
 */
public class ArchiveUtils
{
	/** Writes the files of paths into archive, each under its file name. */
	public static boolean createArchive(File archive, String[] paths)
	{
		ZipOutputStream zip = null;
		try
		{
			zip = new ZipOutputStream(new FileOutputStream(archive));
			byte[] buffer = new byte[8192];
			for (String path : paths)
			{
				File file = new File(path);
				// Entries carry only the file name, so two paths with the same name make
				// putNextEntry throw a ZipException and fail the whole archive.
				zip.putNextEntry(new ZipEntry(file.getName()));
				FileInputStream in = new FileInputStream(file);
				int n;
				while ((n = in.read(buffer)) > 0) zip.write(buffer, 0, n);
				in.close();
				zip.closeEntry();
			}
			zip.close();
			return true;
		}
		catch (IOException e)
		{
			// The stream is closed first so the half-written archive can be deleted.
			FileOps.close(zip);
			archive.delete();
			return false;
		}
	}
}

package com.britenex.share.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File operations: delete, write, copy, unzip.
 */
public class FileOps
{
	public static boolean deleteFile(File file)
	{
		return file != null && file.delete();
	}

	public static boolean delete(String path)
	{
		return deleteFile(new File(path));
	}

	/**
	 * Deletes the files under dir (and its subfolders, which stay) that filter accepts; a null
	 * filter takes all. Returns the number deleted.
	 */
	public static int deleteFiles(String dir, FilenameFilter filter)
	{
		int count = 0;
		File[] files = (dir == null) ? null : new File(dir).listFiles();
		if (files == null) return 0;
		for (File file : files)
		{
			if (file.isDirectory()) count += deleteFiles(file.getPath(), filter);
			else if ((filter == null || filter.accept(file.getParentFile(), file.getName())) && file.delete()) count++;
		}
		return count;
	}

	/**
	 * Writes text (appended or replacing the file), followed by a line break when newLine is set.
	 * Returns "Saved: " and the path, or "Failed! " and the error.
	 */
	public static String writeToFile(File file, String text, boolean append, boolean newLine)
	{
		FileWriter writer = null;
		try
		{
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			writer = new FileWriter(file, append);
			writer.write(text);
			if (newLine) writer.write("\n");
			writer.close();
			return "Saved: " + file.getAbsolutePath();
		}
		catch (Exception e)
		{
			close(writer);
			return "Failed! " + e;
		}
	}

	/** Copies in to out and closes both. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		try
		{
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
		}
		finally
		{
			close(in);
			close(out);
		}
	}

	public static boolean copyFile(File source, File dest)
	{
		try
		{
			copyStream(new FileInputStream(source), new FileOutputStream(dest));
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * name when dir holds no file of that name, else name with "_" and dateRef (and a counter if
	 * needed) before its extension.
	 */
	public static String uniqueFileName(String dir, String name, long dateRef)
	{
		int dot = name.lastIndexOf('.');
		String base = (dot > 0) ? name.substring(0, dot) : name;
		String ext = (dot > 0) ? name.substring(dot) : "";
		String result = name;
		for (int i = 0; new File(dir, result).exists(); i++)
		{
			result = base + "_" + dateRef + (i > 0 ? "_" + i : "") + ext;
		}
		return result;
	}

	/**
	 * Unzips archive into dir (created if missing), the inverse of ArchiveUtils.createArchive.
	 * junkPaths drops the entries' folders; deleteArchive removes the archive afterwards.
	 */
	public static boolean extract(File archive, String dir, boolean deleteArchive, boolean junkPaths)
	{
		ZipInputStream zip = null;
		try
		{
			zip = new ZipInputStream(new FileInputStream(archive));
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null)
			{
				String name = junkPaths ? new File(entry.getName()).getName() : entry.getName();
				File out = new File(dir, name);
				if (entry.isDirectory())
				{
					if (!junkPaths) out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = zip.read(buffer)) > 0) os.write(buffer, 0, n);
				os.close();
			}
			zip.close();
			if (deleteArchive) archive.delete();
			return true;
		}
		catch (IOException e)
		{
			close(zip);
			return false;
		}
	}

	static void close(java.io.Closeable c)
	{
		try
		{
			if (c != null) c.close();
		}
		catch (IOException e)
		{
		}
	}
}

package com.britenex.share.mod.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Thumbnails of attached images, kept as thumbDir/<ownerId>_<file name>, and the file helpers of
 * the attachments.
 */
public class MediaStore
{
	/** Longest side of a thumbnail, in pixels. */
	public static final int THUMB_SIZE = 160;

	protected final Context context;
	protected final String thumbDir;

	public MediaStore(Context context, String thumbDir)
	{
		this.context = context;
		this.thumbDir = thumbDir;
	}

	private File thumbnailFile(String path, long ownerId)
	{
		return new File(thumbDir, ownerId + "_" + new File(path).getName());
	}

	/**
	 * Writes the thumbnail of the image at path. Returns 1 when it was written, 0 when the image
	 * can't be read or the thumbnail not written.
	 */
	public int createThumbnail(String path, long ownerId)
	{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return 0;

		// Decode at the power of two that keeps the image at least twice the thumbnail size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		int longest = Math.max(bounds.outWidth, bounds.outHeight);
		options.inSampleSize = 1;
		while (longest / (options.inSampleSize * 2) >= THUMB_SIZE * 2) options.inSampleSize *= 2;
		Bitmap image = BitmapFactory.decodeFile(path, options);
		if (image == null) return 0;

		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
		Bitmap thumb = Bitmap.createScaledBitmap(image,
				Math.max(1, Math.round(image.getWidth() * scale)),
				Math.max(1, Math.round(image.getHeight() * scale)), true);

		File file = thumbnailFile(path, ownerId);
		file.getParentFile().mkdirs();
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try
		{
			// Written beside it first and then renamed, so a reader never finds it half written.
			File part = File.createTempFile("thumb", null, file.getParentFile());
			out = new FileOutputStream(part);
			boolean written = thumb.compress(format, 85, out);
			out.close();
			out = null;
			if (written && part.renameTo(file)) return 1;
			part.delete();
			return 0;
		}
		catch (IOException e)
		{
			return 0;
		}
		finally
		{
			if (out != null) try { out.close(); } catch (IOException e) { }
			if (thumb != image) thumb.recycle();
			image.recycle();
		}
	}

	public void createThumbs(List<String> paths, long ownerId)
	{
		for (String path : paths)
		{
			createThumbnail(path, ownerId);
		}
	}

	/** Deletes the thumbnail of the image at path; returns the number of files deleted. */
	public int deleteThumbnail(String path, long ownerId)
	{
		return thumbnailFile(path, ownerId).delete() ? 1 : 0;
	}

	/** The play time of the audio or video file in milliseconds, 0 when it can't be read. */
	public static int getDuration(String path)
	{
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration == null ? 0 : Integer.parseInt(duration);
		}
		catch (RuntimeException e)
		{
			return 0;
		}
		finally
		{
			try { retriever.release(); } catch (Exception e) { }
		}
	}

	public static boolean deleteFile(String path)
	{
		return new File(path).delete();
	}
}

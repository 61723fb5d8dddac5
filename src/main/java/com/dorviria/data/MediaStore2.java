/*
 * Maps media references stored with entries to files and opens them in a viewer. importMedia
 * copies a photo or voice file into the app's own photo or voice directory unless it already lies
 * there, and returns the new name. resolvePath turns a stored reference for those types back into
 * a full path. openMedia resolves the reference, then starts a viewer or screen chosen from the
 * media type and, for type 5, from the file suffix.
 */
package com.dorviria.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.britenex.share.mod.media.MediaStore;
import com.britenex.share.utils.FileOps;
import com.britenex.dorviria.mod.expn.ListExpnItem;
import com.britenex.dorviria.mod.task.ListTaskItem;

import java.io.File;

public class MediaStore2 extends MediaStore
{
    public MediaStore2(Context cxt)
    {
        super(cxt, MyApp.thumbDir);
    }
    
	// Returns non-null if a copy was made (i.e. external source)
	public static String importMedia(String sourceFilePath, int type, long dateRef)
	{
		// Stays null for unsupported types, empty paths, files already under the app's
		// directories, and failed copies.
		String newFileName = null;
		
		String jailDir = "";
		String destDir = "";
		
		// types 0 and 1 are photos, 3 and 4 are voice recordings
		if (type == 1 ||
		    type == 0)
		{
			jailDir = "/TimePunchDemo/photo/";
			destDir = MyApp.photoDir;
		}
		else if (type == 4 ||
		         type == 3)
		{
			jailDir = "/TimePunchDemo/voice/";
			destDir = MyApp.voiceDir;
		}
		else return newFileName;

		// A null or empty path returns null before any File is built.
		if (sourceFilePath == null || sourceFilePath.length() == 0) return newFileName;
		
		File fileSource = new File(sourceFilePath);
		
		if (fileSource != null)
		{
			// Any parent path containing jailDir counts as already imported and is not copied.
			// getParent() has no trailing separator, so one is added before the test.
			if (fileSource.getParent() == null || (fileSource.getParent() + File.separator).contains(jailDir))
			{
				// DO nothing
			}
			else
			{
			    // The destination name comes from FileOps.uniqueFileName, given the target
			    // directory, the source name and dateRef.
			    String fileDestName = FileOps.uniqueFileName(destDir, fileSource.getName(), dateRef);
			    
			    File fileDest = new File(destDir, fileDestName);
				
				if (FileOps.copyFile(fileSource, fileDest))
				{
					if (MyApp.debug)
					{
	                    Log.e("Multimedia", "fixing: to. "+fileDest.getAbsolutePath());
					}

					// Only the file name is returned, not the full path; resolvePath rebuilds the
					// path from the name.
					newFileName = fileDest.getName(); 
				}
			}
		}
	
		return newFileName;
	}

	/**
	 * For types 0, 1, 3 and 4 mediaData must not be null, since contains is called on it; every
	 * other type returns mediaData unchanged, which is how openMedia receives ids for types 6 to
	 * 8.
	 */
	public static String resolvePath(int mediaType, String mediaData)
	{
	    String retStr = mediaData;
	    
        if (mediaType == 1 ||
            mediaType == 0 ||
            mediaType == 4 ||
            mediaType == 3)
        {
            // A stored full path is redirected to the same base name inside the photo or voice
            // directory, but only if that file exists there; otherwise the original path is
            // returned. Example: "/old/a.jpg" as type 1 becomes photoDir + "/a.jpg" when that file
            // exists.
            if (mediaData.contains("/"))
            {
                String basename = mediaData.substring(mediaData.lastIndexOf("/") + 1);
                
                String destDir = "";
                
                if (mediaType == 1 ||
                    mediaType == 0)
                {
                    destDir = MyApp.photoDir;
                }
                else if (mediaType == 4 ||
                         mediaType == 3)
                {
                    destDir = MyApp.voiceDir;
                }
                
                File fileDest = new File(destDir, basename);
                
                if (fileDest.isFile()) 
	            {
                    retStr = fileDest.getAbsolutePath();
	            }
            }
            else
            {
                // A bare name, as returned by importMedia, is joined to the photo or voice
                // directory without checking that it exists.
                if (mediaType == 1 ||
                    mediaType == 0)
                {
                    retStr = MyApp.photoDir + File.separator + mediaData;
                }
                else if (mediaType == 4 ||
                         mediaType == 3)
                {
                    retStr = MyApp.voiceDir + File.separator + mediaData;
                }
            }
        }
        
        return retStr;
	}
	
	/** Starts the viewer for intent; with no app for its type a toast says so. */
	private static void startViewer(Context ctx, Intent intent)
	{
		try
		{
		    ((Activity) ctx).startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
            Toast.makeText(ctx, "Couldn't find the right viewer\n" + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	public static void openMedia(Context ctx, String mediaData, int mediaType)
	{
		// ctx must be an Activity for every type except 8, because the starts below cast it.
		Intent intent = new Intent();
		
		String fullPath = resolvePath(mediaType, mediaData);
		
		File fileToOpen = new File(fullPath);
		
		Uri uriToOpen = Uri.fromFile(fileToOpen);
			
		String absolutePath = fileToOpen.getAbsolutePath();
		String suffix = absolutePath.substring(absolutePath.lastIndexOf(".") + 1);
		
		switch (mediaType)
		{
		case 0:
        case 1:
        	String mime = "image/*";

        	if (suffix.equals("jpg") || suffix.equals("jpeg"))
        	{
        		mime = "image/jpeg";
        	}
        	else if (suffix.equals("png"))
        	{
        		mime = "image/png";
        	}
			
		    intent.setAction(Intent.ACTION_VIEW);
		    intent.setDataAndType(uriToOpen, mime);
            startViewer(ctx, intent);
		    break;
		case 3:
        case 4:
		    intent.setAction(Intent.ACTION_VIEW);
		    intent.setDataAndType(uriToOpen, "audio/*");
			startViewer(ctx, intent);
			break;
		case 2:
			intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uriToOpen, "video/*");
            startViewer(ctx, intent);
			break;
		case 5:
		    intent.setAction(Intent.ACTION_VIEW);
		    
			if (suffix.equals("mp3") || suffix.equals("ogg") ||
				suffix.equals("amr") || suffix.equals("wav"))
			{
				intent.setDataAndType(uriToOpen, "audio/*");
			}
			else if (suffix.equals("jpg") || suffix.equals("gif") ||
					 suffix.equals("png") || suffix.equals("bmp"))
			{
                intent.setDataAndType(uriToOpen, "image/*");
			}
			else if (suffix.equals("mp4"))
			{
                intent.setDataAndType(uriToOpen, "video/*");
			}
			else if (suffix.equals("txt") || suffix.equals("xml") ||
					 suffix.equals("htm") || suffix.equals("html"))
			{
                intent.setDataAndType(uriToOpen, "text/*");
			}
			else if (suffix.equals("3gpp") || suffix.equals("3gp"))
			{
                 intent.setAction(Intent.ACTION_VIEW);
                 
                 // A 3gp or 3gpp file is taken as video only if "DCIM" appears after the first
                 // character of the path, and as audio otherwise.
                 if (absolutePath.indexOf("DCIM") > 0)
                 {
                     intent.setDataAndType(uriToOpen, "video/*");
                 }
                 else
                 {
                     intent.setDataAndType(uriToOpen, "audio/*");
                 }
			}
			else if (suffix.equals("pdf"))
			{
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uriToOpen, "application/pdf");
			}
			else if (suffix.equals("doc"))
			{
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uriToOpen, "application/msword");
			}
			else
			{
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uriToOpen, "*/*");
			}

			try
			{
			    ((Activity) ctx).startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uriToOpen, "*/*");
                ((Activity) ctx).startActivity(Intent.createChooser(intent, null));
			}
			catch (Exception e)
			{
	            Toast.makeText(ctx, "Couldn't find the right viewer\n" + e.getMessage(), Toast.LENGTH_LONG).show();				
			}
			break;
		case 6:
		    
		    // For type 6 the reference is a task id; a non-numeric value throws
		    // NumberFormatException here.
		    long taskId = Long.parseLong(fullPath);
            intent.setClass(ctx, ListTaskItem.class);
            intent.putExtra("mSelectedHeaderId", taskId);
            ((Activity) ctx).startActivity(intent);
			break;
		case 7:
            // For type 7 the reference is an expense id, parsed the same way as the task id.
            long expenseId = Long.parseLong(fullPath);
            intent.setClass(ctx, ListExpnItem.class);
            intent.putExtra("mSelectedHeaderId", expenseId);
            ((Activity) ctx).startActivity(intent);
            break;
		case 8:
            intent.setAction(Intent.ACTION_VIEW);
            // For type 8 the reference is appended to the Contacts content URI to open that
            // contact.
            intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, fullPath));
            ctx.startActivity(intent);
            break;
		default:
			break;
		}
	}
}

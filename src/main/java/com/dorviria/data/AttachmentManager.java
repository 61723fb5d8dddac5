/*
 * Keeps attachment rows of the item table in step with what they point to: linked task or expense
 * entries, contacts, and media files on disk with their thumbnails. Each type code from 0 to 8
 * indexes the icon and label arrays and picks a case in the switches below. Codes 6 and 7 carry an
 * entry id in the path field, and 8 carries data passed to the contact lookup. Every other code
 * carries a stored path that MediaStore2.resolvePath turns into a full path. Each delete method
 * removes the item row last, after any file or entry work.
 */
package com.dorviria.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.britenex.share.mod.contact.ContactManager;
import com.britenex.share.utils.FileUtils;
import com.britenex.timepunchdemz.R;

/**
 * Extended attachments
 */
public class AttachmentManager
{
	/**
	 * Alias of the item table's column list, so callers can reach it through this class.
	 */
	public static final String[] COLUMNS = DbAdapter.ITEM_COLUMNS;
	
	/**
	 * Icon per attachment type code, from index 0 (photo capture) to 8 (contact), in the same
	 * order as typeLabels and the switch cases below; typeIconsAll holds the same nine entries.
	 */
	public static final int[] typeIcons = {
			R.drawable.ic_type_camera,
			R.drawable.ic_type_image,
			R.drawable.ic_type_video,
			R.drawable.ic_type_voice,
			R.drawable.ic_type_audio,
			R.drawable.ic_type_file,
			R.drawable.ic_type_task,
			R.drawable.ic_type_expn,
			R.drawable.ic_type_contact,
			};
	
	public static final int[] typeIconsAll = {
			R.drawable.ic_type_camera,
			R.drawable.ic_type_image,
			R.drawable.ic_type_video,
			R.drawable.ic_type_voice,
			R.drawable.ic_type_audio,
			R.drawable.ic_type_file,
			R.drawable.ic_type_task,
			R.drawable.ic_type_expn,
			R.drawable.ic_type_contact,
			
			};
	
	public static final String[] typeLabels = {
			"Photo capture",
			"Images in gallery",
			"Video",
			"Voice recording",
			"Audio",
			"File",
			"Task list",
			"Expense list",
			"Contacts",
			
			};
	/**
	 * Same order with the contact entry (code 8) left out, so these eight icons pair index for
	 * index with typeLabelsShort.
	 */
	public static final int[] typeIconsShort = {
			R.drawable.ic_type_camera,
			R.drawable.ic_type_image,
			R.drawable.ic_type_video,
			R.drawable.ic_type_voice,
			R.drawable.ic_type_audio,
			R.drawable.ic_type_file,
			R.drawable.ic_type_task,
			R.drawable.ic_type_expn,
			
			};
	public static final String[] typeLabelsShort = {
			"Photo capture",
			"Images in gallery",
			"Video",
			"Voice recording",
			"Audio",
			"File",
			"Task list",
			"Expense list",
			
			};
	private DbAdapter db;
	private Context context;
	
	/**
	 * Created once per manager from the context and used only to delete thumbnails of photo and
	 * image items.
	 */
	private MediaStore2 fileStore;
	
	public AttachmentManager(Context context, DbAdapter storage)
	{
		db = storage;
		this.context = context;
		fileStore = new MediaStore2(this.context);
	}
	
	/**
	 * Writes the objectId, flag, text, path and type of att; att.id is not passed, so the row gets
	 * whatever id the insert gives it.
	 */
	public long insertAttachment(AttachmentRow att)
	{
		return db.insertItem(att.objectId, att.flag, att.text, att.path, att.type);
	}
	
	//--
	public boolean attachmentExists(int type, String data)
	{
		String fullPathOrigin = "";
		boolean exists = false;
		java.io.File imgfl = null;
		
		// Returns true only when the target still exists: an entry row for 6 and 7, a contact
		// match for 8, and for every other code a regular file at the resolved path, so a
		// directory or a missing file gives false.
		switch(type){
			case 6: case 7: // task or expense: data holds the linked entry id
				final long entryId = FileUtils.parseLong(data);
				final Cursor cursor = db.queryEntryById(DbAdapter.SHORT_ENTRY_COLUMNS, entryId);
				// moveToFirst is false on an empty cursor, so an id with no entry counts as
				// missing; the cursor is closed before the result is returned.
				exists = cursor.moveToFirst();
				cursor.close();
				break;
				
			case 8: // contact
				final ContactManager contacts = new ContactManager(context);
				exists = (contacts.findContact(data) != null);
				break;
				
			default:
				fullPathOrigin = MediaStore2.resolvePath(type, data);
				imgfl = new java.io.File(fullPathOrigin);
				exists = imgfl.isFile();
				break;
		}
		
		return exists;
	}
	
	// --
	public int deleteAttachment(AttachmentRow att)
	{
		// Keeps the original file; deleteAttachmentRecord removes that as well.
		return deleteAttachmentFiles(att.objectId, att.id, att.type, att.path);
	}
	
	/**
	 * Deletes the item row and, for photos and images, its thumbnail; the original file is kept.
	 */
	public int deleteAttachmentFiles(final long objectId, final long id, final int type, String path)
	{
		switch(type){
			case 6: case 7:
				break;
				
			case 8:
				break;
				
			// Falls through into default, which does nothing more, so only photo and image codes
			// touch a thumbnail here.
			case 0: case 1: // photo or image
				final int deleteThumbCount = fileStore.deleteThumbnail(path, objectId);
				if(MyApp.debug)Log.e("Item1","Delete entry - deleted attached thm: "+ id +" / "+deleteThumbCount+" / "+path);
			default:
				break;
		}
		
		// Runs for every type, including 6 to 8 whose cases do nothing, so the row goes even when
		// no file is touched; this row count is the result.
		final int deleteCount = db.deleteItem(id);
		if(MyApp.debug)Log.e("Item1","deleteAttachWithOrig: deleteCount: "+deleteCount);
		
		return deleteCount;
	}
	// --
	public int deleteAttachmentRecord(AttachmentRow att) {
		return deleteAttachmentWithOriginal(att.objectId, att.id, att.type, att.path);
	}
	
	/**
	 * Deletes the item row together with what it points to: the linked entry for
	 * tasks and expenses, the thumbnail and original file for media.
	 */
	public int deleteAttachmentWithOriginal(final long objectId, final long id, final int type, String path)
	{
		String fullPathOrigin = "";
		
		switch(type){
			case 6: case 7: // task or expense: path holds the linked entry id
				// path must hold a plain decimal id here; otherwise Long.parseLong throws
				// NumberFormatException before the entry or the row is removed.
				long entryId = Long.parseLong(path);
				db.deleteEntriesByGroup(entryId);
				db.deleteEntryById(entryId);
				break;
				
			case 8:
				break;
				
			case 0: case 1: // photo or image: the thumbnail goes first, then the original below
				final int deleteThumbCount = fileStore.deleteThumbnail(path, objectId);
				if(MyApp.debug)Log.e("Item1","Delete entry - deleted attached thm: "+ id +" / "+deleteThumbCount+" / "+path);
			default:
				// Reached by 0 and 1 after their thumbnail and by codes 2 to 5 directly; for
				// example, a voice item (3) only loses its original file.
				fullPathOrigin = MediaStore2.resolvePath(type, path);
				boolean deleteFile = MediaStore2.deleteFile(fullPathOrigin);
				if(MyApp.debug)Log.e("Item1","Delete entry - deleted original img: "+ id +" / "+deleteFile+" / "+fullPathOrigin);
				break;
		}
		
		// The row goes last, after the entry or file cleanup above.
		final int deleteCount = db.deleteItem(id);
		if(MyApp.debug)Log.e("Item1","deleteAttachWithOrig: deleteCount: "+deleteCount);
		
		return deleteCount;
	}
	
	/**
	 * Uses object type 0, so items of the same object under other parent types stay.
	 */
	public int deleteItemsByObject(final long objectId)
	{
		return deleteItemsByObjectType(objectId, 0);
	}
	
	/**
	 * Deletes the files of all media items (types 0, 1, 3, 4) of an object, then all its item rows.
	 */
	public int deleteItemsByObjectType(final long objectId, final int objectType)
	{
		// Column order matters: the loop reads index 0 as the row id, 1 as the attachment type and
		// 2 as the stored path.
		String[] selections = {"_id","inte02","text02"};

		// Only photo, image, voice and audio items (codes 0, 1, 3, 4) are fetched for file
		// cleanup; video, file, task, expense and contact items get no file work, but their rows
		// are still removed below.
		final Cursor attach = db.queryItemsByParentTypeAndIds(selections, objectId, objectType, "0,1,3,4");
		final int attachCount = attach.getCount();

		for(int i=0; i<attachCount; i++) {
			attach.moveToPosition(i);
			final long id = attach.getLong(0);
			final int objectOfType = attach.getInt(1);
			final String fullPathOrig = MediaStore2.resolvePath(objectOfType, attach.getString(2));
			if(objectOfType == 0 || objectOfType == 1)
			{
				final int deleteCount = fileStore.deleteThumbnail(fullPathOrig, objectId);
				if(MyApp.debug)Log.e("Item1","Delete item - deleted thumb: "+ id +" / "+deleteCount+" / "+fullPathOrig);
			}
			final boolean deleteResult = MediaStore2.deleteFile(fullPathOrig);
			if(MyApp.debug)Log.e("Item1","Delete item - deleted orig: "+ id +" / "+deleteResult +" / "+fullPathOrig);
		}
		// Closed only after every path has been read, and before the bulk row delete.
		attach.close();
		
		// Removes every item row of this object and object type, whatever its attachment code, and
		// returns that count.
		final int deleteCount1 = db.deleteItemsByParentAndType(objectId, objectType);
		if(MyApp.debug)Log.e("Item1","Delete item - deleteItemByObjectid: objectid: "+ objectId +", objecttype: "+objectType);
		if(MyApp.debug)Log.e("Item1","Delete item - deleteItemByObjectid: deleteCount1: "+deleteCount1);
		
		return deleteCount1;
	}
	
}

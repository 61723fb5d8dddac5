/*
 * Deletes the current attachment's record when the dialog is clicked. If no row was deleted it
 * shows the delete-failed toast. It reloads the attachments in either case.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class ViewProjectMissingFileDeleteListener implements DialogInterface.OnClickListener
{
	final ViewProject project;

	ViewProjectMissingFileDeleteListener(ViewProject p)
	{
		project = p;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		int deleted = project.attachmentDao.deleteAttachment(project.attachment);
		if (deleted <= 0)
		{
			Toast.makeText(project,R.string.share_delete_failed,
					Toast.LENGTH_LONG).show();
		}

		project.loadAttachmentsAsync();
	}
}

/*
 * Handles taps on project entries. In normal mode it opens the entry viewer with every id in the
 * list and the tapped entry's index, so the viewer can page through them. In selection mode it
 * toggles the tapped row and refreshes the selected count.
 */
package com.dorviria;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ProjectItemClickListener implements AdapterView.OnItemClickListener
{
	final ViewProject project;

	ProjectItemClickListener(ViewProject p)
	{
		project = p;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		project.entryId = id;
		project.selectedPos = position;

		if (project.selectMode == 0)
		{
			long[] idArray = null;
			int pos = -1;

			int count = project.entryCursor.getCount();
			// With only one row no array is built, so the viewer receives a null id array and
			// position -1.
			if (count > 1)
			{
				idArray = new long[count];
				for (int i = 0; i < count; i++)
				{
					project.entryCursor.moveToPosition(i);
					idArray[i] = project.entryCursor.getLong(0);
					if (idArray[i] == project.entryId)
					{
						pos = i;
					}
				}
			}

			Intent intent = new Intent();
			intent.setClass(project, ViewEntry.class);
			intent.putExtra("mExtraNoteIdArray", idArray);
			intent.putExtra("mExtraNotePosition", pos);
			intent.putExtra("mExtraId", project.entryId);
			project.startActivity(intent);
		} 
		else
		{
			project.entryAdapter.toggleSelection(position);
			project.updateSelectCount();
		}
	}
}

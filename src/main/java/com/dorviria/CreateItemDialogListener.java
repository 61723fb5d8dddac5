/*
 * Creates a new task list or expense list from the title typed in a dialog, links it to the
 * project's label as an item, and opens the new list's screen. listType 0 takes the task path and
 * any other value takes the expense path. Each step runs only when the step before it returned an
 * id above zero, so a failed create or insert ends the click with no message.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.britenex.timepunchdemz.R;
import com.britenex.dorviria.mod.expn.ExpenseCreator;
import com.britenex.dorviria.mod.expn.ListExpnItem;
import com.britenex.dorviria.mod.task.ListTaskItem;
import com.britenex.dorviria.mod.task.TaskCreator;

class CreateItemDialogListener implements android.content.DialogInterface.OnClickListener {
	final ViewProject project;
	final EditText text;

	CreateItemDialogListener(ViewProject p , EditText et)
	{
		project = p;
		text = et;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		String title=text.getText().toString();
		if (project.listType == 0)
		{
			TaskCreator creator = new TaskCreator(project,project.dbHelper);
			long taskId = creator.create(title, System.currentTimeMillis());
			if (taskId > 0)
			{
				// The linked item stores the new task id as text under type code 6, using the
				// picker mode derived from requestType.
				long headerId=project.dbHelper.insertItem(project.labelId, project.pickerModeFor(project.requestType), project.getString(R.string.share_task), ""+taskId, 6);
				if (headerId > 0)
				{
					Intent intent=new Intent(project,ListTaskItem.class);
					intent.putExtra("mSelectedHeaderId", taskId);
					project.startActivity(intent);
				}
			}
		} 
		else
		{
			ExpenseCreator creator = new ExpenseCreator(project,project.dbHelper);
			long expnId = creator.create(title, System.currentTimeMillis());
			if (expnId > 0)
			{
				// Same as the task path, except the expense id is stored under type code 7.
				long headerId=project.dbHelper.insertItem(project.labelId, project.pickerModeFor(project.requestType), project.getString(R.string.share_expense), ""+expnId, 7);
				if (headerId > 0)
				{
					Intent intent=new Intent(project,ListExpnItem.class);
					intent.putExtra("mSelectedHeaderId", expnId);
					project.startActivity(intent);
				}
			}
		}
	}
}
